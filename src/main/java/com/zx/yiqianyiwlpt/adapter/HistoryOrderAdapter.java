/*
 * Binds historical order records into card rows: order number, state, source, amount, route,
 * customer, vehicle, goods and pickup date. Some display choices depend on per-order flags, and
 * others on the user type held in the ApplicationInfo singleton. Each row has two click paths: one
 * opens exception feedback for the order, and the other opens HistoryOrderDetailActivity, which
 * first requires the phone-state permission.
 */
package com.zx.yiqianyiwlpt.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.NeedDealOrderContentItemBean;
import com.zx.yiqianyiwlpt.ui.index.exceptionmanage.ExceptionBackActivity;
import com.zx.yiqianyiwlpt.ui.index.order.detailhistory.HistoryOrderDetailActivity;
import com.zx.yiqianyiwlpt.utils.AmountFormat;

public class HistoryOrderAdapter extends BaseQuickAdapter<NeedDealOrderContentItemBean, BaseViewHolder> {
    private Context context;
    private Activity activity;

    public HistoryOrderAdapter(Context context, Activity activity) {
        super(R.layout.adapter_history_order_item);
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final NeedDealOrderContentItemBean bean) {
        holder.setText(R.id.orderNumberTV, "订单：" + bean.getOrderNum()).setText(R.id.orderStateTV, "(" + bean.getOrderStateName() + ")")
                .setText(R.id.orderTimeTV, "来源：" + bean.getTenantName());
        // orderAmount is parsed as a number and divided by 100 before formatting, so "12345"
        // becomes 123.45 plus the 元 suffix. A non-numeric string makes parseDouble throw, and null
        // throws NullPointerException.
        String money = AmountFormat.formatDouble(Double.parseDouble(bean.getOrderAmount()) / 100) + "元";
        // The setters return the holder so they can be chained. Goods count, weight and volume are
        // joined with slashes in that order, for example 3/1.5/2.
        holder.setText(R.id.moneyTV, money).setText(R.id.addressLineTV, bean.getRouteName())
                .setText(R.id.customerTV, bean.getCustName() + "(" + bean.getCustLinkphone() + ")")
                .setText(R.id.carNumberTV, bean.getPlateNumber())
                .setText(R.id.carTypeTV, bean.getVehicleModelName() + bean.getVehicleTypeName())
                .setText(R.id.businessTV, bean.getBusiTypeName())
                .setText(R.id.goodsInfoTV, bean.getGoodsCount() + "/" + bean.getGoodsWeight() + "/" + bean.getGoodsVolume())
                .setText(R.id.owerTV, bean.getTransactionName())
                .setText(R.id.receiveGoodsTV, bean.getTakeDate());
        // An order marked as being transferred hides the amount line.
        if ("1".equals(bean.getIsBeingTransferred())) {
            holder.setGone(R.id.moneyTV, false);
        }
        // the driver line is only shown for user type "1"
        if ("1".equals(ApplicationInfo.getInstance().getUserType())) {
            holder.setGone(R.id.driverNameLL, true);
            holder.setText(R.id.driverNameTV, bean.getDriverName() + "(" + bean.getDriverBill() + ")");
        } else {
            holder.setGone(R.id.driverNameLL, false);
        }
        int orderStateIconID;
        // Dispatch type picks the state badge: "4" gives list_tab1, "3" gives list_tab3, "2" gives
        // list_tab2, and any other value, null included, gives list_tab4.
        if ("4".equals(bean.getOrderDispatchType())) {
            orderStateIconID = R.drawable.list_tab1;
        } else if ("3".equals(bean.getOrderDispatchType())) {
            orderStateIconID = R.drawable.list_tab3;
        } else if ("2".equals(bean.getOrderDispatchType())) {
            orderStateIconID = R.drawable.list_tab2;
        } else {
            orderStateIconID = R.drawable.list_tab4;
        }
        holder.setBackgroundRes(R.id.orderStateIconIV, orderStateIconID);
        // The bean is final, so both listeners use the order bound to this row when the row was
        // bound.
        holder.setOnClickListener(R.id.exceptionFeedTV, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ExceptionBackActivity.class);
                intent.putExtra("orderId", bean.getOrderId());
                activity.startActivity(intent);
            }
        });
        holder.setOnClickListener(R.id.itemLL, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without READ_PHONE_STATE, a tap only requests it with request code 100, and the
                // result goes to the activity's permission callback. The detail screen opens only
                // on a later tap, once the permission is granted.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                } else {
                    Intent intent = new Intent(activity, HistoryOrderDetailActivity.class);
                    intent.putExtra("orderId", bean.getOrderId());
                    intent.putExtra("objType", bean.getObjType());
                    activity.startActivity(intent);
                }

            }
        });

    }


}
