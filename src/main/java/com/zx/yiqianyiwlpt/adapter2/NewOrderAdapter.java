/*
 * Binds operable order rows: order number with the driver's name, the route, the 收车时间 date, an
 * optional fee-name tag and an amount converted from hundredths to yuan.
 */
package com.zx.yiqianyiwlpt.adapter2;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.NewOrderBean;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;

/**
 * 新的操作订单列表适配器
 */
public class NewOrderAdapter extends BaseQuickAdapter<NewOrderBean.NewOrderContentBean, BaseViewHolder> {

    private Activity activity;

    public NewOrderAdapter(Activity activity) {
        super(R.layout.adapter_free);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NewOrderBean.NewOrderContentBean item) {
        // A blank amount shows 0.0元. Otherwise the string is parsed as a float and divided by 100,
        // so "12345" gives 123.45 and "500" gives 5.0. A non-numeric amount makes parseFloat throw
        // NumberFormatException.
        float price = 0f;
        if (!StringUtil.isBlank(item.getAmount()))
            price = Float.parseFloat(item.getAmount()) / 100f;
        // selectIV is always hidden in this list, and highSpeedTV appears only when the item has a
        // fee name.
        baseViewHolder.setGone(R.id.selectIV,false);
        if (!StringUtil.isBlank(item.getFeeName())) {
            baseViewHolder.setText(R.id.highSpeedTV, item.getFeeName());
            baseViewHolder.setGone(R.id.highSpeedTV,true);
        } else {
            baseViewHolder.setGone(R.id.highSpeedTV,false);
        }
        baseViewHolder.setText(R.id.nameTV, item.getOrderNum() + "(" + item.getDriverName() + ")")
                .setText(R.id.lineTV, item.getRouteName())
                .setText(R.id.timeTV, "收车时间：" + DateUtils2.convertDateFormat("yyyy-MM-dd HH:mm:ss", item.getEndCarDate(), "yyyy-MM-dd"))
                .setText(R.id.moneyTV, price + "元");
    }
}
