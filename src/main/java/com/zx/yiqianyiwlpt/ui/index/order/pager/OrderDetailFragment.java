/*
 * Shows one order's details in a fragment page. newInstance packs the order beans and a bid flag
 * into arguments, and onCreateView reads them back, inflates the layout once and calls bindData to
 * fill it. bindData fills the text views, builds a route list in a RecyclerView from the item's
 * route entries, hides the amount for bid orders and passes the tenant name through
 * AppUtil.maskRange.
 */
package com.zx.yiqianyiwlpt.ui.index.order.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.OrderRouteAdapter;
import com.zx.yiqianyiwlpt.bean.BidOrderDetailContentBean;
import com.zx.yiqianyiwlpt.bean.BidOrderDetailContentItemBean;
import com.zx.yiqianyiwlpt.bean.OrderRouteItemBean;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.util.List;

/**
 * ViewPager 的页面生成工厂类
 */
public class OrderDetailFragment extends Fragment {

    private static final String TAG = "com.zx.yiqianyiwlpt.ui.index.order.a.b";
    private BidOrderDetailContentBean orderDetail;
    private BidOrderDetailContentItemBean orderItem;
    private View rootView;
    private OrderRouteAdapter routeAdapter;
    private boolean isBid;

    /**
     * The argument keys "EXTRA", "itemBean" and "isBid" must match those read in onCreateView.
     * Arguments survive fragment recreation, which plain constructor fields would not.
     */
    public static OrderDetailFragment newInstance(BidOrderDetailContentBean extra,
                                                  BidOrderDetailContentItemBean itemBean,
                                                  boolean isBid) {
        LogUtil.logDebug(TAG, "PageFragment...");

        //创建fragment时传递的参数：
        Bundle args = new Bundle();
        args.putSerializable("EXTRA", extra);
        args.putSerializable("itemBean", itemBean);
        args.putBoolean("isBid", isBid);

        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires rootView to be inflated. Each call looks the views up again and creates a fresh
     * OrderRouteAdapter, so repeated binds replace the route list.
     */
    public void bindData(BidOrderDetailContentItemBean item) {
        List<OrderRouteItemBean> orderRouteArray = item.getOrderRouteArray();

        TextView orderNumberTV = (TextView) rootView.findViewById(R.id.orderNumberTV);
        TextView orderStateTV = (TextView) rootView.findViewById(R.id.orderStateTV);
        TextView orderTimeTV = (TextView) rootView.findViewById(R.id.orderTimeTV);
        TextView moneyTV = (TextView) rootView.findViewById(R.id.moneyTV);
        TextView pickUpTimeTV = (TextView) rootView.findViewById(R.id.pickUpTimeTV);
        TextView dispatchTimeTV = (TextView) rootView.findViewById(R.id.dispatchTimeTV);
        TextView goodsInfoTV = (TextView) rootView.findViewById(R.id.goodsInfoTV);
        TextView remarkTV = (TextView) rootView.findViewById(R.id.remarkTV);

        //设置订单路由列表
        RecyclerView routeRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        routeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        routeAdapter = new OrderRouteAdapter(getActivity(), getActivity(), orderRouteArray);
        routeRecyclerView.setAdapter(routeAdapter);
        routeAdapter.setData(orderRouteArray);

        //绑定数据
        orderNumberTV.setText("订单号：" + item.getOrderNum());
        orderStateTV.setText("(" + item.getOrderStateName() + ")");
        // Bid orders hide the amount. Otherwise the amount string is parsed and divided by 100, so
        // "12345" is passed to formatDouble as 123.45 and shown with the yuan suffix. A blank
        // amount leaves the view's existing text in place.
        if(isBid) {
            moneyTV.setVisibility(View.GONE);
        }
        else {
            moneyTV.setVisibility(View.VISIBLE);
            if(!StringUtil.isBlank(item.getOrderAmount())) {
                moneyTV.setText(AmountFormat.formatDouble(Double.parseDouble(item.getOrderAmount()) / 100) + "元");
            }
        }
        StringBuilder tenantInfo = new StringBuilder();
        String tenantName = item.getTenantName();
        int totalLength = tenantName.length();
        int endLength = 0;
        // Names longer than 4 characters get a range of length minus 4. A 7-character name gives
        // endLength 3, so maskRange is called with 0, 3, 3; names of 4 or fewer characters give 0
        // for both.
        if(totalLength > 4) {
            endLength = totalLength - 4;
        }
        LogUtil.logDebug(TAG, "tenantName:" + tenantName + ",endLength:" + endLength);
        tenantInfo.append(AppUtil.getString2(R.string.come_from_title))
                .append(AppUtil.maskRange(tenantName, 0, endLength, endLength));
        // The tenant line is written into orderTimeTV.
        orderTimeTV.setText(tenantInfo);
        pickUpTimeTV.setText(item.getTakeDate());
        dispatchTimeTV.setText(item.getDispatchDate());
        goodsInfoTV.setText(item.getGoodsInfoStr());
        remarkTV.setText(item.getRemark());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logDebug(TAG, "onCreateView...");
        Bundle args = getArguments();
        if(args != null) {
            orderDetail = (BidOrderDetailContentBean) args.getSerializable("EXTRA");
            orderItem = (BidOrderDetailContentItemBean) args.getSerializable("itemBean"); //取出保存的值
            isBid = args.getBoolean("isBid");
        }

        // Inflates only once per fragment instance and reuses the view afterwards. bindData still
        // runs on every onCreateView, so the views are refilled from orderItem each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.page_fragment, container, false);
        }
        bindData(orderItem);

        return rootView;

    }
}
