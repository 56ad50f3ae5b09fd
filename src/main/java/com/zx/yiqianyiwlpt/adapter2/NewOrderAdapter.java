package com.zx.yiqianyiwlpt.adapter2;

import android.app.Activity;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.NewOrderBean;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;

/**
 * 新的操作订单列表适配器
 */
public class NewOrderAdapter extends a_2<NewOrderBean.NewOrderContentBean, b_2> {

    private Activity activity;

    public NewOrderAdapter(Activity activity) {
        super(R.layout.adapter_free);
        this.activity = activity;
    }

    @Override
    protected void a(b_2 baseViewHolder, NewOrderBean.NewOrderContentBean item) {
        // The amount is text in cents. "12345" becomes 123.45, and a blank amount shows 0.0.
        // Non-numeric text makes parseFloat throw NumberFormatException.
        float price = 0f;
        if (!StringUtil.isBlank(item.getAmount()))
            price = Float.parseFloat(item.getAmount()) / 100f;
        baseViewHolder.a(R.id.selectIV,false);
        if (!StringUtil.isBlank(item.getFeeName())) {
            baseViewHolder.a(R.id.highSpeedTV, item.getFeeName());
            baseViewHolder.a(R.id.highSpeedTV,true);
        } else {
            baseViewHolder.a(R.id.highSpeedTV,false);
        }
        baseViewHolder.a(R.id.nameTV, item.getOrderNum() + "(" + item.getDriverName() + ")")
                .a(R.id.lineTV, item.getRouteName())
                .a(R.id.timeTV, "收车时间：" + DateUtils2.convertDateFormat("yyyy-MM-dd HH:mm:ss", item.getEndCarDate(), "yyyy-MM-dd"))
                .a(R.id.moneyTV, price + "元");
    }
}
