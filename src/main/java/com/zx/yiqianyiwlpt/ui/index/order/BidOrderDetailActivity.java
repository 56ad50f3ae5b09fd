/*
 * Shows the detail of a bid order batch named by intent extras. onCreate creates the lists and the
 * request object, then reads the extras and starts the request, and then binds the views. The
 * activity implements BidOrderDetailCallback and gets the result through onSuccess and onFailure.
 * On success the header fields come from the first order, while the route list shows the routes of
 * every order in the batch. An empty order list shows the empty page instead.
 */
package com.zx.yiqianyiwlpt.ui.index.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.OrderRouteAdapter;
import com.zx.yiqianyiwlpt.bean.BidOrderDetailContentBean;
import com.zx.yiqianyiwlpt.bean.BidOrderDetailContentItemBean;
import com.zx.yiqianyiwlpt.bean.OrderRouteItemBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.order.action.BidOrderDetailCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.BidOrderDetailRequest;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.util.LinkedList;
import java.util.List;

public class BidOrderDetailActivity extends BaseActivity implements View.OnClickListener, BidOrderDetailCallback {

	private String batchId;
	private String vehicleId;
	private TextView orderNumberText;
	private TextView orderStateText;
	private TextView orderTimeText;
	private TextView moneyText;
	private TextView pickUpTimeText;
	private TextView dispatchTimeText;
	private TextView goodsInfoText;
	private TextView carTypeText;
	private TextView remarkText;
	/**
	 * Built over the routes list; onSuccess fills that list and passes it again through setData.
	 */
	private OrderRouteAdapter routeAdapter;
	private RecyclerView routeList;

	private BidOrderDetailRequest presenter;
	private LinkedList<BidOrderDetailContentItemBean> orderItems;
	private LinkedList<OrderRouteItemBean> routes;
	private FrameLayout contentLayout, emptyLayout;
	/**
	 * From the isBid extra; true hides the amount text.
	 */
	private boolean bidMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bid_order_detail);
		setupTitleBar(0, this, getString(R.string.order_detail_title), "", null);

		orderItems = new LinkedList<>();
		routes = new LinkedList<>();
		presenter = new BidOrderDetailRequest(this, this);
		loadArguments();
		initViews();
	}

	private void loadArguments() {
		Bundle extras = getIntent().getExtras();
		// Without extras, the ids stay null and bidMode stays false; with extras, missing keys
		// give empty strings and false.
		if (extras != null){
			vehicleId = extras.getString("vehicle_Id", "");
			batchId = extras.getString("batch_id", "");
			bidMode = extras.getBoolean("isBid", false);
		}

		presenter.requestBidOrderDetail(batchId, vehicleId);
	}

	private void initViews() {
		contentLayout = (FrameLayout) findViewById(R.id.contentFL);
		emptyLayout = (FrameLayout) findViewById(R.id.pageEmpty);
		orderNumberText = (TextView) findViewById(R.id.orderNumberTV);
		orderStateText = (TextView) findViewById(R.id.orderStateTV);
		orderTimeText = (TextView) findViewById(R.id.orderTimeTV);
		moneyText = (TextView) findViewById(R.id.moneyTV);
		moneyText.setVisibility(bidMode ? View.GONE : View.VISIBLE);
		pickUpTimeText = (TextView) findViewById(R.id.pickUpTimeTV);
		dispatchTimeText = (TextView) findViewById(R.id.dispatchTimeTV);
		goodsInfoText = (TextView) findViewById(R.id.goodsInfoTV);
		carTypeText = (TextView) findViewById(R.id.carTypeTV);
		remarkText = (TextView) findViewById(R.id.remarkTV);

		routeList = (RecyclerView) findViewById(R.id.recyclerView);
		routeList.setLayoutManager(new LinearLayoutManager(this));
		routeAdapter = new OrderRouteAdapter(this, this, routes);
		routeList.setAdapter(routeAdapter);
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

			// 获取订单路线信息
			for (int i = 0; i < orderItems.size(); i++) {
				// Routes of all orders are joined in order, e.g. two orders with 2 and 3 route
				// items give 5 rows.
				List<OrderRouteItemBean> orderRouteArray = orderItems.get(i).getOrderRouteArray();
				routes.addAll(orderRouteArray);
			}
			routeAdapter.setData(routes);

			// Only the first order fills the header fields, even when the batch holds several
			// orders.
			BidOrderDetailContentItemBean bean = orderItems.get(0);
			// 订单号
			orderNumberText.setText("订单号：" + bean.getOrderNum());
			// 订单状态
			orderStateText.setText("(" + bean.getOrderStateName() + ")");
			// 订单金额
			if (!StringUtil.isBlank(bean.getOrderAmount())) {
				// The amount string is divided by 100 before formatting, e.g. "12345" becomes
				// 123.45, followed by 元.
				moneyText.setText(AmountFormat.formatDouble(Double.parseDouble(bean.getOrderAmount()) / 100) + "元");
			}
			// 订单来源
			StringBuilder builder = new StringBuilder();
			String come = bean.getTenantName();
			int length = come.length();
			// index is where the last four characters start: a 10-character name gives 6, and a
			// name of four or fewer gives 0. It is passed to AppUtil.maskRange with start 0.
			int index = (length > 4) ? length - 4 : 0;
			final String tenantName = builder.append(AppUtil.getString2(R.string.come_from_title))
					.append(AppUtil.maskRange(come, 0, index, index)).toString();
			orderTimeText.setText(tenantName);

			// 提货时间
			pickUpTimeText.setText(bean.getTakeDate());
			// 交货时间
			dispatchTimeText.setText(bean.getDispatchDate());
			// 货物信息
			goodsInfoText.setText(bean.getGoodsInfoStr());
			// 车型信息
			carTypeText.setText(bean.getVehicleTypeModel());
			// 备注
			remarkText.setText(bean.getRemark());

		} else {
			// Empty order list: the content is hidden, the empty page is shown, and no fields or
			// routes are set.
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only leftLL is handled; it closes the screen.
		switch (v.getId()) {
			case R.id.leftLL:
				finish();
				break;
		}
	}
}
