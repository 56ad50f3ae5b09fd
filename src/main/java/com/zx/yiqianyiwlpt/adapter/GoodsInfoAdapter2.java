/*
 * Binds each GoodsInfoItemBean to an adapter_work_dot_item row: BaseQuickAdapter inflates the row,
 * and convert copies the goods info text into goodsInfoTV.
 */
package com.zx.yiqianyiwlpt.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.GoodsInfoItemBean;

public class GoodsInfoAdapter2 extends BaseQuickAdapter<GoodsInfoItemBean, BaseViewHolder> {

    public GoodsInfoAdapter2() {
        super(R.layout.adapter_work_dot_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfoItemBean item) {
        helper.setText(R.id.goodsInfoTV,item.getGoodsInfo());
    }


}
