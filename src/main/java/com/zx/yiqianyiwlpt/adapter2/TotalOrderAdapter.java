package com.zx.yiqianyiwlpt.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.TotleOrderBean;
import com.zx.yiqianyiwlpt.ui.mine.wallet.TotalOrderActivity;
import com.zx.yiqianyiwlpt.utils.StringUtil;

/**
 * 总订单适配器
 */
public class TotalOrderAdapter extends a_2<TotleOrderBean.TotleOrderContentBean, b_2> {

    private Activity activity;

    public TotalOrderAdapter(Activity activity) {
        super(R.layout.adapter_new_withdrawal);
        this.activity = activity;
    }

    @Override
    protected void a(b_2 baseViewHolder, final TotleOrderBean.TotleOrderContentBean item) {
        float price = 0f;
        // Cents become yuan as a float: "500" gives 5.0, so the view shows "5.0元". A blank amount
        // shows "0.0元".
        if (!StringUtil.isBlank(item.getAmount()))
            price = Float.parseFloat(item.getAmount()) / 100f;

        baseViewHolder.a(R.id.dayTV, item.getDateIntervalStr())
                .a(R.id.LogisticsCompanyTV, item.getTenantName())
                .a(R.id.dayZhangTV, item.getAccountPeriod() + "天")
                .a(R.id.orderNumTV, item.getOrderNumber())
                .a(R.id.canCarryTV, item.getWithdrawOrderNumber())
                .a(R.id.moneyTV, price + "元");
        // A new listener is attached on every bind and replaces the one from the row's previous
        // item. A click opens the tenant of the item bound now.
        baseViewHolder.b(R.id.detailsLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,TotalOrderActivity.class);
                // The key "tenantId" must match what TotalOrderActivity reads.
                intent.putExtra("tenantId",item.getTenantId());
                activity.startActivity(intent);
            }
        });
    }
}
