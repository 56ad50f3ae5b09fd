/*
 * Binds total-order rows per tenant: date interval, logistics company, account period in days,
 * order and withdrawable-order numbers, and an amount in yuan. Tapping detailsLL opens
 * TotalOrderActivity for that row's tenant.
 */
package com.zx.yiqianyiwlpt.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.TotleOrderBean;
import com.zx.yiqianyiwlpt.ui.mine.wallet.TotalOrderActivity;
import com.zx.yiqianyiwlpt.utils.StringUtil;

/**
 * 总订单适配器
 */
public class TotalOrderAdapter extends BaseQuickAdapter<TotleOrderBean.TotleOrderContentBean, BaseViewHolder> {

    private Activity activity;

    public TotalOrderAdapter(Activity activity) {
        super(R.layout.adapter_new_withdrawal);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final TotleOrderBean.TotleOrderContentBean item) {
        // Uses the same conversion as the other order rows: a blank amount gives 0.0, otherwise
        // the parsed float divided by 100, so "2050" shows 20.5元.
        float price = 0f;
        if (!StringUtil.isBlank(item.getAmount()))
            price = Float.parseFloat(item.getAmount()) / 100f;

        baseViewHolder.setText(R.id.dayTV, item.getDateIntervalStr())
                .setText(R.id.LogisticsCompanyTV, item.getTenantName())
                .setText(R.id.dayZhangTV, item.getAccountPeriod() + "天")
                .setText(R.id.orderNumTV, item.getOrderNumber())
                .setText(R.id.canCarryTV, item.getWithdrawOrderNumber())
                .setText(R.id.moneyTV, price + "元");
        // A fresh listener is set on every bind and replaces the one left by a recycled row, so a
        // tap always uses the tenantId of the item now shown. The item parameter is final so the
        // anonymous listener can capture it.
        baseViewHolder.getView(R.id.detailsLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,TotalOrderActivity.class);
                intent.putExtra("tenantId",item.getTenantId());
                activity.startActivity(intent);
            }
        });
    }
}
