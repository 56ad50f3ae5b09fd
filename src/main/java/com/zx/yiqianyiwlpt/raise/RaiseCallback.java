package com.zx.yiqianyiwlpt.raise;

import com.zx.yiqianyiwlpt.bean.db.StaticContentBean;

import java.util.List;

/**
 * onLoadFailed covers only the static-item request.
 */
public interface RaiseCallback {

    /**
     * items may be null when the response content has none.
     */
    void onStaticItems(List<StaticContentBean.StaticItemsBean2> items);

    /**
     * 显示提额情况
     *
     * @param amount 充值金额
     * @param isInfiniteTimes 是否不限次
     * @param maxAmount 最大金额
     * @param minAmount 最小金额
     * @param toPayNum 支付次数
     */
    void onRaiseInfo(double amount, boolean isInfiniteTimes, float maxAmount, float minAmount, int toPayNum);

    /**
     * 加载失败
     */
    void onLoadFailed();

}
