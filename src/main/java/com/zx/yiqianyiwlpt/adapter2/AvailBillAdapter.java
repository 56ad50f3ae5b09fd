package com.zx.yiqianyiwlpt.adapter2;

import android.app.Activity;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.AvailBillBean;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.util.List;

/**
 * 可提现账单适配器
 */
public class AvailBillAdapter extends a_2<AvailBillBean.AvailBillContentBean, b_2> {

    private Activity activity;
    private List<AvailBillBean.AvailBillContentBean> billList;

    public AvailBillAdapter(Activity activity, List<AvailBillBean.AvailBillContentBean> billList) {
        super(R.layout.adapter_available_bill);
        this.activity = activity;
        this.billList = billList;
    }

    @Override
    protected void a(b_2 baseViewHolder, AvailBillBean.AvailBillContentBean availBillContentBean) {
        // The first row, and any row after one with a blank date, always passes true for timeLL.
        if (baseViewHolder.getPosition() != 0) {
            // Rows are looked up by holder position, so billList must hold the items in the same
            // order the adapter shows them.
            String beforBillDat = billList.get(baseViewHolder.getPosition() -1).getBillDate();
            if (!StringUtil.isBlank(beforBillDat)) {
                String currentBillDate = billList.get(baseViewHolder.getPosition()).getBillDate();
                if (beforBillDat.equals(currentBillDate)) {
                    baseViewHolder.a(R.id.timeLL, false);
                } else {
                    baseViewHolder.a(R.id.timeLL, true);
                }
            } else {
                baseViewHolder.a(R.id.timeLL, true);
            }
        } else {
            baseViewHolder.a(R.id.timeLL, true);
        }

        String canCarryTV = StringUtil.formatCents(availBillContentBean.getTakeAmount());
        String manageFeeTV = StringUtil.formatCents(availBillContentBean.getManageFee());
        String actualDrawTV = StringUtil.formatCents(availBillContentBean.getGrowthEarnings());
        String moneyTV = StringUtil.formatCents(availBillContentBean.getActualAmount());
        baseViewHolder.a(R.id.canCarryTV, canCarryTV)
                .a(R.id.manageFeeTV, manageFeeTV)
                .a(R.id.orderNumTV, availBillContentBean.getWithdrawOrderNum())
                .a(R.id.moneyTV, moneyTV + "元")
                .a(R.id.timeTV, availBillContentBean.getBillDate());
        baseViewHolder.a(R.id.itemLL);
    }
}
