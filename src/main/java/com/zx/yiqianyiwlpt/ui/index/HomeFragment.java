/*
 * Builds the home screen fragment: it inflates the layout, wires tiles that open the order,
 * bidding, exception, statistics and history activities, and shows badge counts, the current
 * order, the current vehicle and ad content that HomePresenter pushes in through the HomeInfoView
 * callbacks. Data is requested from the presenter on every resume and after a pull-to-refresh.
 * Three dialogs share fields with presenter callbacks: the car picker creates carList and
 * carAdapter, which showCarList later refills. The usage grid and the unlock tip create
 * usageDialog and lockDialog, which hideLoadingDialog and showLoadingDialog dismiss after flipping
 * carStatus. carStatus picks both the status icon and which dialog a status tap opens.
 */
package com.zx.yiqianyiwlpt.ui.index;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.selectcars.GridAdapter;
import com.zx.yiqianyiwlpt.adapter.selectcars.SelectCarsAdapter;
import com.zx.yiqianyiwlpt.bean.MyCarsBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.database.StaticDataDbUtil;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpFragment;
import com.zx.yiqianyiwlpt.home.HomeInfoView;
import com.zx.yiqianyiwlpt.home.HomePresenter;
import com.zx.yiqianyiwlpt.ui.index.bid.BidAndRobActivity;
import com.zx.yiqianyiwlpt.ui.index.exceptionmanage.ExceptionManageActivity;
import com.zx.yiqianyiwlpt.ui.index.order.HistoryOrderActivity;
import com.zx.yiqianyiwlpt.ui.index.order.NeedDealOrderActivity;
import com.zx.yiqianyiwlpt.ui.index.order.ReceiveOrderActivity;
import com.zx.yiqianyiwlpt.ui.index.order.detailneed.NeedDealOrderDetailActivity;
import com.zx.yiqianyiwlpt.ui.index.statistics.StatisActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 主页界面
 */
