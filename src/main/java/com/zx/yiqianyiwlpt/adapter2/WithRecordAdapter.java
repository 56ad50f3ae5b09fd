/*
 * Binds withdrawal records: the withdrawal number, the audit state name in brackets, the
 * withdrawal month, the actual amount via StringUtil.formatCents, the audit remark, the bank
 * account details and the bill date. The status text is coloured by audit state, and taps on
 * itemLL go to the adapter's child-click listener.
 */
package com.zx.yiqianyiwlpt.adapter2;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.WithRecordBean;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;

/**
 * 提现记录适配器
 */
public class WithRecordAdapter extends BaseQuickAdapter<WithRecordBean.WithRecordContentBean, BaseViewHolder> {

    private Activity activity;

    public WithRecordAdapter(Activity activity) {
        super(R.layout.adapter_withdrawad_record);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WithRecordBean.WithRecordContentBean item) {
        String takeMoneyTV = StringUtil.formatCents(item.getActualAmount());
        String auditStateTV = item.getAuthState();
        baseViewHolder.setText(R.id.orderNumTV, item.getTakeCashNum())
                .setText(R.id.statusTypeTV, "(" + item.getAuthStateName() + ")")
                .setText(R.id.itemTimeTV, DateUtils2.convertDateFormat("yyyy-MM-dd HH:mm:ss", item.getTakeCashDate(), "yyyy/MM"))
                .setText(R.id.moneyTV, takeMoneyTV + "元")
                .setText(R.id.withdStateTV, item.getAuthRemark())
                .setText(R.id.bankAccountTV, item.getAcctNo())
                .setText(R.id.bankTV, item.getBankName())
                .setText(R.id.accountNameTV, item.getAcctName())
                .setText(R.id.timeTV, item.getBillDate());

        // Audit state "2" colours the status red, and every other value, null included, colours it
        // blue. Calling equals on the literal keeps a null state from throwing.
        baseViewHolder.setTextColor(R.id.statusTypeTV, "2".equals(auditStateTV) ? activity.getResources().getColor(R.color.theme_emphasis_red_color) : activity.getResources().getColor(R.color.theme_emphasis_blue_color));
        baseViewHolder.addOnClickListener(R.id.itemLL);
    }
}
