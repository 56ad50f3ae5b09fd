/*
 * Shows one pending order in detail and offers the driver's actions on it: depart, sign, transfer
 * or cancel a transfer, and reorder the route stops. Each resume, and each successful action,
 * calls refreshOrderDetail, whose HistoryOrderDetailRequest answer arrives in onSuccess. onSuccess
 * fills the header, builds one OrderDetailNeedFragment tab per route, picks the starting tab and
 * wires the bottom buttons from the order's flags. Button clicks go to TransitOrderPresenter or
 * SingleTurnInfoRequest, whose callbacks show a result and call refreshOrderDetail again.
 * orderState, cancelTurnOrder, singleTurnId and customerServiceBill are kept from the last
 * onSuccess and read later by the click handlers.
 */
package com.zx.yiqianyiwlpt.ui.index.order.detailneed;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.order.transit.TransitSequenceAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ChangeTransitBean;
import com.zx.yiqianyiwlpt.bean.HistoryOrderDetailContentBean;
import com.zx.yiqianyiwlpt.bean.HistoryOrderDetailContentItemBean;
import com.zx.yiqianyiwlpt.bean.NodeItemBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.bean.db.RecordAddressBean;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.friendmanage.SelectFriendActivity;
import com.zx.yiqianyiwlpt.ui.index.order.action.HistoryOrderDetailCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.HistoryOrderDetailRequest;
import com.zx.yiqianyiwlpt.ui.index.order.action.SingleTurnInfoCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.SingleTurnInfoRequest;
import com.zx.yiqianyiwlpt.ui.index.order.action.TransitOrderCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.TransitOrderPresenter;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Activity acting as the callback target for three requests and for its route fragments; the
 * fragment's refresh() just reloads the whole order.
 */
public class NeedDealOrderDetailActivity extends BaseActivity implements OnClickListener, SingleTurnInfoCallback, HistoryOrderDetailCallback, TransitOrderCallback, OrderDetailNeedFragment.FragmentInteraction{
    private static final String TAG = "NeedDealOrderDetailActivity";
    // 整体Y轴滚动条
    private ScrollView outerScroll;
    // 展开隐藏 基本信息LL  goodsInfoLL
    private LinearLayout orderDetailLayout, goodsInfoLayout, clickButtonLayout;
    private TextView orderNumberText, orderTimeText, orderStateText, moneyText, companyPhoneText, companyNumText, companyNameText, placeOrderTimeText;
	private TextView businessText, goodsInfoText, customerInfoText, goodsRemarkText;
	private TextView rightText;

    private Dialog sendCarDialog, sendCarSuccessDialog;
	
    private RelativeLayout customLayout;
	
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private FragmentListPagerAdapter pagerAdapter;

    private LinkedList<HistoryOrderDetailContentItemBean> routeItems;
    private List<String> routeNames;
    /**
     * True while the goods section is hidden (its start state); each click on orderDetailLL flips
     * it together with the arrow and the section's visibility.
     */
    private boolean detailExpanded = true;

    private ImageView arrowImage;
    private ImageView orderStateIcon;
    private ImageView callPhoneIcon;
    
    private ImageView clickIcon1, clickIcon2, clickIcon3;
    private RelativeLayout clickButton1, clickButton2, clickButton3;
    // 调度操作
    private TransitOrderPresenter dispatchPresenter;
    // 获取订单详情
    private HistoryOrderDetailRequest detailPresenter;
    
    /**
     * Static, so it is shared by every instance of this activity; when set, the next onSuccess
     * moves to the tab after currentPosition and then clears it.
     */
    public static boolean autoAdvanceTab = false;

    /**
     * Copied from the latest onSuccess and read by clickButtom2 to choose between transferring and
     * cancelling a transfer.
     */
    private String cancelTurnOrder, singleTurnId;
    /**
     * orderState is replaced on every onSuccess and decides what clickButtom1 and
     * onOrderDetailLoaded do ("3" and "4" are the handled states).
     */
    private String orderId, objType, orderState;
    private String customerServiceBill;
    
