/*
 * Each public method starts a NetworkTask whose loadData builds a content map, wraps it with
 * inCode and tokenId and posts it, and whose onResult turns the reply into toasts and a
 * TransitOrderCallback call. The two methods differ in what counts as success: the state change
 * hands every 200 reply with content to the callback and leaves the flag to the caller, while the
 * sequence save requires the yes flag. The callback may be null; the requests and toasts still
 * happen.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ChangeTransitBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests of the pending-order detail: moving the order on from its state (623023: state "3"
 * sends the car, state "4" signs it) and saving a new transit sequence of its routes (623026).
 * Like the other action requests, status 501 only toasts the server message.
 */
public class TransitOrderPresenter {

    private final Activity activity;
    private final TransitOrderCallback callback;

    public TransitOrderPresenter(Activity activity, TransitOrderCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 发车（订单状态3）或确认签收（订单状态4），带上当前位置
     */
    public void queryOrderDetail(final String orderId, final String orderState, final String objType) {
        new NetworkTask(activity) {
            private CommonInfoBean response;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                content.put("orderId", orderId);
                content.put("orderState", orderState);
                content.put("objType", objType);
                content.put("currentVehicleId", ApplicationInfo.getInstance().getCurrentVehicleId());
                // The last known position is read from a static field when the task runs; with
                // none yet, both coordinates go out as empty strings, otherwise as decimal text,
                // so a latitude of 31.23 is sent as "31.23".
                AMapLocation location = SysStaticDataService.location;
                content.put("latitude", location == null ? "" : String.valueOf(location.getLatitude()));
                content.put("longitude", location == null ? "" : String.valueOf(location.getLongitude()));

                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "623023");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", content);
                try {
                    response = HttpManager.postRequest(activity, requestMap, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // A null reply and any failed status other than 501 both end in onFailure, but
                // toast server_error and server_busy respectively.
                if (response == null) {
                    AppUtil.showToastRes(R.string.server_error);
                    if (callback != null) {
                        callback.onFailure();
                    }
                } else if (response.getStatus() == 200 && response.getContent() != null) {
                    CommonInfoBean.CommonInfoContentBean contentBean = response.getContent();
                    // A refusal inside a 200 reply carries its reason in info.
                    if (!ServerConfig.yesFlag.equals(contentBean.getFlag()) && !StringUtil.isBlank(contentBean.getInfo())) {
                        AppUtil.showToast(contentBean.getInfo());
                    }
                    if (callback != null) {
                        callback.onOrderDetailLoaded(contentBean);
                    }
                } else if (response.getStatus() == 501) {
                    AppUtil.showToast(response.getMessage());
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        }.startTask();
    }

    /**
     * 保存运输顺序，sort 为各路由的新顺序
     */
    public void submitTransitSequence(final String orderId, final List<ChangeTransitBean.ChangeTransitItemBean> items) {
        new NetworkTask(activity) {
            private CommonInfoBean response;

            @Override
            public void loadData() {
                List<Map<String, Object>> routes = new ArrayList<>();
                // The array keeps the list's order and each entry carries its own sort value; an
                // empty list sends an empty orderRouteArray.
                for (ChangeTransitBean.ChangeTransitItemBean item : items) {
                    Map<String, Object> route = new HashMap<>();
                    route.put("ordRouteId", item.getOrdRouteId());
                    route.put("routeName", item.getRouteName());
                    route.put("workType", item.getWorkType());
                    route.put("sort", item.getSort());
                    routes.add(route);
                }
                Map<String, Object> content = new HashMap<>();
                content.put("orderId", orderId);
                content.put("orderRouteArray", routes);

                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "623026");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", content);
                try {
                    response = HttpManager.postRequest(activity, requestMap, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (response == null) {
                    AppUtil.showToastRes(R.string.server_error);
                    if (callback != null) {
                        callback.onFailure();
                    }
                } else if (response.getStatus() == 200 && response.getContent() != null
                        && ServerConfig.yesFlag.equals(response.getContent().getFlag())) {
                    if (callback != null) {
                        callback.onTransitSequenceSaved();
                    }
                } else if (response.getStatus() == 501) {
                    AppUtil.showToast(response.getMessage());
                } else {
                    // A 200 without the yes flag counts as failure: its info is toasted when
                    // present, otherwise the busy text, and onFailure follows; only 501 skips the
                    // callback.
                    if (response.getStatus() == 200 && response.getContent() != null
                            && !StringUtil.isBlank(response.getContent().getInfo())) {
                        AppUtil.showToast(response.getContent().getInfo());
                    } else {
                        AppUtil.showToastRes(R.string.server_busy);
                    }
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        }.startTask();
    }
}
