package com.zx.yiqianyiwlpt.adapter;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.GoodsInfoItemBean;

/**
 * Nested goods list inside a route row. OrderRouteAdapter creates a new one for each route it
 * binds.
 */
public class GoodsInfoAdapter extends a_2<GoodsInfoItemBean, b_2> {
    public GoodsInfoAdapter() {
        super(R.layout.adapter_goods_info_item);
    }

    @Override
    protected void a(b_2 holder, GoodsInfoItemBean goodsInfoItemBean) {
        holder.a(R.id.goodsTitleTV, goodsInfoItemBean.getWorkTypeName())
                .a(R.id.goodsInfoTV, goodsInfoItemBean.getGoodsInfo());
    }

}
