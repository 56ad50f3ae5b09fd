/*
 * Shows one route stop of a received order. newInstance packs the order item, the route entry and
 * the order id into the arguments; onCreateView unpacks them and calls bindRouteItem to fill the
 * text fields, the goods list and the node-operation list. Taps on the bound views toggle a
 * collapsible section, open exception feedback, start navigation to the stop, or open a
 * node-detail web page. bindRouteItem also stores the stop's address, coordinates and vehicle data
 * in fields that the navigation tap reads later.
 */
package com.zx.yiqianyiwlpt.ui.index.order.detailreceive;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapCarInfo;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.DotDealAdapter;
import com.zx.yiqianyiwlpt.adapter.GoodsInfoAdapter2;
import com.zx.yiqianyiwlpt.bean.GoodsInfoItemBean;
import com.zx.yiqianyiwlpt.bean.NodeItemBean;
import com.zx.yiqianyiwlpt.bean.OrderRouteItemArray;
import com.zx.yiqianyiwlpt.bean.ReceiveOrderDetailContentItemBean;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;
import com.zx.yiqianyiwlpt.ui.index.exceptionmanage.ExceptionBackActivity;
import com.zx.yiqianyiwlpt.ui.permission.PermissionFragment;
import com.zx.yiqianyiwlpt.ui.webview.WebViewDetailActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.map.gaode.navi.GaodeNaviActivity;
import com.zx.yiqianyiwlpt.widget.view.FullyLinearLayoutManager;

import java.util.List;

public class ReceiveOrderItemFragment extends PermissionFragment implements View.OnClickListener {
    private View rootView;
    private ReceiveOrderDetailContentItemBean orderItem;
    private LinearLayout workDotLayout;
    private ImageView arrowImage;
    /**
     * True while workDotLayout is hidden and the arrow points down; each tap on contentLL flips it
     * together with the view state.
     */
    private boolean expanded = true;
    private SystemConfigDbUtil config;
    private OrderRouteItemArray routeItem;
    private String routeAddress;
    private String latitude;
    private String longitude;
    private AMapCarInfo carInfo;
    private String custId;
    private String orderId;

    /**
     * The keys written here ("EXTRA", "orderId", "itemBean") must match the ones onCreateView
     * reads. Both beans travel as Serializable.
     */
    public static ReceiveOrderItemFragment newInstance(ReceiveOrderDetailContentItemBean orderItem, OrderRouteItemArray routeItem, String orderId) {
        Bundle b = new Bundle();
        b.putSerializable("EXTRA", orderItem);
        b.putString("orderId", orderId);
        b.putSerializable("itemBean", routeItem);
        ReceiveOrderItemFragment fragment = new ReceiveOrderItemFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        config = SystemConfigDbUtil.getInstance(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderItem = (ReceiveOrderDetailContentItemBean) bundle.getSerializable("EXTRA");
            // custId is kept for the node-detail tap, which appends it to the configured URL.
            custId = orderItem.getCustId();
            routeItem = (OrderRouteItemArray) bundle.getSerializable("itemBean");
            orderId = bundle.getString("orderId");
        }
        // Once a view has been inflated it is kept and returned again on later calls, and
        // bindRouteItem runs against it each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_receive_order_item_page, container, false);
        }

        bindRouteItem(routeItem);

