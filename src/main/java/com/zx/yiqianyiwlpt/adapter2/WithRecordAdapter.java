package com.zx.yiqianyiwlpt.adapter2;

import android.app.Activity;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.WithRecordBean;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;

/**
 * 提现记录适配器
 */
public class WithRecordAdapter extends a_2<WithRecordBean.WithRecordContentBean, b_2> {

    private Activity activity;

    public WithRecordAdapter(Activity activity) {
        super(R.layout.adapter_withdrawad_record);
        this.activity = activity;
    }

    @Override
    protected void a(b_2 baseViewHolder, WithRecordBean.WithRecordContentBean item) {
        String takeMoneyTV = StringUtil.formatCents(item.getActualAmount());
        String auditStateTV = item.getAuthState();
        baseViewHolder.a(R.id.orderNumTV, item.getTakeCashNum())
                .a(R.id.statusTypeTV, "(" + item.getAuthStateName() + ")")
                .a(R.id.itemTimeTV, DateUtils2.convertDateFormat("yyyy-MM-dd HH:mm:ss", item.getTakeCashDate(), "yyyy/MM"))
                .a(R.id.moneyTV, takeMoneyTV + "元")
                .a(R.id.withdStateTV, item.getAuthRemark())
                .a(R.id.bankAccountTV, item.getAcctNo())
                .a(R.id.bankTV, item.getBankName())
                .a(R.id.accountNameTV, item.getAcctName())
                .a(R.id.timeTV, item.getBillDate());

        // Auth state "2" picks red, and any other value, null included, picks blue. The colour is
        // set on every bind, so a reused row does not keep its old colour.
        baseViewHolder.c(R.id.statusTypeTV, "2".equals(auditStateTV) ? activity.getResources().getColor(R.color.theme_emphasis_red_color) : activity.getResources().getColor(R.color.theme_emphasis_blue_color));
        baseViewHolder.a(R.id.itemLL);
    }
}
