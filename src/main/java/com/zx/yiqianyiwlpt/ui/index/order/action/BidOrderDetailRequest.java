/*
 * Posts a bid order detail lookup for one batch and vehicle and reports the result to a
 * BidOrderDetailCallback. Each requestBidOrderDetail call builds a fresh NetworkTask. Its loadData
 * assembles the request map and stores the parsed reply in the task's own response field, and
 * onResult then reads that field to pick a branch. The activity and callback are fixed at
 * construction and shared by every task this object starts.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.BidOrderDetailBean;
import com.zx.yiqianyiwlpt.bean.BidOrderDetailContentBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class BidOrderDetailRequest {

    private final Activity activity;
    private final BidOrderDetailCallback callback;

    public BidOrderDetailRequest(final Activity activity, final BidOrderDetailCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Each call starts an independent task, so overlapping calls each end in their own callback
     * invocation.
     */
    public void requestBidOrderDetail(final String batchId, final String vehicleId) {
        new NetworkTask(activity) {
            private BidOrderDetailBean response;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                content.put("vehicleId", vehicleId);
                content.put("batchId", batchId);

                // The outer envelope holds the operation code, the session token read at send
                // time, and the nested content map.
                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "622060");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", content);

                // Any exception from the post is printed and swallowed, leaving response null so
                // onResult takes the server-error path.
                try {
                    response = HttpManager.postRequest(activity, requestMap, BidOrderDetailBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (response != null) {
                    if (response.getStatus() == 200) {
                        // Status 200 with no content counts as failure and is reported without a
                        // toast.
                        if (response.getContent() != null) {
                            BidOrderDetailContentBean contentBean = response.getContent();

                            if (callback != null) {
                                callback.onSuccess(contentBean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    } else if (response.getStatus() == 501) {
                        // Status 501 shows the server's own message and calls neither callback
                        // method, so the caller gets no completion signal.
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
