/*
 * Screen contract for the oil list: it receives oil or recharge item pages, a toast message, a
 * network error notice and the request to hide loading.
 */
package com.zx.yiqianyiwlpt.oil;

import com.zx.yiqianyiwlpt.bean.OilManageBean;
import com.zx.yiqianyiwlpt.bean.OilRechargeDetailBean;

import java.util.List;

public interface OilListView {

    /**
     * 显示数据项
     *
     * @param list 列表
     */
    void showOilItems(List<OilManageBean.OilManageItemBean> list);

    void showToast(String msg);
    /**
     * 显示充值数据项
     *
     * @param list 数据项列表
     */
    void showRechargeItems(List<OilRechargeDetailBean.OilRechargeDetailItemBean> list);

    /**
     * 显示网络错误
     */
    void showNetworkError();

    /**
     * 隐藏 加载中
     */
    void hideLoading();
}
