/*
 * Outcomes the recharge model reports after each reply: a page of items with its hasNext flag, a
 * failure, a deletion, or nothing to show.
 */
package com.zx.yiqianyiwlpt.oilrecharge.waitlist;

import com.zx.yiqianyiwlpt.bean.OilWaiteRechargeBean;

import java.util.List;

public interface OilWaitRechargeView {
    void onItemsLoaded(boolean hasNext,List<OilWaiteRechargeBean.OilWaiteRechargeItemBean> items);
    void onRequestFailed();
    void onDeleteSuccess();
    void onEmpty();
}