    /**
     * Index of the route tab to show; set once from the first route with an enabled node, then
     * updated by page selection.
     */
    private int currentPosition = 0;
    /**
     * Stays true until some route is found with an enabled node; once false, later refreshes keep
     * the current tab instead of searching again.
     */
    private boolean positionPending = true;

    /**
     * Sends one GPS point to the server through a NetworkTask; the reply is read but drives
     * nothing on screen.
     */
    private void reportLocation(AMapLocation location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Double.toString uses exponent form ("E") for magnitudes below 0.001 or from 10^7 up, so
        // such coordinates, including 0.0, are not sent.
        if (String.valueOf(longitude).contains("E")||String.valueOf(latitude).contains("E")) {
            return;
        }
        final List<RecordAddressBean> list = new ArrayList<>();
        // loadData builds and posts the request and keeps the reply in response; onResult checks
        // it afterwards.
        NetworkTask networkTask = new NetworkTask(this) {
            private CommonInfoBean response;

            @Override
            public void loadData() {
                RecordAddressBean mileageList = new RecordAddressBean();
                mileageList.setBusinessType("5");
                mileageList.setBillId(ApplicationInfo.getInstance().getUserPhone());
                mileageList.setLatitude("" + latitude);
                mileageList.setLongitude("" + longitude);
                mileageList.setCurrentVehicleId(ApplicationInfo.getInstance().getCurrentVehicleId());
                mileageList.setTime(DateUtils2.formatNow(AppUtil.getString2(R.string.current_date)));
                list.add(mileageList);

                // The point is wrapped twice: a list under "gpsList", then that map under
                // "content" beside the request code and the session token.
                Map<String, Object> gpsList = new HashMap<>();
                gpsList.put("gpsList", list);

                Map<String, Object> request = new HashMap<>();
                request.put("inCode", "601032");
                request.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                request.put("content", gpsList);

                // A failed post is only printed, leaving response null, which onResult then skips.
                try {
                    response = (CommonInfoBean) HttpManager.postRequest(NeedDealOrderDetailActivity.this, request,
                            CommonInfoBean.class, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (null != response && null != response.getContent() && response.getStatus() == 200) {
                    response.getContent().getInfo();
                }
            }
        };
        networkTask.startTask();
    }

	/**
	 * Rebuilds the tab pager: one fragment per route in content, each given the whole order plus
	 * its own route item, with orderId and the current orderState; titles come from list, so list
	 * must match the route array in size and order.
	 */
	private void setupRouteTabs(List<String> list, HistoryOrderDetailContentBean content) {
		pagerAdapter.setTitles(list);

		fragments = new ArrayList<>();
		for (int a = 0; a < content.getOrderRouteArray().size(); a++) {
		    HistoryOrderDetailContentItemBean itemBean = content.getOrderRouteArray().get(a);
			OrderDetailNeedFragment fragment = new OrderDetailNeedFragment();
			Bundle args = new Bundle();
			args.putSerializable("content", content);
            args.putString("orderId", orderId);
            args.putString("orderState", orderState);
			args.putSerializable("historyOrderDetailContentItemBean", itemBean);
			fragment.setArguments(args);

			fragments.add(fragment);
		}
		pagerAdapter.setFragments(fragments);

		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		// A new fragment list and a fresh adapter binding are set on every call, so each refresh
		// replaces all route tabs.
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);

        // Keeps currentPosition in step with the page the user picks, which autoAdvanceTab and the
        // next refresh then start from.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.logDebug(TAG, "select position:"+position);
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
	}

    /**
     * Binds views only; no data is shown until onSuccess runs. goodsInfoLL starts hidden to match
     * detailExpanded being true.
     */
    private void initViews() {
    	rightText = (TextView) findViewById(R.id.rightTV);
		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		outerScroll = (ScrollView) super.findViewById(R.id.outer);
		// Posted so it runs after the scroll view has been laid out and has real heights; the
		// pager is then sized to the scroll view's height plus two tab-bar heights.
		outerScroll.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
				layoutParams.height = outerScroll.getHeight()+tabLayout.getHeight()+tabLayout.getHeight();
				viewPager.setLayoutParams(layoutParams);
			}
		});

        arrowImage = (ImageView) findViewById(R.id.arrowIV);
        arrowImage.setBackgroundResource(R.drawable.ico_arrow_down);
        orderStateIcon = (ImageView) findViewById(R.id.orderStateIconIV);
        callPhoneIcon = (ImageView) findViewById(R.id.callPhoneIV);
        
        clickIcon1 = (ImageView) findViewById(R.id.clickIV1);
        clickIcon2 = (ImageView) findViewById(R.id.clickIV2);
        clickIcon3 = (ImageView) findViewById(R.id.clickIV3);
        
        // clickButtom1 and clickButtom3 get their listeners later in onSuccess, because whether
        // they act depends on the order's state and route count.
        callPhoneIcon.setOnClickListener(this);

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
        
        clickButton1 = (RelativeLayout) findViewById(R.id.clickButtom1);
        clickButton2 = (RelativeLayout) findViewById(R.id.clickButtom2);
        clickButton3 = (RelativeLayout) findViewById(R.id.clickButtom3);
        customLayout = (RelativeLayout) findViewById(R.id.customRL);

        clickButton2.setOnClickListener(this);
        
        orderDetailLayout = (LinearLayout) findViewById(R.id.orderDetailLL);
        orderDetailLayout.setOnClickListener(this);
        clickButtonLayout = (LinearLayout) findViewById(R.id.clickButtomLL);
        goodsInfoLayout = (LinearLayout) findViewById(R.id.goodsInfoLL);
        goodsInfoLayout.setVisibility(View.GONE);
    }
    
	/**
	 * Without extras, orderId and objType stay null and are sent that way to the detail request.
	 */
	private void readIntentExtras() {
    	Bundle bundle = getIntent().getExtras();
    	if (bundle != null) {
    		orderId = bundle.getString("orderId", "");
    		objType = bundle.getString("objType", "");
    	}
    }
    
    /**
     *	确认发车弹窗
     */
    private void showSendCarConfirm() {
        // The first listener is the cancel action and the second the confirm action; confirming
        // sends the depart request with the current orderState.
        sendCarDialog = CommonDialogs.showTipsDialog(NeedDealOrderDetailActivity.this, getString(R.string.confirm_send_car_tips), "",
                getString(R.string.confirm), getString(R.string.cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendCarDialog.dismiss();
                    }
                }, new OnClickListener() {
		        	@Override
		        	public void onClick(View v) {
                        sendCarDialog.dismiss();
                        // 确认发车
                        dispatchPresenter.queryOrderDetail(orderId, orderState, objType);
		       		}
		        });
    }
    
    /**
     * Clears the stored routes, lets the pager redraw, then asks for the order again; the answer
     * lands in onSuccess. Called on resume and after every successful action.
     */
    public void refreshOrderDetail() {
		if (routeItems != null){
			routeItems.clear();
		}
    	pagerAdapter.notifyDataSetChanged();
    	detailPresenter.requestHistoryOrderDetail(orderId, objType);
    }

	@Override
	public void onSuccess(final HistoryOrderDetailContentBean bean) {
		// The reply can arrive after the activity has begun closing, so views are left alone then.
		if (isFinishing()){
			return;
		}
		// "1" shows the title bar's right text as a button opening the pickup-proof photos; the
		// cast requires getImages() to return an ArrayList. Any other value hides it and drops the
		// old listener.
		if ("1".equals(bean.getHasTakeCertificateImg())){
			rightText.setText("提货凭证");
			rightText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					List<String> images = bean.getImages();
					Intent intent = new Intent(NeedDealOrderDetailActivity.this, CirculaPhotosActivity.class);
					intent.putStringArrayListExtra("list", (ArrayList<String>)images);
					startActivity(intent);
				}
			});
			rightText.setVisibility(View.VISIBLE);
		}else {
			rightText.setOnClickListener(null);
			rightText.setVisibility(View.GONE);
		}
        // Saved before the empty check, so the click handlers see the new state even when the
        // order has no routes.
        orderState = bean.getOrderState();
		routeItems.clear();
		List<HistoryOrderDetailContentItemBean> routeList = bean.getOrderRouteArray();
		// With an empty route array nothing below is updated: tabs, buttons and header text keep
		// their previous values. A null array would throw here.
		if(routeList.size() > 0) {
		    routeItems.addAll(routeList);
		    // routeNames is reused across refreshes, so it is cleared before being refilled in
		    // route order.
		    if (null != routeNames) {
		        routeNames.clear();
		    }
		    for (int i = 0; i < routeItems.size(); i++) {
		        routeNames.add(routeItems.get(i).getRouteName());
		    }

		    pagerAdapter.notifyDataSetChanged();
			// 线路任务板块
			setupRouteTabs(routeNames, bean);
			// Finds the first route that has any node with buttonInteractionEnabled "1"; e.g. with
			// three routes where only route 1 has such a node, currentPosition becomes 1. Later
			// routes are skipped once positionPending is false.
			for (int i = 0; i < routeNames.size(); i++) {
			    if (positionPending) {
                    List<NodeItemBean> nodeList = bean.getOrderRouteArray().get(i).getNodeOperationArray();
                    if (nodeList.size() > 0) {
                        for (int a = 0; a < nodeList.size(); a++) {
                            if ("1".equals(nodeList.get(a).getButtonInteractionEnabled())) {
                                currentPosition = i;
                                positionPending = false;
                            }
                        }
                    }
                }
            }
		    // Nothing enabled and nothing found before: open the first tab; otherwise reopen the
		    // stored position.
		    if (positionPending) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(currentPosition);
            }
			LogUtil.logDebug(TAG, "currentPosition:"+currentPosition);

			// The dispatch type picks one of four badge images, with anything other than "1", "2"
			// or "3" falling back to list_tab1.
			if ("1".equals(bean.getOrderDispatchType())) {
			    orderStateIcon.setBackgroundResource(R.drawable.list_tab4);
			} else if ("2".equals(bean.getOrderDispatchType())) {
			    orderStateIcon.setBackgroundResource(R.drawable.list_tab2);
			} else if ("3".equals(bean.getOrderDispatchType())) {
			    orderStateIcon.setBackgroundResource(R.drawable.list_tab3);
			} else {
                orderStateIcon.setBackgroundResource(R.drawable.list_tab1);
            }

			// State "3" shows the send-car icon and "4" the sign icon. With hiddenStartCar "Y" the
			// off icon is shown and any earlier listener is removed.
			if ("3".equals(bean.getOrderState())) {
                if ("Y".equals(bean.getHiddenStartCar())) {
                    clickIcon1.setBackgroundResource(R.drawable.list_ico_cc_off);
                    clickButton1.setOnClickListener(null);
                } else {
                    clickIcon1.setBackgroundResource(R.drawable.list_ico_cc);
                    clickButton1.setOnClickListener(this);
                }
            } else if ("4".equals(bean.getOrderState())) {
                if ("Y".equals(bean.getHiddenStartCar())) {
                    clickIcon1.setBackgroundResource(R.drawable.list_ico_sc_off);
                    clickButton1.setOnClickListener(null);
                } else {
                    clickIcon1.setBackgroundResource(R.drawable.list_ico_sc);
                    clickButton1.setOnClickListener(this);
                }
            }

            // Reordering needs more than three routes; with three or fewer the button is hidden
            // and its old listener stays but cannot be clicked.
            if (routeList.size() > 3) {
				// 改变运输顺序
				clickButton3.setVisibility(View.VISIBLE);
				clickButton3.setOnClickListener(new TransitSequenceClickListener(routeList));
			} else {
				clickButton3.setVisibility(View.GONE);
			}

            // Both are stored for clickButtom2; the icon shows which of its two actions a click
            // will take.
            cancelTurnOrder = bean.getIsCancelTurnOrder();
            singleTurnId = bean.getSingleTurnId();
            if ("Y".equals(bean.getIsCancelTurnOrder())) {
                // 取消转单
                clickIcon2.setBackgroundResource(R.drawable.list_ico_qxzd);
            } else {
                // 转单
                clickIcon2.setBackgroundResource(R.drawable.list_ico_zd);
            }
            // "Y" hides the whole bottom button row.
            if ("Y".equals(bean.getNotInteractionEnabled())) {
                clickButtonLayout.setVisibility(View.GONE);
            } else {
                clickButtonLayout.setVisibility(View.VISIBLE);
            }

			orderNumberText.setText("订单："+bean.getOrderNum());
			orderStateText.setText("("+bean.getOrderStateName()+")");
			// The amount is divided by 100 before formatting, e.g. "12345" becomes 123.45 and then
			// gets the 元 suffix; parseDouble throws on a null or non-numeric amount.
			moneyText.setText(AmountFormat.formatDouble(Double.valueOf(Double.parseDouble(bean.getOrderAmount())/100))+"元");

			// 	是否转单中 isBeingTransferred
			// 1转单中(不显示费用) 0非转单中
			if ("0".equals(bean.getIsBeingTransferred())) {
                moneyText.setVisibility(View.VISIBLE);
            } else {
                moneyText.setVisibility(View.GONE);
            }

			// A blank service number hides the contact row, but the number is still stored, so the
			// call icon dials whatever was received.
			if(StringUtil.isBlank(bean.getCustServiceBill())) {
                customLayout.setVisibility(View.GONE);
            } else {
                customLayout.setVisibility(View.VISIBLE);
                companyPhoneText.setText(bean.getCustServiceName()+"/"+bean.getCustServiceBill());
            }
            customerServiceBill = bean.getCustServiceBill();
			companyNameText.setText(bean.getTenantName());
            companyNumText.setText(bean.getTrackingNum());
            orderTimeText.setText(bean.getDispatchDate());
            placeOrderTimeText.setText(bean.getCreateDate());
            businessText.setText(bean.getBusiTypeName());

            goodsInfoText.setText(bean.getGoodsInfoStr());
            customerInfoText.setText(bean.getCustName()+"/"+bean.getCustLinkphone());
            goodsRemarkText.setText(bean.getRemark());
            // 切换到下一个任务
			if (autoAdvanceTab && (routeItems.size() - currentPosition) > 1) {
				// Reached only when autoAdvanceTab is set and a route follows currentPosition,
				// e.g. 3 routes with currentPosition 1 gives 3 - 1 = 2 > 1, so tab 2 is selected;
				// the flag is cleared only on this path.
				TabLayout.Tab nextTab = tabLayout.getTabAt(currentPosition+1);
				if(null != nextTab) {
					nextTab.select();
				}
				autoAdvanceTab = false;
			}
        }
	}

    @Override
	public void onFailure() {

	}

	@Override
	public void onOrderDetailLoaded(CommonInfoBean.CommonInfoContentBean content) {
        // Uses the state from the last onSuccess: for "3" (depart) a success dialog appears when
        // the flag is "Y" and reloads on close; for "4" (sign) the screen closes.
        if ("3".equals(orderState)) {
            if ("Y".equals(content.getFlag())) {
                sendCarSuccessDialog = CommonDialogs.showTipsDialog(this, getString(R.string.confirm_send_car_sucess_tips),
                        getString(R.string.send_car_close_tips),
                        "", getString(R.string.close_tips), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendCarSuccessDialog.dismiss();
                        refreshOrderDetail();
                    }
                }, null);
            }
        } else if ("4".equals(orderState)){
            finish();
        }

        // Runs after either branch, even after finish(), reporting the last known location
        // whenever one is held.
        if (SysStaticDataService.location != null) {
            reportLocation(SysStaticDataService.location);
        }
    }
    /**
     * Shows the call dialog for number, which may be null or blank when the order had no service
     * contact.
     */
    public void callPhone(String number) {
        CommonDialogs.showCallDialog(this, number, AppUtil.getString2(R.string.call_order_tips), false);
    }

    @Override
    public void onSingleTurnInfoLoaded(final CommonInfoBean.CommonInfoContentBean content) {
        // "Y" means the transfer was cancelled, so the order is reloaded to switch the button back
        // to plain transfer.
        if ("Y".equals(content.getFlag())) {
            AppUtil.showToast(getString(R.string.cancel_change_order_sucess));
            refreshOrderDetail();
        } else {
            AppUtil.showToast(getString(R.string.cancel_change_order_fail));
        }
    }

	@Override
	public void onSingleTurnInfoFailure() {
		AppUtil.showToast(getString(R.string.server_error));
	}

    /**
     * Click handler for the reorder button, holding the route list of the onSuccess that created
     * it; each click rebuilds the rows and shows them in a dialog.
     */
    private class TransitSequenceClickListener implements OnClickListener {

        private final List<HistoryOrderDetailContentItemBean> routeItems;
        // 运输顺序 调整界面所用数据
        private List<ChangeTransitBean.ChangeTransitItemBean> transitItems;
        private TransitSequenceAdapter transitAdapter;
        private Dialog transitDialog;

        public TransitSequenceClickListener(List<HistoryOrderDetailContentItemBean> routeItems) {
            this.routeItems = routeItems;
            this.transitItems = new ArrayList<>();
        }

        /**
         * Builds rows on a worker thread with sort values 1..n in route order, e.g. three routes
         * get 1, 2, 3. They replace the list's contents on the UI thread, and the adapter must
         * already exist because that step notifies it.
         */
        private void loadTransitItems() {
            transitItems.clear();
            // Rows are built on a worker thread with sort 1..n in route order. They are then put
            // into this list, which the adapter is built over, and the adapter notified on the UI
            // thread.
            Thread loadTransitThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<ChangeTransitBean.ChangeTransitItemBean> loadedItems = new ArrayList<>();
                    for (int i = 0; i < routeItems.size(); i++) {
                        // ChangeTransitItemBean is an inner class, so each row needs its own
                        // ChangeTransitBean instance to be built.
                        ChangeTransitBean. ChangeTransitItemBean item = new ChangeTransitBean().new ChangeTransitItemBean();
                        HistoryOrderDetailContentItemBean orderInfo = (HistoryOrderDetailContentItemBean) routeItems.get(i);
                        item.setRouteName(orderInfo.getRouteName());
                        item.setOrdRouteId(orderInfo.getOrdRouteId());
                        item.setWorkType(orderInfo.getWorkType());
                        item.setSort(i + 1);
                        loadedItems.add(item);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            transitItems.clear();
                            transitItems.addAll(loadedItems);
                            transitAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            loadTransitThread.start();
        }

        @Override
        public void onClick(View v) {
            if (routeItems.size() > 2) {
                // The adapter is built over transitItems itself, so the rows filled in by
                // loadTransitItems appear in it once it is notified.
                transitAdapter = new TransitSequenceAdapter(NeedDealOrderDetailActivity.this, transitItems);
                loadTransitItems();
                transitDialog = CommonDialogs.showMediumRecyclerDialog(NeedDealOrderDetailActivity.this,
                        getString(R.string.transit_sequence_title), transitAdapter,
                        getString(R.string.confirm), getString(R.string.cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                transitDialog.dismiss();
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 按照运输顺序 填充集合
                                List<ChangeTransitBean.ChangeTransitItemBean> newTransitItems = new ArrayList<>();
                                // Every row after the first must hold a sort above 1, so no other
                                // stop can take the starting place; e.g. sorts [1, 1, 3, 4] are
                                // rejected at the second row.
                                for (int i = 0; i < transitItems.size(); i++) {
                                    if (i != 0) {
                                        if (transitItems.get(i).getSort() <= 1) {
                                        AppUtil.showToast("不能调整起始点！");
                                        return;
                                        }
                                    }
                                    newTransitItems.add(transitItems.get(i));
                                }

                                // 运输顺序集合 根据Sort排序 Sort字段值为运输顺序
                                Collections.sort(newTransitItems, new Comparator() {

                                    // Orders by sort ascending, returning only -1, 0 or 1; rows
                                    // with equal sorts keep their list order because
                                    // Collections.sort is stable.
                                    public int compare(Object arg0, Object arg1) {
                                        ChangeTransitBean.ChangeTransitItemBean item0 = (ChangeTransitBean.ChangeTransitItemBean) arg0;
                                        ChangeTransitBean.ChangeTransitItemBean item1 = (ChangeTransitBean.ChangeTransitItemBean) arg1;
                                        int flag = item0.getSort()-item1.getSort();
                                        if (flag>0){
                                            return 1;
                                        }else if(flag<0){
                                            return -1;
                                        }else{
                                            return 0;
                                        }
                                    }
                                });

                                // After sorting, the last stop must have work type "2", or nothing
                                // is sent. With three or more rows the list is never empty here.
                                String lastWorkType = newTransitItems.get(newTransitItems.size()-1).getWorkType();
                                if (!"2".equalsIgnoreCase(lastWorkType)) {
                                    AppUtil.showToast("终点必须是卸货！");
                                    return;
                                }

                                // On success the presenter calls onTransitSequenceSaved, which
                                // reloads the order.
                                dispatchPresenter.submitTransitSequence(orderId, newTransitItems);
                                transitDialog.dismiss();
                            }
                        });

                // The layout manager is set after the dialog is created, on the RecyclerView
                // inside the dialog's own layout.
                RecyclerView recycleViewRV = (RecyclerView) transitDialog.findViewById(R.id.recycleViewRV);
                recycleViewRV.setLayoutManager(new LinearLayoutManager(NeedDealOrderDetailActivity.this));
            }
        }
    }

	@Override
	public void onTransitSequenceSaved() {
		refreshOrderDetail();
	}

	@Override
	public void onLoadFailed() {

	}

	@Override
	public void refresh() {
		refreshOrderDetail();
	}

	@Override
	public void onClick(View v) {
        // leftLL is handled here too, since the title bar was set up with this activity as its
        // listener.
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.clickButtom1:
                // Departing needs both location permissions; if either is missing all three are
                // requested and the confirm dialog waits for onRequestPermissionsResult.
                if ("3".equals(orderState)) {
                    // 发车 首先需要获取位置信息
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 100 is what onRequestPermissionsResult matches to reopen
                        // the depart dialog.
                        ActivityCompat.requestPermissions(this,
                                new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.READ_PHONE_STATE}, 100);
                    } else {
                        showSendCarConfirm();
                    }
                } else if ("4".equals(orderState)) {
                    // 确认签收
                    dispatchPresenter.queryOrderDetail(orderId, orderState, objType);
                }
                break;
            case R.id.clickButtom2:
                // Uses cancelTurnOrder and singleTurnId from the last onSuccess; the other branch
                // opens friend selection carrying this order's id and state.
                if ("Y".equals(cancelTurnOrder)) {
                    // 取消转单
                    SingleTurnInfoRequest singleTurnInfoRequest = new SingleTurnInfoRequest(this, this);
                    singleTurnInfoRequest.requestSingleTurnInfo(singleTurnId);
                } else {
                    // 转单
                    Intent intent = new Intent(this, SelectFriendActivity.class);
                    intent.putExtra("orderState", orderState);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }
                break;
            case R.id.orderDetailLL:
                // 基本信息 展开/闭合
                if(detailExpanded) {
                    // The arrow and the goods section change together, and detailExpanded flips to
                    // match.
                    arrowImage.setBackgroundResource(R.drawable.ico_arrow_up);
                    goodsInfoLayout.setVisibility(View.VISIBLE);
                    detailExpanded = false;
                }else {
                    arrowImage.setBackgroundResource(R.drawable.ico_arrow_down);
                    goodsInfoLayout.setVisibility(View.GONE);
                    detailExpanded = true;
                }
                break;
            // Dials customerServiceBill as stored by the last onSuccess.
            case R.id.callPhoneIV:
                // 拨打电话
                callPhone(customerServiceBill);
                break;
            default:
                break;
        }
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_detail);
        setupTitleBar(0, this, getString(R.string.order_detail_title), "", null);

        	// Lists and requests are created before initViews, and the first load is left to
        	// onResume, which runs after onCreate, so every view exists by then.
        	routeItems = new LinkedList<>();
    		routeNames = new ArrayList<>();
    		detailPresenter = new HistoryOrderDetailRequest(this, this);
    		dispatchPresenter = new TransitOrderPresenter(this, this);
    		readIntentExtras();
    	    initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0], the coarse location result, is checked; 0 equals
        // PERMISSION_GRANTED. A denial does nothing further.
        if (100 == requestCode) {
            if (grantResults.length > 0 && 0 == grantResults[0]) { //位置信息授权成功
                showSendCarConfirm();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every return to the screen, so changes made in screens opened from here, such
        // as a transfer, show up afterwards.
        refreshOrderDetail();
    }
}
