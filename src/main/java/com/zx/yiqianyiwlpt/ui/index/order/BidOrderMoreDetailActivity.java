/*
 * Shows a bid order batch as tabs, one tab per order, each titled with its order number. onCreate
 * binds the views, creates the lists and the request object, then reads the intent extras and
 * starts the request. The activity gets the result through its BidOrderDetailCallback methods. On
 * success setupTabs builds one OrderDetailFragment per order and links the TabLayout to the
 * ViewPager. An empty order list shows the empty page instead.
 */
package com.zx.yiqianyiwlpt.ui.index.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.BidOrderDetailContentBean;
import com.zx.yiqianyiwlpt.bean.BidOrderDetailContentItemBean;
import com.zx.yiqianyiwlpt.bean.OrderRouteItemBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.order.action.BidOrderDetailCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.BidOrderDetailRequest;
import com.zx.yiqianyiwlpt.ui.index.order.pager.OrderDetailFragment;
import com.zx.yiqianyiwlpt.ui.index.order.pager.OrderPagerAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BidOrderMoreDetailActivity extends BaseActivity implements View.OnClickListener, BidOrderDetailCallback {

	private String batchId;
	private boolean bidMode;
	private String vehicleId;

	private List<Fragment> fragments;//存放所有fragment的数组
	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Tab titles, one order number per order, in the order of the response's list.
	 */
	private List<String> orderNumbers;
	private OrderPagerAdapter pagerAdapter;

	private LinkedList<BidOrderDetailContentItemBean> orderItems;
	private LinkedList<OrderRouteItemBean> routes;
	private FrameLayout contentLayout, emptyLayout;
	private BidOrderDetailRequest presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bid_order_more_detail);
		setupTitleBar(0, this, getString(R.string.order_detail_title), "", null);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		contentLayout = (FrameLayout) findViewById(R.id.contentFL);
		emptyLayout = (FrameLayout) findViewById(R.id.pageEmpty);

		orderItems = new LinkedList<>();
		routes = new LinkedList<>();
		orderNumbers = new ArrayList<>();
		presenter = new BidOrderDetailRequest(this, this);
		loadArguments();
	}

	private void loadArguments() {
		Bundle extras = getIntent().getExtras();
		// Without extras, the ids stay null and bidMode stays false; missing keys give empty
		// strings and false.
		if (extras != null){
			vehicleId = extras.getString("vehicle_Id", "");
			batchId = extras.getString("batch_id", "");
			bidMode = extras.getBoolean("isBid", false);
		}

		presenter.requestBidOrderDetail(batchId, vehicleId);
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onSuccess(BidOrderDetailContentBean response) {
		final List<BidOrderDetailContentItemBean> orderList = response.getOrderList();
		if (orderList.size() > 0) {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			orderItems.addAll(orderList);

			// 获取订单编号信息
			for (int i = 0; i < orderItems.size(); i++) {
				// Titles are added in list order, so title i matches
				// response.getOrderList().get(i) in setupTabs.
				orderNumbers.add(orderItems.get(i).getOrderNum());
				List<OrderRouteItemBean> orderRouteArray = orderItems.get(i).getOrderRouteArray();
				routes.addAll(orderRouteArray);
			}

			// 设置标题
			setupTabs(orderNumbers, response);
		} else {
			// Empty order list: no tabs are built and the empty page replaces the content.
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setupTabs(final List<String> titles, final BidOrderDetailContentBean response) {
		pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());// 创建Fragment适配器
		pagerAdapter.setTitles(titles);// 设置标签标题

		// 将多个fragment放入集合中
		fragments = new ArrayList<>();
		for (int i = 0; i < titles.size(); i++) {
			// Each fragment gets the whole response plus its own order and the bid flag.
			BidOrderDetailContentItemBean bean = response.getOrderList().get(i);
			fragments.add(OrderDetailFragment.newInstance(response, bean, bidMode));
		}
		pagerAdapter.setFragments(fragments);// 设置Fragment列表

		// 该方法就是设置标签模式: MODE_FIXED固定的模式.
		// MODE_SCROLLABLE 是可以滚动的模式 当标签个数多时可以滑动
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

		// The pager gets its adapter before linking, so setupWithViewPager creates one tab per
		// page from the adapter's titles.
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);// 将TabLayout和ViewPager进行关联，让两者联动起来
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only leftLL is handled; it closes the screen.
			case R.id.leftLL:
				finish();
				break;
		}
	}
}
