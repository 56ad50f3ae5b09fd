/*
 * Wraps three server calls of the receive-order screen, each built the same way: loadData
 * assembles a content map, wraps it with inCode and tokenId and posts it through HttpManager, then
 * onResult maps the reply to toasts and to one OrderActionCallback method. The activity given to
 * the constructor is both the NetworkTask owner and the context for the post. Driver id and
 * current vehicle id come from ApplicationInfo when each task runs, not from the caller. The
 * callback may be null: every method still sends its request, but loadReceiveOrders then shows no
 * toast at all.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ReceiveOrderBean;
import com.zx.yiqianyiwlpt.bean.ReceiveOrderContentBean;
import com.zx.yiqianyiwlpt.bean.ReceiveOrderContentItemBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the receive-order screen: the page of dispatched orders waiting for the driver
 * (620040), accepting or refusing one (623020) and taking a batch directly (623021). Like the
 * other action requests, status 501 toasts the server message.
 */
public class OrderActionPresenter {

    /**
     * 每页条数
     */
    private static final int PAGE_COUNT = 10;

    /**
     * Held for the presenter's lifetime and passed to every NetworkTask and postRequest.
     */
    private final Activity activity;
    private final OrderActionCallback callback;

    public OrderActionPresenter(Activity activity, OrderActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 待领取订单列表
     *
     * @param page       页码，从1开始
     * @param filterCode 筛选条件（静态数据19），"-1" 为全部
     * @param lineName   线路名称，空为不限
     */
    public void loadReceiveOrders(final int page, final String filterCode, final String lineName) {
        new NetworkTask(activity) {
            private ReceiveOrderBean response;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                // Read from ApplicationInfo when loadData runs, so the values current at send time
                // are used.
                content.put("driverId", ApplicationInfo.getInstance().getDriverId());
                content.put("currentVehicleId", ApplicationInfo.getInstance().getCurrentVehicleId());
                content.put("filtrateType", filterCode);
                content.put("routeName", lineName);
                // The caller owns the page counter; nothing here advances it, and hasMore from the
                // reply tells whether another page exists.
                content.put("page", page);
                content.put("count", PAGE_COUNT);

                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "620040");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", content);
                try {
                    response = HttpManager.postRequest(activity, requestMap, ReceiveOrderBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // With no callback the reply is dropped entirely, including the error toasts
                // below.
                if (callback == null) {
                    return;
                }
                // A missing reply toasts server_error while other failed statuses toast
                // server_busy or the 501 message; all of them end in onRequestFailed.
                if (response == null) {
                    AppUtil.showToastRes(R.string.server_error);
                    callback.onRequestFailed();
                } else if (response.getStatus() == 200 && response.getContent() != null) {
                    ReceiveOrderContentBean contentBean = response.getContent();
                    // A null items list is replaced by an empty one, which is what lets the
                    // callback promise items is never null.
                    if (contentBean.getItems() == null) {
                        contentBean.setItems(new ArrayList<ReceiveOrderContentItemBean>());
                    }
                    callback.onReceiveOrdersLoaded(contentBean, contentBean.isHasNext());
                } else {
                    if (response.getStatus() == 501) {
                        AppUtil.showToast(response.getMessage());
                    } else {
                        AppUtil.showToastRes(R.string.server_busy);
                    }
                    callback.onRequestFailed();
                }
            }
        }.startTask();
    }

    /**
     * 领取或拒绝订单
     *
     * @param item              订单
     * @param accept            "1" 领取，"0" 拒绝
     * @param rejectReasonCode  拒绝原因编码（静态数据6），手填原因时为空
     * @param rejectReason      拒绝原因
     */
    public void submitOrderResponse(final ReceiveOrderContentItemBean item, final String accept,
                                    final String rejectReasonCode, final String rejectReason) {
        new NetworkTask(activity) {
            private CommonInfoBean response;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                content.put("orderId", item.getOrderId());
                content.put("batchOrderId", item.getBatchOrderId());
                content.put("objType", item.getObjType());
                content.put("isAccept", accept);
                // Both reason fields are put on every call, accept or refuse, and are sent as
                // given, null included.
                content.put("rejectReasonCode", rejectReasonCode);
                content.put("rejectReason", rejectReason);
                content.put("driverId", ApplicationInfo.getInstance().getDriverId());
                content.put("currentVehicleId", ApplicationInfo.getInstance().getCurrentVehicleId());

                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "623020");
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
                // Only a 200 with content reaches the callback; a null reply, 501 or any other
                // status just toasts.
                if (response == null) {
                    AppUtil.showToastRes(R.string.server_error);
                } else if (response.getStatus() == 200 && response.getContent() != null) {
                    CommonInfoBean.CommonInfoContentBean contentBean = response.getContent();
                    // The dialog shows the reply's info; a reply without it shows the message.
                    String message = StringUtil.isBlank(contentBean.getInfo()) ? response.getMessage() : contentBean.getInfo();
                    // The reply is handed on whatever its flag, so the caller judges the outcome
                    // from orderState and refreshFlag.
                    if (callback != null) {
                        callback.onOrderResponded(message, contentBean.getOrderId(),
                                contentBean.getOrderState(), contentBean.getRefreshFlag());
                    }
                } else if (response.getStatus() == 501) {
                    AppUtil.showToast(response.getMessage());
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }
        }.startTask();
    }

    /**
     * 直接领取整批订单
     */
    public void takeOrder(final String batchOrderId) {
        new NetworkTask(activity) {
            private CommonInfoBean response;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                content.put("batchOrderId", batchOrderId);
                content.put("driverId", ApplicationInfo.getInstance().getDriverId());
                content.put("currentVehicleId", ApplicationInfo.getInstance().getCurrentVehicleId());

                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "623021");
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
                // A missing reply returns before any callback, so neither onTakeOrderAccepted nor
                // onTakeOrderRejected is called.
                if (response == null) {
                    AppUtil.showToastRes(R.string.server_error);
                    return;
                }
                // Only a 200 whose flag equals ServerConfig.yesFlag counts as taken.
                if (response.getStatus() == 200 && response.getContent() != null
                        && ServerConfig.yesFlag.equals(response.getContent().getFlag())) {
                    if (callback != null) {
                        callback.onTakeOrderAccepted();
                    }
                    return;
                }
                // Every other reply is a refusal: the toast prefers the reply's info, then the 501
                // message, then the generic busy text, and onTakeOrderRejected follows in all
                // three cases.
                if (response.getStatus() == 200 && response.getContent() != null
                        && !StringUtil.isBlank(response.getContent().getInfo())) {
                    AppUtil.showToast(response.getContent().getInfo());
                } else if (response.getStatus() == 501) {
                    AppUtil.showToast(response.getMessage());
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
                if (callback != null) {
                    callback.onTakeOrderRejected();
                }
            }
        }.startTask();
    }
}
