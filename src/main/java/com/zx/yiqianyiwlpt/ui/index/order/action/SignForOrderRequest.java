/*
 * Submits a sign-for receipt for an order route node, with signer details, quantities, photos and
 * location, and reports back through a SignForOrderCallback. submitReceipt captures all its
 * arguments in a new NetworkTask. Its loadData copies sixteen of them into the content map and
 * posts it, and onResult reads the stored reply to pick a callback or a toast. recordId is never
 * sent: the task holds it and hands it back on success alongside the content.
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
import java.util.List;
import java.util.Map;

public class SignForOrderRequest {

    private final Activity activity;
    private final SignForOrderCallback callback;

    public SignForOrderRequest(Activity activity, SignForOrderCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Numeric and coordinate values such as count, volume, weight, latitude and longitude arrive
     * as strings and are sent without parsing or range checks.
     */
    public void submitReceipt(final String count, final String idCard, final List<String> imagesArray, final String nodeId, final String nodeOrder,
                              final String orderId, final String orderRouteId, final String remark, final String signName, final String signType, final String volume,
                              final String weight, final String workId, final String containerNum, final String latitude, final String longitude, final String recordId) {
        new NetworkTask(activity) {
            private CommonInfoBean response;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                content.put("count", count);
                content.put("idCard", idCard);
                // The image list goes into the map by reference, not as a copy.
                content.put("imagesArray", imagesArray);
                content.put("nodeId", nodeId);
                content.put("nodeOrder", nodeOrder);
                content.put("orderId", orderId);
                content.put("orderRouteId", orderRouteId);
                content.put("remark", remark);
                content.put("signName", signName);
                content.put("signType", signType);
                content.put("volume", volume);
                content.put("weight", weight);
                content.put("workId", workId);
                content.put("containerNum", containerNum);
                content.put("latitude", latitude);
                content.put("longitude", longitude);

                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "623022");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", content);

                // A thrown exception is only printed, leaving response null for onResult.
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
                        if (response.getContent() != null) {
                            CommonInfoBean.CommonInfoContentBean contentBean = response.getContent();

                            if (callback != null) {
                                // recordId comes from the submitReceipt arguments, not from the
                                // reply.
                                callback.onSuccess(recordId, contentBean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    } else if (response.getStatus() == 501 || response.getStatus() == 406) {
                        // Status 406 is handled like 501: the server message is shown and neither
                        // callback method runs.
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
