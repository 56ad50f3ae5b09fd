package com.zx.yiqianyiwlpt.ui.index.order.action;

import com.zx.yiqianyiwlpt.bean.ReceiveOrderContentBean;

/**
 * Outcome of the OrderActionPresenter requests (orders to receive, accept/refuse, direct take).
 */
public interface OrderActionCallback {

    /**
     * The order list could not be loaded (no response, a refused request or an empty reply).
     */
    void onRequestFailed();

    /**
     * One page of orders to receive; items is never null. hasMore is the content's own
     * isHasNext value.
     */
    void onReceiveOrdersLoaded(ReceiveOrderContentBean contentBean, boolean hasMore);

    /**
     * The batch was taken directly.
     */
    void onTakeOrderAccepted();

    /**
     * The direct take was refused; the reason has been toasted.
     */
    void onTakeOrderRejected();

    /**
     * Reply to accepting ("1") or refusing ("0") an order. A non-blank refreshFlag asks for a
     * silent reload of the list.
     */
    void onOrderResponded(String message, String orderId, String orderState, String refreshFlag);
}
