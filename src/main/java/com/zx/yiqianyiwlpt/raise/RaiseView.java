package com.zx.yiqianyiwlpt.raise;

import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

/**
 * 提额视图
 */
public interface RaiseView {

    /**
     * Receives the name from the first entry of the first static item.
     */
    void showPayName(String payName);

    /**
     * 显示 支付金额
     *
     * @param toPayAmount 支付金额
     * @param toPayNum 支付次数
     */
    void showPayAmount(double toPayAmount, int toPayNum);

    /**
     * 显示 支付限制
     *
     * @param maxAmount 最大金额
     * @param minAmount 最小金额
     * @param toPayNum 支付次数
     */
    void showLimits(float maxAmount, float minAmount, int toPayNum);

    /**
     * 显示 对话框
     *
     * @param dialog 对话框
     */
    void showDialog(LayoutDialog dialog);
}
