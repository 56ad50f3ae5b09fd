/*
 * Submits an exception report for an order, naming a friend driver and an exception type, and
 * tells an ExceptionReportCallback how it went. reportException starts a fresh NetworkTask. Its
 * loadData posts the three values inside a content map with the session token and keeps the
 * CommonInfoBean reply. onResult then branches on that reply's status and content. The
 * constructor's activity and callback are reused by every report sent through this object.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class ExceptionReportRequest {

    private final Activity activity;
    private final ExceptionReportCallback callback;

    public ExceptionReportRequest(Activity activity, ExceptionReportCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void reportException(final String friendDriverId, final String orderId, final String exceptionType) {
        new NetworkTask(activity) {
            private CommonInfoBean response;

            @Override
            public void loadData() {
                // The three arguments are forwarded as-is, with no validation on the client.
                Map<String, Object> content = new HashMap<>();
                content.put("friendDriverId", friendDriverId);
                content.put("orderId", orderId);
                content.put("exceptionType", exceptionType);

                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "623025");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", content);

                // An exception while posting is only logged, which leaves response null.
                try {
                    response = HttpManager.postRequest(activity, requestMap, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (response != null) {
                    if (response.getStatus() == 200) {
                        // A 200 reply counts as success only when it carries content; otherwise
                        // onFailure runs without any toast.
                        if (response.getContent() != null) {
                            CommonInfoBean.CommonInfoContentBean contentBean = response.getContent();

                            if (callback != null) {
                                callback.onSuccess(contentBean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    } else if (response.getStatus() == 501) {
                        // Status 501 shows the server's message but leaves the callback uncalled.
                        AppUtil.showToast(response.getMessage());
                    } else {
                        // Any other status shows the generic busy text and reports failure.
                        AppUtil.showToastRes(R.string.server_busy);

                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    AppUtil.showToastRes(R.string.server_error);
                }
            }
        }.startTask();
    }
}
