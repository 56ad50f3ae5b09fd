/*
 * Outcome hooks for a page of driver pending orders, with a more-pages flag.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import com.zx.yiqianyiwlpt.bean.NeedDealOrderContentBean;

public interface DriverPendingOrdersCallback {

    void onSuccess(NeedDealOrderContentBean contentBean, boolean hasNext);

    void onFailure();
}
