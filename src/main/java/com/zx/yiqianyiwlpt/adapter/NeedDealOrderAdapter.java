/*
 * Binds orders awaiting handling into card rows: order number, state, source, amount, route,
 * customer, vehicle, goods and pickup date. Per-order flags control the emergency marker, the
 * amount line and the state badge, and the ApplicationInfo user type decides whether the driver
 * line appears. Each row offers exception feedback, which is passed the order id and state. It
 * also offers NeedDealOrderDetailActivity, which first requires the phone-state permission.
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
import com.zx.yiqianyiwlpt.ui.index.order.detailneed.NeedDealOrderDetailActivity;
import com.zx.yiqianyiwlpt.utils.AmountFormat;

public class NeedDealOrderAdapter extends BaseQuickAdapter<NeedDealOrderContentItemBean, BaseViewHolder> {
    private Context context;
    private Activity activity;

    public NeedDealOrderAdapter(Context context, Activity activity) {
        super(R.layout.adapter_need_deal_order_item);
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final NeedDealOrderContentItemBean bean) {
        holder.setText(R.id.orderNumberTV, "订单：" + bean.getOrderNum())
                .setText(R.id.orderStateTV, "(" + bean.getOrderStateName() + ")")
                .setText(R.id.orderTimeTV, "来源：" + bean.getTenantName());
        // The amount string is parsed and divided by 100, so "12345" shows as 123.45 with the 元
        // suffix. A non-numeric value makes parseDouble throw, and null throws
        // NullPointerException.
        String money = AmountFormat.formatDouble(Double.parseDouble(bean.getOrderAmount())/100)+"元";
        // Goods count, weight and volume are joined with slashes, for example 3/1.5/2.
        holder.setText(R.id.moneyTV, money)
                .setText(R.id.addressLineTV, bean.getRouteName())
                .setText(R.id.customerTV, bean.getCustName() + "(" + bean.getCustLinkphone() + ")")
                .setText(R.id.carNumberTV, bean.getPlateNumber())
                .setText(R.id.carTypeTV, bean.getVehicleModelName()+bean.getVehicleTypeName())
                .setText(R.id.businessTV, bean.getBusiTypeName())
                .setText(R.id.goodsInfoTV, bean.getGoodsCount() + "/" + bean.getGoodsWeight() + "/" + bean.getGoodsVolume())
                .setText(R.id.owerTV, bean.getTransactionName())
                .setText(R.id.receiveGoodsTV, bean.getTakeDate());

        // the driver line is only shown for user type "1"
        if ("1".equals(ApplicationInfo.getInstance().getUserType())){
            holder.setGone(R.id.driverNameLL,true);
            holder.setText(R.id.driverNameTV,bean.getDriverName() + "(" + bean.getDriverBill() + ")");
        }else {
            holder.setGone(R.id.driverNameLL,false);
        }
        // "Y" shows the emergency marker; any other value, null included, removes it.
        if ("Y".equals(bean.getIsEmergency())) {
            holder.setGone(R.id.necessayIV, true);
        } else {
            holder.setGone(R.id.necessayIV, false);
        }
        int orderStateIconID;
        // Badge by dispatch type: "4" gives list_tab1, "3" gives list_tab3, "2" gives list_tab2,
        // and anything else, null included, gives list_tab4.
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

        // An order marked as being transferred hides its amount line.
        if ("1".equals(bean.getIsBeingTransferred())){
            holder.setGone(R.id.moneyTV,false);
        }

        // Unlike the history list, this feedback screen also receives the current order state
        // besides the order id.
        holder.setOnClickListener(R.id.exceptionFeedTV, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ExceptionBackActivity.class);
                intent.putExtra("orderId", bean.getOrderId());
                intent.putExtra("orderState", bean.getOrderState());

                activity.startActivity(intent);
            }
        });
        holder.setOnClickListener(R.id.itemLL, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without READ_PHONE_STATE, the tap only asks for it with request code 100, which
                // the activity's permission callback receives. The detail screen opens on a later
                // tap once the permission is granted.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                } else {
                    Intent intent = new Intent(activity, NeedDealOrderDetailActivity.class);
                    intent.putExtra("orderId",bean.getOrderId());
                    intent.putExtra("objType",bean.getObjType());
                    activity.startActivity(intent);
                }
            }
        });

    }


}
