/*
 * Shows one historical order. Each onResume asks HistoryOrderDetailRequest for the detail of the
 * order named by the intent extras, and the request answers through onSuccess or onLoadFailed.
 * onSuccess fills the header fields and shows or hides the pickup-voucher button and the
 * customer-service row. It also builds one RouteDetailFragment per route and shows them as
 * scrollable tabs through RoutePagerAdapter. routeItems and routeNames follow the latest response.
 * The click handler finishes the screen, folds the goods section open or shut, or calls customer
 * service.
 */
package com.zx.yiqianyiwlpt.ui.index.order.detailhistory;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.HistoryOrderDetailContentBean;
import com.zx.yiqianyiwlpt.bean.HistoryOrderDetailContentItemBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.order.action.HistoryOrderDetailCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.HistoryOrderDetailRequest;
import com.zx.yiqianyiwlpt.ui.index.order.detailneed.CirculaPhotosActivity;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 订单详情
 */
public class HistoryOrderDetailActivity extends BaseActivity implements View.OnClickListener,
    HistoryOrderDetailCallback {

  private TabLayout tabLayout;
  private List<Fragment> fragments;
  private ViewPager viewPager;
  private RoutePagerAdapter pagerAdapter;
  //订单下运单集合
  private LinkedList<HistoryOrderDetailContentItemBean> routeItems;
  //订单id
  private String orderId;
  //运单名称
  private List<String> routeNames;
  private ImageView arrowImage;
  private ImageView orderStateIcon;
  private ImageView callPhoneImage;
  private ImageView clickImage1;
  private ImageView clickImage2;
  private TextView orderNumberText;
  private TextView orderTimeText;
  private TextView orderStateText;
  private TextView moneyText;
  private TextView companyPhoneText;
  private RelativeLayout clickBottomLayout1;
  private RelativeLayout clickBottomLayout2;
  private LinearLayout orderDetailLayout;
  private LinearLayout goodsInfoLayout;
  private LinearLayout clickBottomLayout;
  /**
   * True while goodsInfoLayout is hidden. Each click on orderDetailLayout flips this flag together
   * with the arrow icon and the section's visibility.
   */
  private boolean collapsed = true;
  private RelativeLayout customLayout;
  /**
   * Phone number kept from the last successful response for the call button. It is stored even
   * when blank; in that case the row holding the button is hidden.
   */
  private String custServiceBill;
  //网络请求处理类
  private HistoryOrderDetailRequest presenter;
  private TextView companyNameText;
  private TextView companyNumText;
  private TextView placeOrderTimeText;
  private TextView businessText;
  private TextView goodsInfoText;
  private TextView customerInfoText;
  private TextView goodsRemarkText;
  private ScrollView outerScrollView;
  private String objType;
  private TextView rightText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history_order_detail);
    // The activity is passed in as click listener, and onClick finishes the screen for
    // R.id.leftLL.
    setupTitleBar(0, this, getString(R.string.order_detail_title), "", null);
    routeItems = new LinkedList<>();
    routeNames = new ArrayList<>();
    presenter = new HistoryOrderDetailRequest(this, this);
    // Extras are read before the first request, which only happens later in onResume, so orderId
    // and objType are set by then.
    readIntentExtras();
    initViews();
  }

  @Override
  protected void onResume() {
    super.onResume();
    loadData();
  }

  /**
   * 根据运单名称初始化Tablayout选项
   */
  private void setupTabs(List<String> routeNames, HistoryOrderDetailContentBean bean) {
    pagerAdapter.setRouteNames(routeNames);
    fragments = new ArrayList<>();
    for (int i = 0; i < bean.getOrderRouteArray().size(); i++) {
      HistoryOrderDetailContentItemBean itemBean = bean.getOrderRouteArray().get(i);
      fragments.add(RouteDetailFragment.newInstance(bean, itemBean, orderId));
    }
    pagerAdapter.setFragments(fragments);
    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
  }

  private void initViews() {
    pagerAdapter = new RoutePagerAdapter(getSupportFragmentManager());

    tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    viewPager = (ViewPager) findViewById(R.id.viewPager);

    outerScrollView = (ScrollView) super.findViewById(R.id.outer);

    // Deferred with post so the heights are read after layout has measured the views. The pager is
    // sized to the scroll view's height plus twice the tab strip's height; for example 1000 px and
    // a 100 px strip give 1200 px.
    outerScrollView.post(new Runnable() {
      @Override
      public void run() {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = outerScrollView.getHeight() + tabLayout.getHeight() + tabLayout.getHeight();
        viewPager.setLayoutParams(params);
      }
    });

    arrowImage = (ImageView) findViewById(R.id.arrowIV);
    arrowImage.setBackgroundResource(R.drawable.ico_arrow_down);
    orderStateIcon = (ImageView) findViewById(R.id.orderStateIconIV);
    callPhoneImage = (ImageView) findViewById(R.id.callPhoneIV);
    clickImage1 = (ImageView) findViewById(R.id.clickIV1);
    clickImage2 = (ImageView) findViewById(R.id.clickIV2);
    callPhoneImage.setOnClickListener(this);
    rightText = (TextView) findViewById(R.id.rightTV);
    orderNumberText = (TextView) findViewById(R.id.orderNumberTV);
    orderTimeText = (TextView) findViewById(R.id.orderTimeTV);
    orderStateText = (TextView) findViewById(R.id.orderStateTV);
    moneyText = (TextView) findViewById(R.id.moneyTV);
    companyPhoneText = (TextView) findViewById(R.id.wlCompanyPhoneTV);
    companyNameText = (TextView) findViewById(R.id.companyNameTV);
    companyNumText = (TextView) findViewById(R.id.companyNumTV);
    placeOrderTimeText = (TextView) findViewById(R.id.placeOrderTimeTV);
    businessText = (TextView) findViewById(R.id.businessTV);
    goodsInfoText = (TextView) findViewById(R.id.goodsInfoTV);
    customerInfoText = (TextView) findViewById(R.id.customerInfoTV);
    goodsRemarkText = (TextView) findViewById(R.id.goodsRemarkTV);
    clickBottomLayout1 = (RelativeLayout) findViewById(R.id.clickButtom1);
    clickBottomLayout2 = (RelativeLayout) findViewById(R.id.clickButtom2);
    customLayout = (RelativeLayout) findViewById(R.id.customRL);
    clickBottomLayout1.setOnClickListener(this);
    clickBottomLayout2.setOnClickListener(this);
    orderDetailLayout = (LinearLayout) findViewById(R.id.orderDetailLL);
    orderDetailLayout.setOnClickListener(this);
    clickBottomLayout = (LinearLayout) findViewById(R.id.clickButtomLL);
    // Hidden at start; only a click on orderDetailLL opens the goods section.
    clickBottomLayout.setVisibility(View.GONE);
    goodsInfoLayout = (LinearLayout) findViewById(R.id.goodsInfoLL);
    goodsInfoLayout.setVisibility(View.GONE);
  }

  private void readIntentExtras() {
    // Without extras, orderId and objType stay null. A bundle that lacks the keys gives ""
    // instead.
    Bundle bundle = this.getIntent().getExtras();
    if (bundle != null) {
      this.orderId = bundle.getString("orderId", "");
      this.objType = bundle.getString("objType", "");
    }
  }

  /**
   * Runs on every onResume, so coming back to the screen fetches again. routeItems is emptied
   * first so routes from the previous response are not kept next to the new ones.
   */
  public void loadData() {
    if (routeItems != null) {
      routeItems.clear();
    }
    pagerAdapter.notifyDataSetChanged();
    presenter.requestHistoryOrderDetail(orderId, objType);
  }

  @Override
  public void onSuccess(final HistoryOrderDetailContentBean bean) {
    // The literal comes first, so a null flag takes the else branch and hides the button. The
    // listener captures this bean, so the photos shown come from this response.
    if ("1".equals(bean.getHasTakeCertificateImg())) {
      rightText.setText("提货凭证");
      rightText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          List<String> resultList = bean.getImages();
          Intent intent = new Intent(HistoryOrderDetailActivity.this, CirculaPhotosActivity.class);
          intent.putStringArrayListExtra("list", (ArrayList<String>) resultList);
          startActivity(intent);
        }
      });
      rightText.setVisibility(View.VISIBLE);
    } else {
      rightText.setOnClickListener(null);
      rightText.setVisibility(View.GONE);
    }

    List<HistoryOrderDetailContentItemBean> orderRouteArray = bean.getOrderRouteArray();
    // With an empty route list, only the voucher button is updated; tabs and header fields keep
    // their previous values.
    if (orderRouteArray.size() > 0) {
      routeItems.addAll(orderRouteArray);
      routeNames.clear();
      // Titles are rebuilt in the same order as the routes, so they line up with the fragments
      // made in setupTabs.
      for (int i = 0; i < routeItems.size(); i++) {
        routeNames.add(routeItems.get(i).getRouteName());
      }

      pagerAdapter.notifyDataSetChanged();

      setupTabs(routeNames, bean);

      // Each of "1", "2" and "3" picks its own state icon. Any other value, null included, falls
      // back to list_tab1.
      if ("1".equals(bean.getOrderDispatchType())) {
        orderStateIcon.setBackgroundResource(R.drawable.list_tab4);
      } else if ("2".equals(bean.getOrderDispatchType())) {
        orderStateIcon.setBackgroundResource(R.drawable.list_tab2);
      } else if ("3".equals(bean.getOrderDispatchType())) {
        orderStateIcon.setBackgroundResource(R.drawable.list_tab3);
      } else {
        orderStateIcon.setBackgroundResource(R.drawable.list_tab1);
      }
      orderNumberText.setText("订单：" + bean.getOrderNum());
      orderStateText.setText("(" + bean.getOrderStateName() + ")");

      // The amount string is parsed as a double and divided by 100 before formatting; "12345"
      // becomes 123.45, then "元" is added. A non-numeric string throws NumberFormatException here.
      moneyText.setText(AmountFormat
          .formatDouble(Double.parseDouble(bean.getOrderAmount()) / 100) + "元");
      // The amount is shown only when the flag is exactly "0".
      if ("0".equals(bean.getIsBeingTransferred())){
        moneyText.setVisibility(View.VISIBLE);
      }else {
        moneyText.setVisibility(View.GONE);
      }

      // The row is hidden for a blank number; otherwise it shows name/number.
      if (StringUtil.isBlank(bean.getCustServiceBill())) {
        customLayout.setVisibility(View.GONE);
      } else {
        customLayout.setVisibility(View.VISIBLE);
        companyPhoneText.setText(bean.getCustServiceName() + "/" + bean.getCustServiceBill());
      }
      custServiceBill = bean.getCustServiceBill();

      companyNameText.setText(bean.getTenantName());
      companyNumText.setText(bean.getTrackingNum());
      placeOrderTimeText.setText(bean.getCreateDate());
      orderTimeText.setText(bean.getDispatchDate());
      businessText.setText(bean.getBusiTypeName());
      goodsInfoText.setText(bean.getGoodsInfoStr());
      customerInfoText.setText(bean.getCustName() + "/" + bean.getCustLinkphone());
      goodsRemarkText.setText(bean.getRemark());
    }
  }

  /**
   * Opens the shared call dialog for the given number with the call tip text, passing false as the
   * last flag.
   */
  public void showCallDialog(String mobile) {
    CommonDialogs
        .showCallDialog(HistoryOrderDetailActivity.this, mobile,
            AppUtil.getString2(R.string.call_order_tips), false);
  }

  /**
   * Nothing is done, so the screen keeps whatever it showed before.
   */
  @Override
  public void onLoadFailed() {

  }


  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.leftLL:
        finish();
        break;
      case R.id.orderDetailLL:
        if (collapsed) {
          arrowImage.setBackgroundResource(R.drawable.ico_arrow_up);
          goodsInfoLayout.setVisibility(View.VISIBLE);
          collapsed = false;
        } else {
          arrowImage.setBackgroundResource(R.drawable.ico_arrow_down);
          goodsInfoLayout.setVisibility(View.GONE);
          collapsed = true;
        }
        break;

      case R.id.callPhoneIV:
        // Uses the number from the last successful response; before any response it is null.
        showCallDialog(custServiceBill);
        break;
    }
  }
}
