package com.zx.yiqianyiwlpt.ui.index.preOrder;

import android.app.Activity;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ConsignmentDetailBean;

/**
 * 单据列表的数据适配器
 */
public class SelPreOrderAdapter extends a_2<ConsignmentDetailBean, b_2> {
    private Activity activity;


    /**
     * Each row is inflated from adapter_sel_order.
     */
    public SelPreOrderAdapter(Activity activity) {
        super(R.layout.adapter_sel_order);
        this.activity = activity;
    }

    @Override
    protected void a(b_2 helper, ConsignmentDetailBean item) {
        helper.a(R.id.orderNumTV, item.getOrderNum())
                .a(R.id.custNameTV, item.getCustName())
                .a(R.id.beginAddressTV, item.getBeginAddress())
                .a(R.id.takeCustNameTV, item.getTakeCustName())
                .a(R.id.endAddressTV, item.getEndAddress())
                .a(R.id.remarkTV, item.getRemark());

        // selTV is the view id the activity's item touch listener reacts to in order to return a
        // selection.
        helper.a(R.id.selTV);

    }
}
