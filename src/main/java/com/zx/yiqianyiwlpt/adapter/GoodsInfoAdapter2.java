package com.zx.yiqianyiwlpt.adapter;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.GoodsInfoItemBean;

/**
 * Each row shows one item's goods info in goodsInfoTV, using the adapter_work_dot_item layout.
 */
public class GoodsInfoAdapter2 extends a_2<GoodsInfoItemBean, b_2> {

    public GoodsInfoAdapter2() {
        super(R.layout.adapter_work_dot_item);
    }

    @Override
    protected void a(b_2 helper, GoodsInfoItemBean item) {
        helper.a(R.id.goodsInfoTV,item.getGoodsInfo());
    }


}
