/*
 * Fills each goods row with the work type name as the title and the goods description as the body;
 * OrderRouteAdapter uses it as the nested list inside each route row.
 */
package com.zx.yiqianyiwlpt.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.GoodsInfoItemBean;

public class GoodsInfoAdapter extends BaseQuickAdapter<GoodsInfoItemBean, BaseViewHolder> {
    public GoodsInfoAdapter() {
        super(R.layout.adapter_goods_info_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsInfoItemBean goodsInfoItemBean) {
        holder.setText(R.id.goodsTitleTV, goodsInfoItemBean.getWorkTypeName())
                .setText(R.id.goodsInfoTV, goodsInfoItemBean.getGoodsInfo());
    }

}
