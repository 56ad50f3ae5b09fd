/*
 * Shows one route of a historical order inside the tabbed pager. newInstance packs the whole order
 * bean, the route item and the order id into arguments. onCreateView unpacks them, and
 * bindRouteView fills the labels, the goods list and the node-operation list. bindRouteView also
 * keeps the route's address, coordinates and vehicle data in fields for the navigation click.
 * Navigation uses the AMap app by address keyword when it is installed; otherwise it uses the
 * built-in GaodeNaviActivity once the required permissions are held. Other clicks open exception
 * feedback, a customer web page, or fold the work-dot section.
 */
package com.zx.yiqianyiwlpt.ui.index.order.detailhistory;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.zx.yiqianyiwlpt.bean.HistoryOrderDetailContentBean;
import com.zx.yiqianyiwlpt.bean.HistoryOrderDetailContentItemBean;
import com.zx.yiqianyiwlpt.bean.NodeItemBean;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;
import com.zx.yiqianyiwlpt.ui.index.exceptionmanage.ExceptionBackActivity;
import com.zx.yiqianyiwlpt.ui.permission.PermissionFragment;
import com.zx.yiqianyiwlpt.ui.webview.WebViewDetailActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.map.gaode.navi.GaodeNaviActivity;
import com.zx.yiqianyiwlpt.widget.view.FullyLinearLayoutManager;

import java.util.List;

/**
 * 运单详情Fragment
 *
 */
public class RouteDetailFragment extends PermissionFragment implements View.OnClickListener {

  private static final String TAG = "com.zx.yiqianyiwlpt.ui.index.order.detailhistory.b";
  /**
   * True while workDotLayout is hidden. bindRouteView resets it to true on every bind, and each
   * contentLL click flips it.
   */
  private boolean expanded = true;
  private LinearLayout workDotLayout;
  private ImageView arrowImage;
  //运单item的代替对象
  private HistoryOrderDetailContentItemBean itemBean;
  //订单详情总的代替对象
  private HistoryOrderDetailContentBean contentBean;
  private View rootView;
  private SystemConfigDbUtil dataManager;
  private String orderId;
  /**
   * Stays "" when no arguments were set, so the web URL is then only the config value.
   */
  private String custId = "";
  /**
   * routeAddress, latitude and longitude are set by bindRouteView from the route item. The
   * coordinates stay strings and are only parsed when the built-in navigator starts.
   */
  private String routeAddress;
  private String latitude;
  private String longitude;

  /**
   * Vehicle details handed to the built-in navigator; a new object is built on every bind.
   */
  private AMapCarInfo carInfo;

  //fragment实例运单的初始化传递数据
  public static RouteDetailFragment newInstance(HistoryOrderDetailContentBean contentBean,
                                                HistoryOrderDetailContentItemBean itemBean, String orderId) {
    LogUtil.logDebug(TAG, "PageFragment...");
    // Data travels in the arguments, which the framework restores when it recreates the fragment.
    // Both beans must be Serializable for putSerializable.
    Bundle b = new Bundle();
    b.putSerializable("EXTRA", contentBean);
    b.putString("orderId", orderId);
    b.putSerializable("itemBean", itemBean);

    RouteDetailFragment fragment = new RouteDetailFragment();
    fragment.setArguments(b);
    return fragment;
  }


  /*
 * 开启导航
 */
  private void startNavigation(double lon, double lat, String address) {

    // 起点位置
    if (SysStaticDataService.location == null ||
        (SysStaticDataService.location.getLatitude() == Double.MIN_VALUE &&
            SysStaticDataService.location.getLongitude() == Double.MIN_VALUE)) {
      AppUtil.showToast("未获取到位置信息");
      return;
    }

    Intent intent = new Intent(AppUtil.getAppContext(), GaodeNaviActivity.class);
    intent.putExtra("startLatitude", SysStaticDataService.location.getLatitude());
    intent.putExtra("startLongitude", SysStaticDataService.location.getLongitude());
    intent.putExtra("startNeedCovert", false);
    intent.putExtra("startDetailAddress", SysStaticDataService.address);

    // 终点位置
    intent.putExtra("endLatitude", lat);
    intent.putExtra("endLongitude", lon);
    intent.putExtra("endNeedCovert", true);
    intent.putExtra("endDetailAddress", address);

    intent.putExtra("AMapCarInfo", carInfo);
    startActivity(intent); // 启动GPS导航
  }

