/*
 * Outcome hooks for a page of vehicle pending orders, with a more-pages flag.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import com.zx.yiqianyiwlpt.bean.NeedDealOrderContentBean;

public interface VehiclePendingOrdersCallback {

    void onSuccess(NeedDealOrderContentBean contentBean, boolean hasNext);

    void onFailure();
}
