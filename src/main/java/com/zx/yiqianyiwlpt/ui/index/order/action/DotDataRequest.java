/*
 * Fetches dot data for one order route node and hands the parsed content to a DotDataCallback.
 * Each requestDotData call creates its own NetworkTask. Its loadData packs the order id, route id
 * and node type under the content key, posts them and keeps the reply in a task-local field.
 * onResult then maps that reply to onSuccess, onLoadFailed or a toast. The activity and callback
 * given to the constructor serve every call.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.GetDotDataBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class DotDataRequest {

    private final Activity activity;
    private final DotDataCallback callback;

    public DotDataRequest(Activity activity, DotDataCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestDotData(final String orderId, final String orderRouteId, final String nodeType) {
        new NetworkTask(activity) {
            private GetDotDataBean response;

            @Override
            public void loadData() {
                // All three ids are sent as given; a null argument goes into the map as a null
                // value.
                Map<String, Object> content = new HashMap<>();
                content.put("orderId", orderId);
                content.put("orderRouteId", orderRouteId);
                content.put("nodeType", nodeType);

                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "623028");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", content);

                // Failures here are only printed; the null response then yields onLoadFailed plus
                // the server-error toast.
                try {
                    response = HttpManager.postRequest(activity, requestMap, GetDotDataBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (response != null) {
                    if (response.getStatus() == 200) {
                        if (response.getContent() != null) {
                            GetDotDataBean.GetDotDataContentBean contentBean = response.getContent();

                            if (callback != null) {
                                callback.onSuccess(contentBean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    } else if (response.getStatus() == 501) {
                        // Only on 501 is the server's message displayed, and onLoadFailed is not
                        // called in that case.
                        AppUtil.showToast(response.getMessage());
                    } else {
                        AppUtil.showToastRes(R.string.server_busy);

                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                } else {
                    // When the reply is missing, the callback fires before the toast is shown.
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                    AppUtil.showToastRes(R.string.server_error);
                }
            }
        }.startTask();
    }
}
