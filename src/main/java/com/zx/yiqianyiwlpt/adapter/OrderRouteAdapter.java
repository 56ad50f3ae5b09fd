package com.zx.yiqianyiwlpt.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.GoodsInfoItemBean;
import com.zx.yiqianyiwlpt.bean.OrderRouteItemBean;

import java.util.List;

public class OrderRouteAdapter extends a_2<OrderRouteItemBean, b_2> {
    private Context context;
    private Activity activity;
    private GoodsInfoAdapter goodsAdapter;
    /**
     * Used only for its size when finding the last row. It must hold the same items this adapter
     * shows, or the wrong row is treated as last.
     */
    private List<OrderRouteItemBean> routes;

    public OrderRouteAdapter(Context context, Activity activity, List<OrderRouteItemBean> routeArray) {
        super(R.layout.adapter_bid_order_detail_item);
        this.context = context;
        this.activity = activity;
        this.routes = routeArray;
    }


    @Override
    protected void a(b_2 holder, OrderRouteItemBean orderRouteItemBean) {
        // lineSView gets false on every row, whatever the position.
        holder.a(R.id.lineSView, false);
        // the last route hides its lower connecting line
        if (holder.getPosition() == routes.size() - 1) {
            holder.a(R.id.lineXView, false);
        } else {
            holder.a(R.id.lineXView, true);
        }
        holder.a(R.id.timeTypeTV, orderRouteItemBean.getDisplayDateName())
                .a(R.id.createDateTV, orderRouteItemBean.getDisplayDate())
                .a(R.id.companyNameTV, orderRouteItemBean.getRouteName())
                .a(R.id.detailAddressTV, orderRouteItemBean.getRouteAddress());

        List<GoodsInfoItemBean> goodsArray = orderRouteItemBean.getGoodsInfoArray();
        RecyclerView mContentRV = (RecyclerView) holder.b(R.id.recyclerView);
        // Every bind creates a new layout manager and GoodsInfoAdapter, so goodsAdapter holds only
        // the adapter of the most recently bound row.
        mContentRV.setLayoutManager(new LinearLayoutManager(holder.d().getContext()));
        goodsAdapter = new GoodsInfoAdapter();
        mContentRV.setAdapter(goodsAdapter);
        goodsAdapter.setData(goodsArray);


    }

}
