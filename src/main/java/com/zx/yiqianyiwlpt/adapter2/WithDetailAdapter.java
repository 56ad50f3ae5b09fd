/*
 * Binds rows of orders not yet withdrawn: order number with the driver's name, the tenant name, a
 * remark, the 收车时间 timestamp cut to yyyy/MM/dd, and the margin balance formatted by
 * StringUtil.formatCents.
 */
package com.zx.yiqianyiwlpt.adapter2;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.NotWithBean;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;

/**
 * 提现详情适配器
 */
public class WithDetailAdapter extends BaseQuickAdapter<NotWithBean.NotWithConetentBean, BaseViewHolder> {

    private Activity activity;

    public WithDetailAdapter(Activity activity) {
        super(R.layout.adapter_not_withdrawal);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NotWithBean.NotWithConetentBean item) {
        // String concatenation turns a null driver name or remark into the text "null" instead of
        // throwing.
        baseViewHolder.setText(R.id.nameTV, item.getOrderNum() + "(" + item.getDriverName() + ")")
                .setText(R.id.companyTV, item.getTenantName())
                .setText(R.id.noteTV, "备注:" + item.getRemark())
                .setText(R.id.timeTV, DateUtils2.convertDateFormat("yyyy-MM-dd HH:mm:ss", item.getEndCarDate(), "yyyy/MM/dd"))
                .setText(R.id.moneyTV, StringUtil.formatCents(item.getMarginBalance()) + "元");

    }
}
