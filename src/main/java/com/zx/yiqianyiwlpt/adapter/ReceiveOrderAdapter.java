/*
 * Renders receivable order rows with BaseQuickAdapter, which inflates adapter_receive_order_item
 * and calls convert for each bound item. convert branches on the dispatch type and object type
 * codes to pick which labels, sections and icons show. It then fills the route, customer, vehicle
 * and amount fields that every row shares. Because holders are recycled, each branch sets the
 * visibility of the views it touches either way. Taps on the two action buttons go through the
 * library's child-click mechanism. A tap on the row opens ReceiveOrderMoreDetailActivity once the
 * phone-state permission is held.
 */
package com.zx.yiqianyiwlpt.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ReceiveOrderContentItemBean;
import com.zx.yiqianyiwlpt.ui.index.order.detailreceive.ReceiveOrderMoreDetailActivity;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class ReceiveOrderAdapter extends BaseQuickAdapter<ReceiveOrderContentItemBean, BaseViewHolder> {

    private Context context;
    /**
     * Serves as the context for the permission check and request and for starting the detail
     * screen, so it must be an Activity.
     */
    private Activity activity;

    public ReceiveOrderAdapter(Context context, Activity activity) {
        super(R.layout.adapter_receive_order_item);
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ReceiveOrderContentItemBean item) {
        // Dispatch type 4 hides the amount. A non-"0" object type shows the remaining-task count,
        // puts the tenant as source in the order-number line, hides the source row and shows a
        // planned date range. "0" shows the source row, order number, dispatch time and pickup
        // time.
        if ("4".equals(item.getOrderDispatchType())) {
            helper.setGone(R.id.moneyTV, false);
            if (!"0".equals(item.getObjType())) {
                helper.setGone(R.id.surplusNumberTV, true);
                helper.setText(R.id.surplusNumberTV, "剩余任务：" + item.getNotTakeTaskCount());
                helper.setGone(R.id.sourceLL, false);
                helper.setText(R.id.orderNumberTV, "来源：" + item.getTenantName());
                // Task start and end dates are parsed with the full yy-MM-dd HH:mm:ss pattern and
                // cut down to month-day for the planned range text.
                String receiveTime = DateUtils2.convertDateFormat("yy-MM-dd HH:mm:ss", item.getTaskStartDate(), "MM-dd");
                String taskTime = DateUtils2.convertDateFormat("yy-MM-dd HH:mm:ss", item.getTaskEndDate(), "MM-dd");
                helper.setText(R.id.orderTimeTV, "计划时间：" + receiveTime + "至" + taskTime + "(任务数：" + item.getTaskCount() + ")");
                helper.setText(R.id.remarkTitleTV, "备注：");
                helper.setText(R.id.remarkTV, item.getRemark());
            } else {
                helper.setGone(R.id.sourceLL, true);
                helper.setGone(R.id.surplusNumberTV, false);
                helper.setText(R.id.orderNumberTV, "订单：" + item.getOrderNum());
                helper.setText(R.id.orderTimeTV, "派单时间：" + item.getDispatchDate());
                helper.setText(R.id.remarkTitleTV, "提货：");
                helper.setText(R.id.remarkTV, item.getTakeDate());
            }
        } else {
            // Every type other than 4 shows the amount and hides the remaining-task count. Type 3
            // with a non-"0" object type hides the source row and shows the batch number. All
            // other cases keep the source row and the order number.
            if ("3".equals(item.getOrderDispatchType())) {//竞价订单
                helper.setGone(R.id.surplusNumberTV, false);
                helper.setGone(R.id.moneyTV, true);
                if ("0".equals(item.getObjType())) {
                    helper.setGone(R.id.sourceLL, true);
                    helper.setText(R.id.orderNumberTV, "订单：" + item.getOrderNum());
                } else {
                    helper.setGone(R.id.sourceLL, false);
                    helper.setText(R.id.orderNumberTV, "竞价号：" + item.getBatchNum());
                }
            } else {
                helper.setGone(R.id.moneyTV, true);
                helper.setGone(R.id.surplusNumberTV, false);
                helper.setGone(R.id.sourceLL, true);
                helper.setText(R.id.orderNumberTV, "订单：" + item.getOrderNum());
            }
            helper.setText(R.id.orderTimeTV, "派单时间：" + item.getDispatchDate());
            helper.setText(R.id.remarkTitleTV, "提货：");
            helper.setText(R.id.remarkTV, item.getTakeDate());
        }
        //竞价订单
        if ("3".equals(item.getOrderDispatchType()) && !"0".equals(item.getObjType())) {
            helper.setGone(R.id.bidLL, true);
            helper.setGone(R.id.orderContentLL, false);
        } else {
            helper.setGone(R.id.bidLL, false);
            helper.setGone(R.id.orderContentLL, true);
        }
        helper.setText(R.id.addressLineTV, item.getRouteName())
                .setText(R.id.customerTV, item.getCustName())
                .setText(R.id.carTypeTV, item.getVehicleModelName() + item.getVehicleTypeName())
                .setText(R.id.businessTV, item.getBusiTypeName())
                .setText(R.id.sourceTV, item.getTenantName());
        helper.setText(R.id.owerTV, item.getTransactionName());
        // A transfer flag of "1" hides the amount even where the branches above showed it, so this
        // check has to stay after them.
        if ("1".equals(item.getIsBeingTransferred())) {
            helper.setGone(R.id.moneyTV, false);
        }
        helper.setText(R.id.bidOrderNumberTV, item.getOrderCount())
                .setText(R.id.bidNeedCarNumberTV, item.getVehicleCount() + "台")
                .setText(R.id.bidComSouceTV, item.getTenantName());
        //是否加急
        if ("Y".equals(item.getIsEmergency())) {
            helper.setGone(R.id.necessayIV, true);
        } else {
            helper.setGone(R.id.necessayIV, false);
        }
        // The amount is divided by 100 before formatting, e.g. "12345" becomes 123.45. A blank
        // amount leaves the text as it is. A non-numeric one makes parseDouble throw
        // NumberFormatException.
        if (!StringUtil.isBlank(item.getOrderAmount())) {
            String orderAmount = AmountFormat.formatDouble(Double.parseDouble(item.getOrderAmount()) / 100);
            helper.setText(R.id.moneyTV, orderAmount + "元");
        }
        // Registers both action buttons as child-click views, so their taps reach the adapter's
        // item-child click listener rather than this method.
        helper.addOnClickListener(R.id.clickButtom1)
                .addOnClickListener(R.id.clickButtom2);
        // Type 4 uses the first state tab and picks both button icons by object type. Other types
        // pick tab 3, 2 or 4 by dispatch type and always get the same two button icons.
        if ("4".equals(item.getOrderDispatchType())) {
            helper.setBackgroundRes(R.id.orderStateIconIV, R.drawable.list_tab1);
            int clickIcon2Res = 0;
            if (!"0".equals(item.getObjType())) {
                helper.setBackgroundRes(R.id.clickIV1, R.drawable.list_ico_lxwl);
                clickIcon2Res = R.drawable.list_ico_ld;
            } else {
                helper.setBackgroundRes(R.id.clickIV1, R.drawable.list_ico_jd);
                clickIcon2Res = R.drawable.list_ico_jied;
            }
            helper.setBackgroundRes(R.id.clickIV2, clickIcon2Res);
        } else {
            int bidIcon2Res = R.drawable.list_ico_jied;
            if ("3".equals(item.getOrderDispatchType())) {//竞价订单
                helper.setBackgroundRes(R.id.orderStateIconIV, R.drawable.list_tab3);
            } else if ("2".equals(item.getOrderDispatchType())) {
                helper.setBackgroundRes(R.id.orderStateIconIV, R.drawable.list_tab2);
            }else {
                helper.setBackgroundRes(R.id.orderStateIconIV, R.drawable.list_tab4);
            }
            helper.setBackgroundRes(R.id.clickIV1, R.drawable.list_ico_jd);
            helper.setBackgroundRes(R.id.clickIV2, bidIcon2Res);
        }
        helper.setOnClickListener(R.id.itemLL, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without READ_PHONE_STATE the tap only requests it, with request code 100, and
                // opens nothing, so the user must tap again after granting.
                if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                        == PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                } else {
                    // The detail screen gets the order id, batch order id and object type under
                    // the keys orderId, batch_id and objType.
                    Intent intent = new Intent(activity, ReceiveOrderMoreDetailActivity.class);
                    intent.putExtra("orderId", item.getOrderId());
                    intent.putExtra("batch_id", item.getBatchOrderId());
                    intent.putExtra("objType", item.getObjType());
                    activity.startActivity(intent);
                }
            }
        });
    }
}
