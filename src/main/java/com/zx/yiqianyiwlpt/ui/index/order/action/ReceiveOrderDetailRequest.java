/*
 * Requests the receive order detail for a batch order and forwards the parsed content to a
 * ReceiveOrderDetailCallback. requestReceiveOrderDetail creates one NetworkTask per call. Its
 * loadData wraps the batch order id and object type in a content map, adds the operation code and
 * current token, posts the request and stores the reply. onResult then dispatches on that stored
 * reply. The activity and callback are fixed per request object.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ReceiveOrderDetailBean;
import com.zx.yiqianyiwlpt.bean.ReceiveOrderDetailContentBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class ReceiveOrderDetailRequest {

    private final Activity activity;
    private final ReceiveOrderDetailCallback callback;

    public ReceiveOrderDetailRequest(final Activity activity, final ReceiveOrderDetailCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestReceiveOrderDetail(final String batchOrderId, final String objType) {
        new NetworkTask(activity) {
            private ReceiveOrderDetailBean response;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                content.put("batchOrderId", batchOrderId);
                content.put("objType", objType);

                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "622061");
                // The token is read when loadData runs, not when requestReceiveOrderDetail is
                // called.
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", content);

                // Exceptions are swallowed after printing, so every thrown failure surfaces as a
                // null response.
                try {
                    response = HttpManager.postRequest(activity, requestMap, ReceiveOrderDetailBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (response != null) {
                    if (response.getStatus() == 200) {
                        // Content must be non-null for onSuccess; a 200 reply without it is
                        // treated as failure with no message shown.
                        if (response.getContent() != null) {
                            ReceiveOrderDetailContentBean contentBean = response.getContent();

                            if (callback != null) {
                                callback.onSuccess(contentBean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    } else if (response.getStatus() == 501) {
                        // On 501 the user sees the server text, but the callback receives nothing.
                        AppUtil.showToast(response.getMessage());
                    } else {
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