  //绑定运单相关界面相关字段处理
  public void bindRouteView(HistoryOrderDetailContentItemBean itemBean) {
    TextView exceptionFeedTV = (TextView) rootView.findViewById(R.id.exceptionFeedTV);
    exceptionFeedTV.setOnClickListener(this);

    arrowImage = (ImageView) rootView.findViewById(R.id.arrowIV);
    arrowImage.setBackgroundResource(R.drawable.ico_arrow_down);
    LinearLayout contentLL = (LinearLayout) rootView.findViewById(R.id.contentLL);
    workDotLayout = (LinearLayout) rootView.findViewById(R.id.workDotLL);
    workDotLayout.setVisibility(View.GONE);
    expanded = true;
    contentLL.setOnClickListener(this);
    LinearLayout dotInfoLL = (LinearLayout) rootView.findViewById(R.id.dotInfoLL);
    dotInfoLL.setOnClickListener(this);

    TextView dotCompanyNameTV = (TextView) rootView.findViewById(R.id.dotCompanyNameTV);
    TextView dotCompanyStateTV = (TextView) rootView.findViewById(R.id.dotCompanyStateTV);
    TextView workAddressTV = (TextView) rootView.findViewById(R.id.workAddressTV);
    TextView pickUpTimeTitleTV = (TextView) rootView.findViewById(R.id.pickUpTimeTitleTV);
    TextView pickUpTimeTV = (TextView) rootView.findViewById(R.id.pickUpTimeTV);
    TextView phoneNumberTV = (TextView) rootView.findViewById(R.id.phoneNumberTV);
    TextView linkPhoneTV = (TextView) rootView.findViewById(R.id.linkPhoneTV);
    TextView remarkTV = (TextView) rootView.findViewById(R.id.remarkTV);
    TextView merchandiserTV = (TextView) rootView.findViewById(R.id.merchandiserTV);
    TextView orderNumTV = (TextView) rootView.findViewById(R.id.orderNumTV);
    TextView receiveCustNameTV = (TextView) rootView.findViewById(R.id.receiveCustNameTV);
    TextView workContactTV = (TextView) rootView.findViewById(R.id.workContactTV);

    LinearLayout navigationLL = (LinearLayout) rootView.findViewById(R.id.navigationLL);
    navigationLL.setOnClickListener(this);

    // These fields are read later by the navigation click and by onRequestPermissionsResult.
    this.routeAddress = itemBean.getRouteAddress();
    this.latitude = itemBean.getLatitude();
    this.longitude = itemBean.getLongitude();
    this.carInfo = new AMapCarInfo();
    carInfo.setCarNumber(itemBean.getPlateNumber());
    carInfo.setVehicleLoad(itemBean.getVehicleLoad());
    carInfo.setVehicleWeight(itemBean.getVehicleWeight());
    carInfo.setVehicleLength(itemBean.getVehicleLength());
    carInfo.setVehicleWidth(itemBean.getVehicleWidth());
    carInfo.setVehicleHeight(itemBean.getVehicleHeight());

    dotCompanyNameTV.setText(itemBean.getRouteName());
    dotCompanyStateTV.setText("");
    // The label text gets a full-width colon added after it.
    pickUpTimeTitleTV.setText(itemBean.getDisplayDateName() + "：");
    pickUpTimeTV.setText(itemBean.getDisplayDate());

    workAddressTV.setText(itemBean.getRouteAddress());

    workContactTV.setText(itemBean.getLinkManName());

    phoneNumberTV.setText(itemBean.getLinkBill());
    linkPhoneTV.setText(itemBean.getLinkPhone());
    remarkTV.setText(itemBean.getRemark());
    merchandiserTV.setText(itemBean.getMerchandiser());
    orderNumTV.setText(itemBean.getOrderNum());
    receiveCustNameTV.setText(itemBean.getReceiveCustName());

    RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
    GoodsInfoAdapter2 adapter = new GoodsInfoAdapter2();
    // The lists are handed to the adapters after the adapters are attached to their RecyclerViews.
    List<GoodsInfoItemBean> datas = itemBean.getGoodsInfoArray();
    recyclerView.setAdapter(adapter);
    adapter.setData(datas);

    RecyclerView dealDotRecyclerView = (RecyclerView) rootView.findViewById(R.id.dealDotRecyclerView);
    dealDotRecyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
    DotDealAdapter dotDealAdapter = new DotDealAdapter(getActivity());
    List<NodeItemBean> nodeItemBeens = itemBean.getNodeOperationArray();
    dealDotRecyclerView.setAdapter(dotDealAdapter);
    dotDealAdapter.setData(nodeItemBeens);
  }


  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.contentLL:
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
      case R.id.exceptionFeedTV:
        // Feedback receives the order id, the route's work type and route id, and the route
        // address as work name.
        Intent exceptionIntent = new Intent(getActivity(), ExceptionBackActivity.class);
        exceptionIntent.putExtra("orderId", orderId);
        exceptionIntent.putExtra("workType", itemBean.getWorkType());
        exceptionIntent.putExtra("orderRouteId", itemBean.getOrdRouteId());
        exceptionIntent.putExtra("workName", itemBean.getRouteAddress());
        getActivity().startActivity(exceptionIntent);

