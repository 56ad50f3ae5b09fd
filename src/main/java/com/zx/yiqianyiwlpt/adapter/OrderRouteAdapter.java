/*
 * Binds the stops of an order route as a vertical timeline, each showing a date label, date, name,
 * address and a nested list of its goods. The route list given to the constructor is used only to
 * find the last row. Each bind builds a fresh GoodsInfoAdapter with a linear layout for that
 * stop's goods.
 */
package com.zx.yiqianyiwlpt.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.GoodsInfoItemBean;
import com.zx.yiqianyiwlpt.bean.OrderRouteItemBean;

import java.util.List;

public class OrderRouteAdapter extends BaseQuickAdapter<OrderRouteItemBean, BaseViewHolder> {
    private Context context;
    private Activity activity;
    private GoodsInfoAdapter goodsAdapter;
    private List<OrderRouteItemBean> routes;

    public OrderRouteAdapter(Context context, Activity activity, List<OrderRouteItemBean> routeArray) {
        super(R.layout.adapter_bid_order_detail_item);
        this.context = context;
        this.activity = activity;
        this.routes = routeArray;
    }


    @Override
    protected void convert(BaseViewHolder holder, OrderRouteItemBean orderRouteItemBean) {
        // The upper connector is always removed. With 3 routes, positions 0 and 1 keep the lower
        // connector and position 2 loses it.
        holder.setGone(R.id.lineSView, false);
        // the last route hides its lower connecting line
        if (holder.getPosition() == routes.size() - 1) {
            holder.setGone(R.id.lineXView, false);
        } else {
            holder.setGone(R.id.lineXView, true);
        }
        holder.setText(R.id.timeTypeTV, orderRouteItemBean.getDisplayDateName())
                .setText(R.id.createDateTV, orderRouteItemBean.getDisplayDate())
                .setText(R.id.companyNameTV, orderRouteItemBean.getRouteName())
                .setText(R.id.detailAddressTV, orderRouteItemBean.getRouteAddress());

        List<GoodsInfoItemBean> goodsArray = orderRouteItemBean.getGoodsInfoArray();
        RecyclerView mContentRV = (RecyclerView) holder.getView(R.id.recyclerView);
        mContentRV.setLayoutManager(new LinearLayoutManager(holder.getConvertView().getContext()));
        // A new nested adapter on each bind replaces whatever a recycled row held. The
        // goodsAdapter field only refers to the most recently bound one.
        goodsAdapter = new GoodsInfoAdapter();
        mContentRV.setAdapter(goodsAdapter);
        goodsAdapter.setData(goodsArray);


    }

}
