/*
 * Shows one received order: a header with its number, state, amount, contacts and a collapsible
 * goods panel, plus one scrollable tab per route. The caller builds it with newInstance, which
 * packs the beans and ids into the arguments. onCreateView unpacks them, inflates the layout only
 * once and runs initViews. initViews fills the header from orderItemBean and calls setupTabs with
 * the route names. onClick dials the customer-service phone or toggles the goods panel, and
 * onDestroyView clears the support Fragment's child manager field by reflection.
 */
package com.zx.yiqianyiwlpt.ui.index.order.detailreceive;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.OrderRouteItemArray;
import com.zx.yiqianyiwlpt.bean.ReceiveOrderDetailContentBean;
import com.zx.yiqianyiwlpt.bean.ReceiveOrderDetailContentItemBean;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailReceiveFragment extends Fragment
        implements View.OnClickListener {

    private View rootView;
    /*头部视图*/
    private ImageView stateIconImage, callPhoneImage, arrowImage;
    private TextView orderNumberText, orderTimeText, orderStateText, moneyText, wlCompanyPhoneText,
            companyNumText, companyNameText, placeOrderTimeText, businessText, goodsInfoText, customerInfoText, goodsRemarkText;
    private LinearLayout orderDetailLayout, goodsInfoLayout;
    /**
     * True while the goods panel is hidden and the arrow points down; each tap on orderDetailLL
     * flips it.
     */
    private boolean detailExpanded;
    /**
     * Copied from orderItemBean in initViews; custServiceBill is the number the call icon dials.
     */
    private String custServiceBill, custServiceName;
    private RelativeLayout customLayout;
    /*订单线路明细部分*/
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OrderDetailPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private String orderId;
    private String objType;
    private List<String> routeNames;
    private ReceiveOrderDetailContentBean contentBean;
    private ReceiveOrderDetailContentItemBean orderItemBean;
    private ScrollView outerScroll;

    public OrderDetailReceiveFragment() {
        detailExpanded = true;
    }

    /**
     * The argument keys written here must match the ones onCreateView reads back; contentBean and
     * itemBean travel as Serializable.
     */
    public static OrderDetailReceiveFragment newInstance(ReceiveOrderDetailContentBean contentBean,
                                                         ReceiveOrderDetailContentItemBean itemBean,
                                                         String orderId, String objType) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA", contentBean);
        args.putString("orderId", orderId);
        args.putString("objType", objType);
        args.putSerializable("itemBean", itemBean);
        OrderDetailReceiveFragment pagerFragment = new OrderDetailReceiveFragment();
        pagerFragment.setArguments(args);
        return pagerFragment;
    }


    /**
     * Builds one ReceiveOrderItemFragment per entry of itemBean's route array, in array order. The
     * titles come from the same array, so the tab count and the page count agree. Pages are
     * created through the child fragment manager, so they are nested in this fragment.
     */
    private void setupTabs(List<String> titles, ReceiveOrderDetailContentItemBean itemBean) {

        pagerAdapter = new OrderDetailPagerAdapter(getChildFragmentManager());
        pagerAdapter.setTitles(titles);
        fragments = new ArrayList<>();
        for (int i = 0; i < itemBean.getOrderRouteArray().size(); i++) {
            OrderRouteItemArray routeItemBean = itemBean.getOrderRouteArray().get(i);
            fragments.add(ReceiveOrderItemFragment.newInstance(itemBean, routeItemBean, orderId));
        }
        pagerAdapter.setFragments(fragments);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.setAdapter(pagerAdapter);
        // The adapter is set on the pager before setupWithViewPager, so the TabLayout can build
        // its tabs from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Needs rootView inflated and orderItemBean non-null. It runs on every onCreateView, so
     * routeNames is rebuilt from empty each time; otherwise a second run would add every route
     * name twice.
     */
    public void initViews() {
        routeNames = new ArrayList<>();
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.itemViewPager);

        arrowImage = (ImageView) rootView.findViewById(R.id.arrowIV);
        arrowImage.setBackgroundResource(R.drawable.ico_arrow_down);
        stateIconImage = (ImageView) rootView.findViewById(R.id.orderStateIconIV);
        callPhoneImage = (ImageView) rootView.findViewById(R.id.callPhoneIV);
        callPhoneImage.setOnClickListener(this);
        orderNumberText = (TextView) rootView.findViewById(R.id.orderNumberTV);
        orderTimeText = (TextView) rootView.findViewById(R.id.orderTimeTV);
        orderStateText = (TextView) rootView.findViewById(R.id.orderStateTV);
        moneyText = (TextView) rootView.findViewById(R.id.moneyTV);
        wlCompanyPhoneText = (TextView) rootView.findViewById(R.id.wlCompanyPhoneTV);
        companyNumText = (TextView) rootView.findViewById(R.id.companyNumTV);
        companyNameText = (TextView) rootView.findViewById(R.id.companyNameTV);
        placeOrderTimeText = (TextView) rootView.findViewById(R.id.placeOrderTimeTV);
        businessText = (TextView) rootView.findViewById(R.id.businessTV);
        goodsInfoText = (TextView) rootView.findViewById(R.id.goodsInfoTV);
        customerInfoText = (TextView) rootView.findViewById(R.id.customerInfoTV);
        goodsRemarkText = (TextView) rootView.findViewById(R.id.goodsRemarkTV);
        customLayout = (RelativeLayout) rootView.findViewById(R.id.customRL);
        orderDetailLayout = (LinearLayout) rootView.findViewById(R.id.orderDetailLL);
        orderDetailLayout.setOnClickListener(this);
        goodsInfoLayout = (LinearLayout) rootView.findViewById(R.id.goodsInfoLL);
        // Starts hidden, matching detailExpanded = true.
        goodsInfoLayout.setVisibility(View.GONE);
        detailExpanded = true;
        outerScroll = (ScrollView) rootView.findViewById(R.id.outer);

        // Posting defers the sizing until the ScrollView and TabLayout have been laid out and have
        // real heights. The pager height is the scroll height plus twice the tab height, e.g. 1000
        // + 48 + 48 = 1096 px.
        outerScroll.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                layoutParams.height = outerScroll.getHeight() + tabLayout.getHeight() + tabLayout.getHeight();
                viewPager.setLayoutParams(layoutParams);
            }
        });


        stateIconImage = (ImageView) rootView.findViewById(R.id.orderStateIconIV);
        // Picks the state icon from the dispatch type: "1", "2" and "3" each have their own
        // drawable, and any other value, including null or "4", falls back to list_tab1.
        if ("1".equals(orderItemBean.getOrderDispatchType())) {
            stateIconImage.setBackgroundResource(R.drawable.list_tab4);
        } else if ("2".equals(orderItemBean.getOrderDispatchType())) {
            stateIconImage.setBackgroundResource(R.drawable.list_tab2);
        } else if ("3".equals(orderItemBean.getOrderDispatchType())) {
            stateIconImage.setBackgroundResource(R.drawable.list_tab3);
        } else {
            stateIconImage.setBackgroundResource(R.drawable.list_tab1);
        }
        // Type "4" shows the plan number unless objType is "0". A null objType also gives the plan
        // number, because !"0".equals(null) is true.
        if ("4".equals(orderItemBean.getOrderDispatchType())) {
            if (!"0".equals(objType)) {
                orderNumberText.setText("计划编号：" + orderItemBean.getPlanNo());
            } else {
                orderNumberText.setText("订单号：" + orderItemBean.getOrderNum());
            }
        } else {
            orderNumberText.setText("订单号：" + orderItemBean.getOrderNum());
        }


        orderStateText.setText("(" + orderItemBean.getOrderStateName() + ")");
        // The amount arrives as a string in hundredths and is divided by 100, so "12345" becomes
        // 123.45 before formatting. A blank amount leaves the text unchanged, and a non-numeric
        // one throws NumberFormatException.
        if (!StringUtil.isBlank(orderItemBean.getOrderAmount())) {
            double money = Double.parseDouble(orderItemBean.getOrderAmount()) / 100;
            moneyText.setText(AmountFormat.formatDouble(money) + "元");
        }
        /*屏蔽转单的报价*/
        if ("0".equals(orderItemBean.getIsBeingTransferred())) {
            moneyText.setVisibility(View.VISIBLE);
        } else {
            moneyText.setVisibility(View.GONE);
        }

        orderTimeText.setText("派单时间：" + orderItemBean.getDispatchDate());
        goodsRemarkText.setText(orderItemBean.getRemark());
        custServiceBill = orderItemBean.getCustServiceBill();
        custServiceName = orderItemBean.getCustServiceName();
        wlCompanyPhoneText.setText(custServiceName + "/" + custServiceBill);// 物流公司/电话
        companyNameText.setText(orderItemBean.getTenantName());
        companyNumText.setText(orderItemBean.getTrackingNum());
        placeOrderTimeText.setText(orderItemBean.getCreateDate());
        businessText.setText(orderItemBean.getBusiTypeName());
        goodsInfoText.setText(orderItemBean.getGoodsInfoStr());
        customerInfoText.setText(orderItemBean.getCustName() + "/" + orderItemBean.getCustLinkphone());

        // The route list is used without a null check, so a null array throws here.
        List<OrderRouteItemArray> Routes = orderItemBean.getOrderRouteArray();

        if (Routes.size() > 0) {
            for (int i = 0; i < Routes.size(); i++) {
                routeNames.add(Routes.get(i).getRouteName());
            }
        }
        // With no routes the tab strip is hidden and no pages are built.
        if (routeNames.size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            setupTabs(routeNames, orderItemBean);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    public void showCallDialog(String phoneNumber) {

        CommonDialogs.showCallDialog(this.getActivity(), phoneNumber,
                AppUtil.getString2(R.string.call_order_tips), false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.callPhoneIV:
                showCallDialog(custServiceBill);
                break;
            case R.id.orderDetailLL:
                // Opening shows the goods panel with an up arrow, and closing restores the down
                // arrow and hides it.
                if (detailExpanded) {
                    arrowImage.setBackgroundResource(R.drawable.ico_arrow_up);
                    goodsInfoLayout.setVisibility(View.VISIBLE);
                    detailExpanded = false;
                } else {
                    arrowImage.setBackgroundResource(R.drawable.ico_arrow_down);
                    goodsInfoLayout.setVisibility(View.GONE);
                    detailExpanded = true;
                }
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            contentBean = (ReceiveOrderDetailContentBean) args.getSerializable("EXTRA");
            orderItemBean = (ReceiveOrderDetailContentItemBean) args.getSerializable("itemBean");
            orderId = args.getString("orderId");
            objType = args.getString("objType");
        }
        // The inflated view is kept across view re-creation and reused, and initViews then runs on
        // it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_receive_order_page, parent, false);
        }
        initViews();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Sets the private mChildFragmentManager field of the support Fragment to null after
            // the view is gone. If a field of that name is missing or inaccessible, the checked
            // exception is rethrown as a RuntimeException.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
