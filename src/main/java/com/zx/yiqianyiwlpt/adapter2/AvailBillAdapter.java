/*
 * Binds each withdrawable-bill row: a date header that groups consecutive bills, formatted
 * amounts, the order number and a click hook. convert reads the neighbouring rows from billList,
 * so that list must hold the same items in the same order as the rows on screen.
 */
package com.zx.yiqianyiwlpt.adapter2;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.AvailBillBean;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.util.List;

/**
 * 可提现账单适配器
 */
public class AvailBillAdapter extends BaseQuickAdapter<AvailBillBean.AvailBillContentBean, BaseViewHolder> {

    private Activity activity;
    private List<AvailBillBean.AvailBillContentBean> billList;

    public AvailBillAdapter(Activity activity, List<AvailBillBean.AvailBillContentBean> billList) {
        super(R.layout.adapter_available_bill);
        this.activity = activity;
        this.billList = billList;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AvailBillBean.AvailBillContentBean availBillContentBean) {
        // The header shows for the first row, and for any row whose previous date is blank or
        // different. It is hidden only when the previous non-blank date equals this one, so dates
        // A, A, B give header, no header, header.
        if (baseViewHolder.getPosition() != 0) {
            String beforBillDat = billList.get(baseViewHolder.getPosition() -1).getBillDate();
            if (!StringUtil.isBlank(beforBillDat)) {
                String currentBillDate = billList.get(baseViewHolder.getPosition()).getBillDate();
                if (beforBillDat.equals(currentBillDate)) {
                    // Every branch sets the visibility because recycled views keep their last
                    // state. setGone(id, false) makes the view GONE, and true makes it visible.
                    baseViewHolder.setGone(R.id.timeLL, false);
                } else {
                    baseViewHolder.setGone(R.id.timeLL, true);
                }
            } else {
                baseViewHolder.setGone(R.id.timeLL, true);
            }
        } else {
            baseViewHolder.setGone(R.id.timeLL, true);
        }

        String canCarryTV = StringUtil.formatCents(availBillContentBean.getTakeAmount());
        String manageFeeTV = StringUtil.formatCents(availBillContentBean.getManageFee());
        String actualDrawTV = StringUtil.formatCents(availBillContentBean.getGrowthEarnings());
        String moneyTV = StringUtil.formatCents(availBillContentBean.getActualAmount());
        baseViewHolder.setText(R.id.canCarryTV, canCarryTV)
                .setText(R.id.manageFeeTV, manageFeeTV)
                .setText(R.id.orderNumTV, availBillContentBean.getWithdrawOrderNum())
                .setText(R.id.moneyTV, moneyTV + "元")
                .setText(R.id.timeTV, availBillContentBean.getBillDate());
        // Registers itemLL as a child-click target, so taps reach the adapter's item-child click
        // listener with this row's position.
        baseViewHolder.addOnClickListener(R.id.itemLL);
    }
}
