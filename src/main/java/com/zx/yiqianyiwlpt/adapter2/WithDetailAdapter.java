package com.zx.yiqianyiwlpt.adapter2;

import android.app.Activity;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.NotWithBean;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;

/**
 * 提现详情适配器
 */
public class WithDetailAdapter extends a_2<NotWithBean.NotWithConetentBean, b_2> {

    private Activity activity;

    public WithDetailAdapter(Activity activity) {
        super(R.layout.adapter_not_withdrawal);
        this.activity = activity;
    }

    @Override
    protected void a(b_2 baseViewHolder, NotWithBean.NotWithConetentBean item) {
        // String concatenation prints a null driver name or remark as "null". The end-car date
        // must be in yyyy-MM-dd HH:mm:ss form and is shown as yyyy/MM/dd.
        baseViewHolder.a(R.id.nameTV, item.getOrderNum() + "(" + item.getDriverName() + ")")
                .a(R.id.companyTV, item.getTenantName())
                .a(R.id.noteTV, "备注:" + item.getRemark())
                .a(R.id.timeTV, DateUtils2.convertDateFormat("yyyy-MM-dd HH:mm:ss", item.getEndCarDate(), "yyyy/MM/dd"))
                .a(R.id.moneyTV, StringUtil.formatCents(item.getMarginBalance()) + "元");

    }
}