        break;
      case R.id.dotInfoLL:
        //加载网页需要传入的参数
        String urlStr = dataManager.getCfgValueByName("OPER_INITST_URL") + custId;
        Intent dotIntent = new Intent(getActivity(), WebViewDetailActivity.class);
        dotIntent.putExtra("title", AppUtil.getString2(R.string.dot_deal_title));
        dotIntent.putExtra("url", urlStr);
        startActivity(dotIntent);
        break;
      case R.id.navigationLL: {
        LogUtil.logDebug(TAG, "routeAddress:" + routeAddress);
        // Blank coordinates stop here with a toast, before any parsing.
        if (StringUtil.isBlank(latitude) || StringUtil.isBlank(longitude)) {
          AppUtil.showToast("未获取到位置信息");
          return;
        }
        // 检查是否安装了高德地图，有则使用高德地图导航
        if (isPackageInstalled(getActivity(), "com.autonavi.minimap")) {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          intent.addCategory(Intent.CATEGORY_DEFAULT);
          String paramStr = "androidamap://keywordNavi?sourceApplication=DemoApp&keyword=" + Uri.encode(routeAddress) + "&style=2";
          intent.setData(Uri.parse(paramStr));
          startActivity(intent);
        } else {
          // 未安装高德地图时先申请权限，再使用内置导航
          boolean isNeedPermission = requestMissingPermissions(requiredPermissions);
          if (!isNeedPermission) {
            LogUtil.logDebug(TAG, "isNeedPermission:" + isNeedPermission);
            startNavigation(Double.parseDouble(longitude), Double.parseDouble(latitude), routeAddress);
          }
        }
      }
      break;
      default:
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LogUtil.logDebug(TAG, "onCreateView...");
    // dataManager is fetched here, before any click that needs it can happen.
    dataManager = SystemConfigDbUtil.getInstance(getActivity());
    //获得前一个Acity传递过来的数据
    Bundle b = getArguments();
    // Without arguments, contentBean, orderId and itemBean stay null and custId stays "".
    if (b != null) {
      this.contentBean = (HistoryOrderDetailContentBean) b.getSerializable("EXTRA");
      this.orderId = b.getString("orderId");
      this.custId = contentBean.getCustId();
      this.itemBean = (HistoryOrderDetailContentItemBean) b.getSerializable("itemBean");
    }

    // The inflated view is reused when the view is recreated. bindRouteView still runs each time,
    // so the work-dot section closes again.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_history_page, container, false);
    }
    bindRouteView(itemBean);
    return rootView;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only results for request code 111 are handled. Navigation starts only when every permission
    // was granted; otherwise nothing happens.
    if (requestCode == 111) {
      // 重新检查是否获取到全部权限进行判断
      if (isAllGranted(grantResults)) {
        // 开启导航
        startNavigation(Double.parseDouble(longitude), Double.parseDouble(latitude), routeAddress);
      }
    }
  }
}
