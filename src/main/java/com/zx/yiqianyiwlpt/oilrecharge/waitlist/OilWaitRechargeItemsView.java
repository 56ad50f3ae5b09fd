/*
 * Screen operations the recharge-list presenter calls: show loaded items, hide loading, show an
 * error, remove an item and reload.
 */
package com.zx.yiqianyiwlpt.oilrecharge.waitlist;

import com.zx.yiqianyiwlpt.bean.OilWaiteRechargeBean;

import java.util.List;

public interface OilWaitRechargeItemsView {
    void showItems(List<OilWaiteRechargeBean.OilWaiteRechargeItemBean> items);
    void hideLoading();
    void showError();
    void removeItem();
    void reloadList();
}
