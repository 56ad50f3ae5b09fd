package com.zx.yiqianyiwlpt.ui.index.order.action;

import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;

/**
 * Outcome of the TransitOrderPresenter requests. Nothing is called on status 501.
 */
public interface TransitOrderCallback {

    /**
     * Reply to sending the car or signing the order; content is never null.
     */
    void onOrderDetailLoaded(CommonInfoBean.CommonInfoContentBean content);

    /**
     * The new transit sequence was saved.
     */
    void onTransitSequenceSaved();

    void onFailure();
}