        return rootView;
    }

    /**
     * Public so a route entry can be bound again. Every call resets the collapsible section to
     * hidden, with the down arrow and expanded set to true, so the flag and the views stay in
     * step.
     */
    public void bindRouteItem(OrderRouteItemArray item) {
        TextView dotCompanyNameTV = (TextView) rootView.findViewById(R.id.dotCompanyNameTV);
        TextView exceptionFeedTV = (TextView) rootView.findViewById(R.id.exceptionFeedTV);
        exceptionFeedTV.setOnClickListener(this);
        arrowImage = (ImageView) rootView.findViewById(R.id.arrowIV);
        arrowImage.setBackgroundResource(R.drawable.ico_arrow_down);
        LinearLayout contentLL = (LinearLayout) rootView.findViewById(R.id.contentLL);
        workDotLayout = (LinearLayout) rootView.findViewById(R.id.workDotLL);
        workDotLayout.setVisibility(View.GONE);
        expanded = true;
        contentLL.setOnClickListener(this);
        LinearLayout navigationLL = (LinearLayout) rootView.findViewById(R.id.navigationLL);
        navigationLL.setOnClickListener(this);
        LinearLayout dotInfoLL = (LinearLayout) rootView.findViewById(R.id.dotInfoLL);
        dotInfoLL.setOnClickListener(this);
        TextView dotCompanyStateTV = (TextView) rootView.findViewById(R.id.dotCompanyStateTV);

        TextView workAddressTV = (TextView) rootView.findViewById(R.id.workAddressTV);
        TextView pickUpTimeTitleTV = (TextView) rootView.findViewById(R.id.pickUpTimeTitleTV);
        TextView pickUpTimeTV = (TextView) rootView.findViewById(R.id.pickUpTimeTV);
        TextView phoneNumberTV = (TextView) rootView.findViewById(R.id.phoneNumberTV);
        TextView workContactTV = (TextView) rootView.findViewById(R.id.workContactTV);
        TextView linkPhoneTV = (TextView) rootView.findViewById(R.id.linkPhoneTV);
        TextView remarkTV = (TextView) rootView.findViewById(R.id.remarkTV);
        TextView merchandiserTV = (TextView) rootView.findViewById(R.id.merchandiserTV);
        TextView orderNumTV = (TextView) rootView.findViewById(R.id.orderNumTV);
        TextView receiveCustNameTV = (TextView) rootView.findViewById(R.id.receiveCustNameTV);

        //设置内容
        routeAddress = item.getRouteAddress();
        latitude = item.getLatitude();
        longitude = item.getLongitude();

        // A fresh vehicle description from the route's plate, load, weight and size fields, handed
        // to the in-app navigation screen as an extra.
        carInfo = new AMapCarInfo();
        carInfo.setCarNumber(item.getPlateNumber());
        carInfo.setVehicleLoad(item.getVehicleLoad());
        carInfo.setVehicleWeight(item.getVehicleWeight());
        carInfo.setVehicleLength(item.getVehicleLength());
        carInfo.setVehicleWidth(item.getVehicleWidth());
        carInfo.setVehicleHeight(item.getVehicleHeight());

        dotCompanyNameTV.setText(item.getRouteName());
        dotCompanyStateTV.setText("");
        // The label text comes from the route with a full-width colon added, so the same row can
        // show whichever date the route names.
        pickUpTimeTitleTV.setText(item.getDisplayDateName() + "：");
        pickUpTimeTV.setText(item.getDisplayDate());
        workAddressTV.setText(item.getRouteAddress());
        workContactTV.setText(item.getLinkManName());
        phoneNumberTV.setText(item.getLinkBill());
        linkPhoneTV.setText(item.getLinkPhone());
        remarkTV.setText(item.getRemark());
        merchandiserTV.setText(item.getMerchandiser());
        orderNumTV.setText(item.getOrderNum());
        receiveCustNameTV.setText(item.getReceiveCustName());

        //货物信息
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        GoodsInfoAdapter2 adapter = new GoodsInfoAdapter2();
        List<GoodsInfoItemBean> goodsInfoArray = item.getGoodsInfoArray();
        // The adapter is attached before it gets its data, so the list is empty until setData runs
        // on the next line.
        recyclerView.setAdapter(adapter);
        adapter.setData(goodsInfoArray);

        //处理点操作
        RecyclerView dealDotRecyclerView = (RecyclerView) rootView.findViewById(R.id.dealDotRecyclerView);
        dealDotRecyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        DotDealAdapter dealDotAdapter = new DotDealAdapter(getActivity());
        List<NodeItemBean> nodeOperationArray = item.getNodeOperationArray();
        dealDotRecyclerView.setAdapter(dealDotAdapter);
        dealDotAdapter.setData(nodeOperationArray);
    }


    /**
     * Only forwards to PermissionFragment; nothing in this class acts on the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contentLL:
                // When expanded is true the section is hidden, so this branch shows it and turns
                // the arrow up.
                if (expanded) {
                    arrowImage.setBackgroundResource(R.drawable.ico_arrow_up);
                    workDotLayout.setVisibility(View.VISIBLE);
                    expanded = false;
                } else {
                    arrowImage.setBackgroundResource(R.drawable.ico_arrow_down);
                    workDotLayout.setVisibility(View.GONE);
                    expanded = true;
                }
                break;
            case R.id.exceptionFeedTV:  //异常反馈
                // Only the order id is passed on to the feedback screen.
                Intent intent = new Intent(getActivity(), ExceptionBackActivity.class);
                intent.putExtra("orderId", orderId);
                getActivity().startActivity(intent);
                break;
            case R.id.navigationLL://路线规划
                // If either coordinate is blank, the toast is shown and neither route is tried.
                if (StringUtil.isBlank(latitude) || StringUtil.isBlank(longitude)) {
                    AppUtil.showToast("未获取到位置信息");
                } else {
                    // If the external map app with this package name is installed, the app gets a
                    // keyword-navigation URI built from the address. Otherwise the in-app
                    // navigation screen is used, and for that the device location and the parsed
                    // coordinates are needed.
                    if (isPackageInstalled(getActivity(), "com.autonavi.minimap")) {
                        //是否安装了高德地图
                        Intent intent2 = new Intent();
                        intent2.setAction("android.intent.action.VIEW");
                        intent2.addCategory("android.intent.category.DEFAULT");
                        // Uri.encode keeps spaces, '&' or '=' in the address from breaking the
                        // query string.
                        Uri uri = Uri.parse("androidamap://keywordNavi?sourceApplication=驼驮运&" + "keyword" + "=" + Uri.encode(routeAddress) + "&style=2");
                        intent2.setData(uri);
                        startActivity(intent2);
                    } else {

                        // Navigation starts only when requestMissingPermissions returns false.
                        // Both coordinate strings must then parse as doubles, or parseDouble
                        // throws NumberFormatException.
                        if (!requestMissingPermissions(requiredPermissions)) {
                            startNavigation(Double.parseDouble(longitude), Double.parseDouble(latitude), routeAddress);
                        }

                    }
                }
                break;
            case R.id.dotInfoLL://节点详情
                String OPER_INITST_URL = config.getCfgValueByName("OPER_INITST_URL");

                // The page address is the configured base value with the customer id appended
                // directly, with no separator added.
                String url = OPER_INITST_URL + custId;
                Intent webViewIntent = new Intent(getActivity(), WebViewDetailActivity.class);
                webViewIntent.putExtra("title", AppUtil.getString2(R.string.dot_deal_title));
                webViewIntent.putExtra("url", url);
                startActivity(webViewIntent);
                break;
        }
    }

    //导航
    private void startNavigation(double longitude, double latitude, String detailAddress) {
        // A missing location, or one whose latitude and longitude both equal Double.MIN_VALUE,
        // counts as no fix, and a toast is shown instead.
        if (SysStaticDataService.location
                == null || (SysStaticDataService.location.getLatitude() == Double.MIN_VALUE
                && SysStaticDataService.location.getLongitude() == Double.MIN_VALUE)) {
            AppUtil.showToast("未获取到位置信息");
        } else {
            //打开应用内的高德导航页面
            Intent intent = new Intent(AppUtil.getAppContext(), GaodeNaviActivity.class);
            intent.putExtra("startLatitude", SysStaticDataService.location.getLatitude());
            intent.putExtra("startLongitude", SysStaticDataService.location.getLongitude());
            // The start point comes from the shared device location and is marked as needing no
            // conversion. The end point comes from the route's coordinates and is marked true.
            intent.putExtra("startNeedCovert", false);
            intent.putExtra("startDetailAddress", SysStaticDataService.address);

            // These are the method's double parameters, which shadow the String fields of the same
            // names.
            intent.putExtra("endLatitude", latitude);
            intent.putExtra("endLongitude", longitude);
            intent.putExtra("endNeedCovert", true);

            intent.putExtra("endDetailAddress", detailAddress);
            intent.putExtra("AMapCarInfo", carInfo);
            startActivity(intent);
        }
    }
}
