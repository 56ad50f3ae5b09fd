/*
 * Fetches the detail of a history order by order id and object type and delivers it to a
 * HistoryOrderDetailCallback. Unlike the other requests here, it runs on an AsyncDialogTask
 * started with execute rather than startTask. doInBackground builds and posts the request and
 * keeps the reply in the task's own field. onSuccess reads that field to choose between the
 * callback methods and the error toasts, and getMessage supplies the loading text.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.HistoryOrderDetailBean;
import com.zx.yiqianyiwlpt.bean.HistoryOrderDetailContentBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class HistoryOrderDetailRequest {

    private final Activity activity;
    private final HistoryOrderDetailCallback callback;

    public HistoryOrderDetailRequest(final Activity activity, final HistoryOrderDetailCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestHistoryOrderDetail(final String orderId, final String objType) {
        new AsyncDialogTask(activity) {
            private HistoryOrderDetailBean response;

            @Override
            public void doInBackground() {
                // objType is sent next to orderId exactly as the caller passes it.
                Map<String, Object> content = new HashMap<>();
                content.put("orderId", orderId);
                content.put("objType", objType);

                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "622062");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", content);

                // A thrown exception is printed and dropped; the null response then leads
                // onSuccess into the server-error branch.
                try {
                    response = HttpManager.postRequest(activity, requestMap, HistoryOrderDetailBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                // Status handling: 200 with content succeeds, 200 without content fails silently,
                // 501 only shows the server message, and any other code shows the busy text and
                // fails.
                if (response != null) {
                    if (response.getStatus() == 200) {
                        if (response.getContent() != null) {
                            HistoryOrderDetailContentBean contentBean = response.getContent();

                            if (callback != null) {
                                callback.onSuccess(contentBean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    } else if (response.getStatus() == 501) {
                        AppUtil.showToast(response.getMessage());
                    } else {
                        AppUtil.showToastRes(R.string.server_busy);

                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                    AppUtil.showToastRes(R.string.server_error);
                }
            }

            @Override
            public String getMessage() {
                // The text is resolved from the activity's resources each time the task asks for
                // it.
                return activity.getString(R.string.loading);
            }
        }.execute();
    }
}
