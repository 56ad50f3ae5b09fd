/*
 * Binds each consignment to one adapter_sel_order row, filling six text fields and marking the
 * select button as a child-click target that SelPreOrderActivity's item-child listener handles.
 */
package com.zx.yiqianyiwlpt.ui.index.preOrder;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ConsignmentDetailBean;

/**
 * 单据列表的数据适配器
 */
public class SelPreOrderAdapter extends BaseQuickAdapter<ConsignmentDetailBean, BaseViewHolder> {
    private Activity activity;


    public SelPreOrderAdapter(Activity activity) {
        super(R.layout.adapter_sel_order);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsignmentDetailBean item) {
        helper.setText(R.id.orderNumTV, item.getOrderNum())
                .setText(R.id.custNameTV, item.getCustName())
                .setText(R.id.beginAddressTV, item.getBeginAddress())
                .setText(R.id.takeCustNameTV, item.getTakeCustName())
                .setText(R.id.endAddressTV, item.getEndAddress())
                .setText(R.id.remarkTV, item.getRemark());

        // Registering selTV lets a tap on that button reach the activity's item-child listener.
        helper.addOnClickListener(R.id.selTV);

    }
}
