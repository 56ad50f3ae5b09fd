/*
 * Loads one page of pending orders for the current vehicle and passes it to a
 * VehiclePendingOrdersCallback, together with whether more pages follow.
 * requestVehiclePendingOrders starts a NetworkTask. Its loadData builds the content from
 * ApplicationInfo's user type and current vehicle id plus the caller's filter type and page, posts
 * it and keeps the reply. onResult converts that reply into onSuccess, onFailure or a toast.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.NeedDealOrderBean;
import com.zx.yiqianyiwlpt.bean.NeedDealOrderContentBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class VehiclePendingOrdersRequest {

    private final Activity activity;
    private final VehiclePendingOrdersCallback callback;

    public VehiclePendingOrdersRequest(final Activity activity, final VehiclePendingOrdersCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestVehiclePendingOrders(final int page, final String filtrateType) {
        new NetworkTask(activity) {
            private NeedDealOrderBean response;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                // The user type is sent under the ownVehicle key; both it and the vehicle id are
                // read when the task loads, not when the request is made.
                content.put("ownVehicle", ApplicationInfo.getInstance().getUserType());
                content.put("currentVehicleId", ApplicationInfo.getInstance().getCurrentVehicleId());
                content.put("filtrateType", filtrateType);
                content.put("page", page);
                // Page size is fixed at 5, the same as in the driver pending orders request.
                content.put("count", 5);

                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "620043");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", content);

                // Any exception is printed and swallowed, so the null response leads to onFailure
                // plus the server-error toast.
                try {
                    response = HttpManager.postRequest(activity, requestMap, NeedDealOrderBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (response != null) {
                    if (response.getStatus() == 200) {
                        if (response.getContent() != null) {
                            NeedDealOrderContentBean contentBean = response.getContent();
                            // hasNext comes from the content bean and is passed separately to the
                            // callback.
                            boolean hasNext = contentBean.isHasNext();

                            if (callback != null) {
                                callback.onSuccess(contentBean, hasNext);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    } else if (response.getStatus() == 501) {
                        // Status 501 shows the server message but skips the callback.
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