public class HomeFragment extends MvpFragment implements View.OnClickListener, SelectCarsAdapter.OnCarSelectedListener, HomeInfoView, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Tag passed to LogUtil.logDebug for every debug line in this fragment.
     */
    private static final String TAG = "com.zx.yiqianyiwlpt.ui.index.a";

    private LinearLayout adContainer;// 广告布局
    private ImageView adImage;// 主图广告图片
    private TextView orderTaskNumText;// 一次式作业任务数量
    private TextView bidRobNumText;// 抢标数量
    private TextView waitTaskNumText;// 待作业任务数量
    private TextView exceptionNumText;// 异常管理数量
    private View rootView;
    private PullToRefreshView refreshView;

    /**
     * Set only by setCurrentOrderNum; a blank value makes the current-order tile show a toast
     * instead of opening details.
     */
    private String orderNo;// 当前订单编号
    /**
     * orderId and objType are filled by presenter callbacks and sent as the "orderId" and
     * "objType" extras to the order detail screen.
     */
    private String orderId;// 当前订单id
    private String objType;// 当前订单objType
    private StaticDataDbUtil dictionary;

    private TextView orderIdText;// 当前订单编号
    private TextView orderStatusText;// 当前订单状态
    private TextView carNumText;// 当前车牌号
    /**
     * Compared against ServerConfig.yesFlag to choose the status icon and text, and to choose
     * between the unlock tip and the usage grid on tap.
     */
    private String carStatus;// 车辆状态
    private TextView carStatusText;
    private ImageView carStatusImage;
    private ImageView changeImage;

    private SelectCarsAdapter carAdapter;
    private Dialog carDialog;
    /**
     * Created fresh on each change-car tap and shared with carAdapter; showCarList refills it and
     * onItemClick2 reads ids from it by position.
     */
    private LinkedList<MyCarsBean.MyCarsItemBean> carList;
    private Dialog usageDialog;
    private Dialog lockDialog;
    /**
     * Display labels for the usage grid; a grid position indexes this list, and each label is a
     * key into usageNameMap.
     */
    private ArrayList<String> usageItems;
    /**
     * Maps each usage label to the value that is joined and sent to lockCar; both collections are
     * reloaded from the dictionary on each usage dialog.
     */
    private HashMap<String, String> usageNameMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The dictionary must be set before initViews and before any dialog reads usage codes from
        // it.
        dictionary = StaticDataDbUtil.getInstance(getActivity());
        initViews();
        return rootView;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so every cast of presenter to HomePresenter in this class
        // relies on that method returning a HomePresenter.
        return newPresenter();
    }

    @Override
    public void onResume() {
        // Reloads home data on every return to the screen, so counts and car state refresh after
        // the opened activities close.
        refreshData();
        super.onResume();
    }

    private void initViews() {
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.main_pull_refresh_view);
        // Only header pulls are enabled; footer refresh is off, so onHeaderRefresh is the only
        // refresh entry point.
        refreshView.setOrientation(LinearLayout.VERTICAL);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setFooterRefreshEnable(false);
        // 广告区域
        adContainer = (LinearLayout) rootView.findViewById(R.id.viewPageParentLL);
        // The presenter receives the ad image and container and reports back through showAdLayout,
        // showMessage and setAdVisibility.
        adImage = (ImageView) rootView.findViewById(R.id.defaultAdIV);
        ((HomePresenter) presenter).showAdView(adImage, adContainer);
        // 当前订单
        orderIdText = (TextView) rootView.findViewById(R.id.currentOrderIdTV);
        orderStatusText = (TextView) rootView.findViewById(R.id.currentOrderStatusTV);
        // 当前车辆
        carNumText = (TextView) rootView.findViewById(R.id.currentNumTV);
        carStatusText = (TextView) rootView.findViewById(R.id.currentCarStatusTV);
        carStatusImage = (ImageView) rootView.findViewById(R.id.currentCarStatusIV);
        changeImage = (ImageView) rootView.findViewById(R.id.changeIV);
        // 当前订单跳转
        RelativeLayout currentOrderLayout = (RelativeLayout) rootView.findViewById(R.id.currentOrderRL);
        // 当前用车跳转
        RelativeLayout currentCarLayout = (RelativeLayout) rootView.findViewById(R.id.currentCarRL);
        // 一次式作业
        RelativeLayout orderTaskLayout = (RelativeLayout) rootView.findViewById(R.id.orderTaskRL);
        // 待作业任务
        RelativeLayout waitTaskLayout = (RelativeLayout) rootView.findViewById(R.id.waitTaskRL);
        // 历史作业任务
        RelativeLayout historyTaskLayout = (RelativeLayout) rootView.findViewById(R.id.historyTaskRL);
        // 抢标
        RelativeLayout bidRobLayout = (RelativeLayout) rootView.findViewById(R.id.bidRobOrderRL);
        // 异常管理
        RelativeLayout exceptionManageLayout = (RelativeLayout) rootView.findViewById(R.id.exceptionManageRL);
        // 数据统计
        RelativeLayout dataStatisticsLayout = (RelativeLayout) rootView.findViewById(R.id.dataStatisticsRL);

        orderTaskNumText = (TextView) rootView.findViewById(R.id.orderTaskNumIV);
        bidRobNumText = (TextView) rootView.findViewById(R.id.bidRobOrderNumIV);
        waitTaskNumText = (TextView) rootView.findViewById(R.id.waitTaskNumIV);
        exceptionNumText = (TextView) rootView.findViewById(R.id.exceptionManageNumIV);

        // The icon and the text of the car status share one case in onClick, so tapping either
        // opens the same dialog.
        carStatusImage.setOnClickListener(this);
        carStatusText.setOnClickListener(this);
        changeImage.setOnClickListener(this);
        currentOrderLayout.setOnClickListener(this);
        currentCarLayout.setOnClickListener(this);
        orderTaskLayout.setOnClickListener(this);
        waitTaskLayout.setOnClickListener(this);
        historyTaskLayout.setOnClickListener(this);
        bidRobLayout.setOnClickListener(this);
        exceptionManageLayout.setOnClickListener(this);
        dataStatisticsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for branches that only show a toast, request a permission or open a dialog,
        // so the final check starts nothing for them.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.currentOrderRL:
                // No order number means there is nothing to open, so the tap ends with a toast.
                if (StringUtil.isBlank(orderNo)) {
                    AppUtil.showToast(getString(R.string.no_current_order));
                    return;
                }
                // Without READ_PHONE_STATE this tap only asks for the permission and opens
                // nothing; the user has to tap again once it is granted to reach the detail
                // screen.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                } else {
                    intent = new Intent(getActivity(), NeedDealOrderDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("objType", objType);
                }
                break;

            case R.id.currentCarStatusIV:
            case R.id.currentCarStatusTV:
                // yesFlag is the state shown as "unlock state" with a warning icon, and a tap in
                // that state offers lockCar(true); any other value opens the usage grid instead.
                if (ServerConfig.yesFlag.equals(carStatus)) {
                    showUnlockDialog();
                } else {
                    showUsageDialog();
                }

                break;

            case R.id.changeIV:

                // A new list is made before the request so that showCarList, whenever the
                // presenter calls it, fills the list bound to the adapter built below.
                carList = new LinkedList<>();
                ((HomePresenter) presenter).requestMyCars();
                carAdapter = new SelectCarsAdapter(getActivity(), carList);
                carAdapter.setListener(this);
                carDialog = CommonDialogs.showRecyclerDialog(getActivity(), getString(R.string.select_cars_tips), carAdapter,
                        getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                carDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Selection is single-valued, since onItemClick2 clears the map
                                // before adding, so the loop applies the first entry and returns;
                                // an empty map falls through to the toast.
                                Map<Integer, String> selections = carAdapter.getSelections();
                                for (Map.Entry<Integer, String> userMap : selections.entrySet()) {
                                    String id = userMap.getValue();
                                    // "-1" is the id of the extra entry that showCarList appends,
                                    // and it is sent to setCarSetting as an empty id.
                                    if ("-1".equals(id)) {
                                        id = "";
                                    }
                                    ((HomePresenter) presenter).setCarSetting(id);
                                    carDialog.dismiss();
                                    return;
                                }
                                AppUtil.showToast(getString(R.string.please_select));
                            }
                        });
                // The dialog's RecyclerView gets its layout manager only after showRecyclerDialog
                // returns, because the view is looked up from the created dialog.
                RecyclerView recyclerView = (RecyclerView) carDialog.findViewById(R.id.recycleViewRV);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                break;

            case R.id.waitTaskRL:// 待作业订单
                intent = new Intent(getActivity(), NeedDealOrderActivity.class);
                break;

            case R.id.orderTaskRL:// 一次性作业
                intent = new Intent(getActivity(), ReceiveOrderActivity.class);
                break;

            case R.id.bidRobOrderRL:// 跳转抢标列表
                intent = new Intent(getActivity(), BidAndRobActivity.class);
                break;

            case R.id.exceptionManageRL:// 异常管理跳转
                intent = new Intent(getActivity(), ExceptionManageActivity.class);
                break;

            case R.id.dataStatisticsRL:
                intent = new Intent(getActivity(), StatisActivity.class);
                break;

            case R.id.historyTaskRL:
                intent = new Intent(getActivity(), HistoryOrderActivity.class);
                break;

            default:
                return;
        }
        // Only branches that built an intent navigate; the permission-request path and the dialog
        // paths end here without starting anything.
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void showUsageDialog() {
        // Both lookups use dictionary type "5", so labels and their mapped values come from the
        // same set and stay aligned.
        usageItems = new ArrayList<>(dictionary.getCodeNameList("5"));
        usageNameMap = dictionary.getCodeNameValueMap("5");
        usageDialog = CommonDialogs.showGridDialog(getActivity(), usageItems, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping an unselected cell clears the map and selects it; tapping the
                        // selected cell finds a non-blank entry, so it only clears, which gives
                        // single select with toggle-off.
                        Map<Integer, String> usageSelectMap = getUsageSelection();
                        String selectMap = usageSelectMap.get(position);
                        String usage = usageItems.get(position);
                        usageSelectMap.clear();
                        if (StringUtil.isBlank(selectMap)) {
                            usageSelectMap.put(position, usage);
                        }
                        LogUtil.logDebug(TAG, "usageSelectTextMap:" + usageSelectMap.toString());
                        getUsageAdapter().notifyDataSetChanged();
                    }
                }, AppUtil.getString2(R.string.confirm1),
                AppUtil.getString2(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        usageDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entries hold usage labels, as put by onItemClick; each label is turned
                        // into its mapped value for the request.
                        Map usageSelectMap = getUsageSelection();

                        if (usageSelectMap.size() == 0) {
                            AppUtil.showToast(getString(R.string.please_select));
                        } else {
                            StringBuilder tempUsage = new StringBuilder();
                            StringBuilder tempUsageName = new StringBuilder();
                            Iterator iter = usageSelectMap.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                String key = (String) entry.getValue();
                                // With one selection "A" mapped to "a1", tempUsage becomes "a1,"
                                // and the substring below strips the trailing comma, sending "a1"
                                // to lockCar(false, ...).
                                tempUsage.append(usageNameMap.get(key));
                                tempUsage.append(",");
                                tempUsageName.append(key);
                                tempUsageName.append(",");
                            }
                            // The trim is safe only because the empty map case was handled above,
                            // so each builder holds at least one value and a comma.
                            LogUtil.logDebug(TAG, "tempUsageName:" + tempUsageName.substring(0, tempUsageName.length() - 1));
                            LogUtil.logDebug(TAG, "tempUsageName:" + tempUsage.substring(0, tempUsage.length() - 1));
                            ((HomePresenter)presenter).lockCar(false, tempUsage.substring(0, tempUsage.length() - 1));
                        }
                    }
                });
    }

    private Map<Integer, String> getUsageSelection() {
        // Reads the selection map held by the grid's adapter, so it needs usageDialog to exist and
        // to contain R.id.gridView.
        return getUsageAdapter().getSelectedMap();
    }

    private GridAdapter getUsageAdapter() {
        // The cast assumes showGridDialog installs a GridAdapter on the dialog's grid.
        return (GridAdapter) ((GridView) usageDialog.findViewById(R.id.gridView)).getAdapter();
    }


    private void showUnlockDialog() {
        // The first listener only dismisses; the second sends lockCar(true, "") and leaves
        // lockDialog open, which showLoadingDialog dismisses later.
        lockDialog = CommonDialogs.showThemedTipsDialog(getActivity(), AppUtil.getString2(R.string.car_unlock_state_message), "", AppUtil.getString2(R.string.confirm), AppUtil.getString2(R.string.cancel), -1, -1, -1, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomePresenter) presenter).lockCar(true, "");
            }
        });
    }

    private void updateCarStatusView() {
        // Keeps icon and text in step with carStatus; any value other than yesFlag, including
        // null, shows the locked state.
        if (ServerConfig.yesFlag.equals(carStatus)) {
            carStatusImage.setImageResource(R.drawable.index_ico_warn);
            carStatusText.setText(AppUtil.getString2(R.string.car_unlock_state));
        } else {
            carStatusImage.setImageResource(R.drawable.index_ico_using);
            carStatusText.setText(AppUtil.getString2(R.string.car_locked_state));
        }
    }

    /**
     * 说明：设置订单编号
     */
    @Override
    public void setCurrentOrderNum(String num) {
        orderNo = num;
        // String concatenation turns a null number into the text "null" after the title.
        orderIdText.setText(AppUtil.getString2(R.string.order_title) + num);
    }

    /**
     * 当前订单状态
     */
    @Override
    public void setOrderStateName(String deployStatus) {
        orderStatusText.setText(AppUtil.getString2(R.string.status_title) + deployStatus);
    }

    /**
     * 当前作业任务数量，一次式作业
     */
    @Override
    public void setOrderTaskNum(String num) {
        // All four count setters share setBadgeCount, so they hide on blank or zero and cap large
        // values in the same way.
        setBadgeCount(num, orderTaskNumText);
    }

    /**
     * 抢标数量
     */
    @Override
    public void setBiddingTaskNum(String num) {
        setBadgeCount(num, bidRobNumText);
    }

    /**
     * 待作业任务数量
     */
    @Override
    public void setHoldTaskNum(String num) {
        setBadgeCount(num, waitTaskNumText);
    }

    /**
     * 说明：异常管理数量
     */
    @Override
    public void setExceptionNum(String num) {
        setBadgeCount(num, exceptionNumText);
    }

    /**
     * 显示当前车辆车牌号
     */
    @Override
    public void setPlateNumber(String plateNumber) {
        // The view shows the title resource followed by the plate; a null plate is appended as
        // "null" by StringBuilder.
        StringBuilder numberMeg = new StringBuilder();
        numberMeg.append(AppUtil.getString2(R.string.car_num_title));
        numberMeg.append(plateNumber);
        LogUtil.logDebug(TAG, "setCurrentVehiclePlateNumber:" + numberMeg);
        carNumText.setText(numberMeg.toString());
    }

    /**
     * 设置当前车辆锁车解锁状态
     *
     * @param carState 车辆状态
     */
    @Override
    public void setVehicleLockState(String carState) {
        // The field is stored before the view update, because updateCarStatusView and later status
        // taps both read carStatus.
        carStatus = carState;
        updateCarStatusView();
    }

    /**
     * 设置数字角标
     */
    public void setBadgeCount(String content, TextView textView) {
        // Blank content hides the badge without parsing.
        if (StringUtil.isBlank(content)) {
            textView.setVisibility(View.GONE);
        } else {
            // Integer.valueOf throws NumberFormatException on non-numeric text, so callers must
            // pass digits or blank.
            int messageNum = Integer.valueOf(content);
            // Example: "120" shows the max-count string, "5" shows "5", "0" hides the badge, and a
            // negative value leaves visibility and text as they were.
            if (messageNum > 0) {
                content = messageNum > 99 ? AppUtil.getString2(R.string.message_count_max_number) : content;
                textView.setVisibility(View.VISIBLE);
                textView.setText(content);
            } else if (messageNum == 0) {
                textView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 刷新activity fragment
     */
    @Override
    public void refreshFragment() {
        // Only forwards to the superclass; it adds no behavior here.
        super.refreshFragment();
    }


    /**
     * 显示公告
     */
    @Override
    public void setNoticeContent(String content) {
        // A blank notice makes no dialog, so repeated calls without content show nothing.
        if (StringUtil.isBlank(content)) {
            return;
        }
        final Dialog noticeDialog = new Dialog(getActivity(), R.style.theme_dialog_common);
        noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noticeDialog.setContentView(R.layout.dialog_update_view);
        ((TextView) noticeDialog.findViewById(R.id.dialogTitleTV)).setText(AppUtil.getString2(R.string.notice));
        TextView noticeContextView = ((TextView) noticeDialog.findViewById(R.id.dialogMessageTV));
        // Content is rendered as HTML and made scrollable, so long notices fit the fixed dialog.
        noticeContextView.setText(Html.fromHtml(content));
        noticeContextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        ((Button) noticeDialog.findViewById(R.id.ok)).setText(getString(R.string.confirm));
        ((Button) noticeDialog.findViewById(R.id.cancel)).setVisibility(View.GONE);
        ((Button) noticeDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });
        // Touching outside does not close the dialog, so the OK button is the on-screen way to
        // dismiss it; cancel is hidden above.
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    /**
     * 保存当前订单objType
     */
    @Override
    public void setObjType(String objType) {
        this.objType = objType;
    }

    /**
     * 显示广告栏
     *
     * @param frameLayout 广告布局
     */
    @Override
    public void showAdLayout(FrameLayout frameLayout, int top) {
        // Index 0 places the presenter's ad frame ahead of views already in the container.
        adContainer.addView(frameLayout, 0);
    }

    @Override
    public void showMessage(String url) {
        // Picasso loads the URL asynchronously and fit() scales the image to the ImageView's
        // measured bounds.
        Picasso.with(getActivity()).load(url).fit().into(adImage);
    }

    protected HomePresenter newPresenter() {
        // Built with the host activity and this fragment as the HomeInfoView that receives every
        // callback above.
        return new HomePresenter(getActivity(), this);
    }

    /**
     * 保存当前订单id
     */
    @Override
    public void setCurrentOrderId(String id) {
        // Kept for the "orderId" extra; orderNo, not this field, decides whether the current-order
        // tile can open.
        orderId = id;
    }


    @Override
    public void onItemClick2(int position) {
        // The position indexes carList directly, so it includes the "-1" entry that showCarList
        // appends.
        String id = carList.get(position).getId();
        Map<Integer, String> carsMap = carAdapter.getSelections();
        String carId = carsMap.get(position);
        // Same toggle as the usage grid: an unselected row replaces any other selection, and a
        // selected row clears the map, so at most one car is held.
        if (StringUtil.isBlank(carId)) {
            carsMap.clear();
            carsMap.put(position, id);
        } else {
            carsMap.clear();
        }
        // Redraws rows so the adapter can show the changed selection.
        carAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdVisibility(int visibility) {
        // Only the default ad image changes; the container and any frame added by showAdLayout
        // keep their visibility.
        adImage.setVisibility(visibility);
    }

    private void refreshData() {
        ((HomePresenter) presenter).loadHomeIfLoggedIn();

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The reload runs after a 1000 ms delay, and the header is closed right after the reload
        // call returns, not when its data arrives.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData();
                refreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void showCarList(List<MyCarsBean.MyCarsItemBean> carList) {
        // Needs carList and carAdapter from the change-car branch of onClick; the new items
        // replace the list's contents in place.
        this.carList.clear();
        this.carList.addAll(carList);
        MyCarsBean myCarsBean = new MyCarsBean();
        // An inner-class instance needs an outer MyCarsBean, so one is made just to build the
        // appended entry whose id "-1" becomes an empty id on confirm.
        MyCarsBean.MyCarsItemBean nullBean = myCarsBean.new MyCarsItemBean();
        nullBean.setId("-1");
        this.carList.addLast(nullBean);
        carAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadingDialog() {
        // Sets the field to noFlag, redraws, and dismisses lockDialog, so it needs
        // showUnlockDialog to have created that dialog.
        carStatus = ServerConfig.noFlag;
        updateCarStatusView();
        lockDialog.dismiss();
    }

    @Override
    public void hideLoadingDialog() {
        // Sets the field to yesFlag, redraws, and dismisses usageDialog, so it needs
        // showUsageDialog to have created that dialog.
        carStatus = ServerConfig.yesFlag;
        updateCarStatusView();
        usageDialog.dismiss();
    }
}
