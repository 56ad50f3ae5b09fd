/*
 * Shows a paged list of past orders, filtered by a date picked in a month-or-day dialog, with a
 * total amount and an order count above it. initViews wires the views, pull-to-refresh and a
 * DriverPendingOrdersRequest that reports back to this activity. onResume, the error layout and
 * each confirmed date reset to page 1 and call refreshOrders, which clears the list before
 * requesting. A footer pull raises pageIndex and calls loadNextPage, which appends to the list.
 * The request side and the onSuccess/onFailure callbacks share pageIndex, date, hasMore and items,
 * and updateViewState turns state into which layout is shown.
 */
package com.zx.yiqianyiwlpt.ui.index.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.HistoryOrderAdapter;
import com.zx.yiqianyiwlpt.bean.NeedDealOrderContentBean;
import com.zx.yiqianyiwlpt.bean.NeedDealOrderContentItemBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.order.action.DriverPendingOrdersCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.DriverPendingOrdersRequest;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CityPickDialogs;
import com.zx.yiqianyiwlpt.widget.datepicker.DateNumberPicker;
import com.zx.yiqianyiwlpt.widget.datepicker.NoDateNumberPicker;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.LinkedList;
import java.util.List;

/**
 * 历史计划列表
 */
public class HistoryOrderActivity extends BaseActivity implements View.OnClickListener, DriverPendingOrdersCallback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	// 界面状态管理相关
	public static final int STATE_CREATE = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_ERROR = 3;
	public static final int STATE_EMPTY = 4;
	public static final int STATE_DATA = 5;
	/**
	 * Current screen state, one of the STATE_ constants; each change is followed by
	 * updateViewState so the layouts match it.
	 */
	private int state = 0;

	private FrameLayout errorLayout;
	private FrameLayout loadingLayout;
	private FrameLayout emptyLayout;

	private RecyclerView recyclerView;
	private PullToRefreshView refreshView;

	/**
	 * Page sent with each request; reset to 1 before every full reload and raised only by a footer
	 * pull while hasMore is true.
	 */
	private int pageIndex = 1; // 第一页从1开始
	/**
	 * Set by each onSuccess and read only by the footer pull.
	 */
	private boolean hasMore = false; // 是否有更多
	/**
	 * Date filter sent with every request; empty until a date is confirmed, then the selected
	 * picker text.
	 */
	private String date = "";

	// 数据相关
	private DriverPendingOrdersRequest presenter;
	/**
	 * Rows from all loaded pages: refreshOrders clears it, onSuccess appends to it and passes it
	 * to the adapter.
	 */
	private LinkedList<NeedDealOrderContentItemBean> items;
	HistoryOrderAdapter adapter;

	private TextView timeTextView;
	private TextView moneyTextView;
	private TextView orderNumberTextView;

	/**
	 * True while the month-only picker is shown; decides which picker the confirm button reads.
	 */
	private boolean isMonthMode = true;
	/**
	 * Latest picker dialog; replaced on each tap of the date tab, and the dialog's button
	 * listeners read this field when tapped.
	 */
	private LayoutDialog dialog;
	private NoDateNumberPicker noDayPicker;
	private DateNumberPicker dayPicker;
	private TextView changeDateTextView;

	private void dismissDialog(LayoutDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initViews() {
		LinearLayout tabTimeLL = (LinearLayout) findViewById(R.id.tabTimeLL);
		timeTextView = (TextView) findViewById(R.id.timeTV);
		moneyTextView = (TextView) findViewById(R.id.moneyTV);
		orderNumberTextView = (TextView) findViewById(R.id.orderNumberTV);
		presenter = new DriverPendingOrdersRequest(this, this);
		items = new LinkedList<NeedDealOrderContentItemBean>();
		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		// 界面状态管理相关
		errorLayout = (FrameLayout) findViewById(R.id.pageError);
		loadingLayout = (FrameLayout) findViewById(R.id.pageLoading);
		emptyLayout = (FrameLayout) findViewById(R.id.pageEmpty);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new HistoryOrderAdapter(this, this);
		recyclerView.setAdapter(adapter);

		errorLayout.setOnClickListener(this);
		tabTimeLL.setOnClickListener(this);
	}

	/**
	 * Shows the loading layout, empties the list and asks for pageIndex, which callers set to 1
	 * first. The list is cleared before the request so onSuccess appends to an empty list.
	 */
	private void refreshOrders() {
		state = STATE_REFRESH;
		updateViewState();
		items.clear();
		adapter.notifyDataSetChanged();

		presenter.requestDriverPendingOrders(pageIndex, date);
	}

	/**
	 * Asks for the already raised pageIndex without clearing items, so onSuccess appends the new
	 * page; the list stays hidden behind the loading layout until a callback arrives.
	 */
	private void loadNextPage() {
		state = STATE_REFRESH;
		updateViewState();

		presenter.requestDriverPendingOrders(pageIndex, date);
	}

	// 界面状态管理相关
	private void updateViewState() {
		// One layout per state: CREATE and REFRESH both show loading, and the list shows only for
		// STATE_DATA.
		loadingLayout.setVisibility((state == STATE_CREATE || state == STATE_REFRESH) ? View.VISIBLE : View.GONE);
		errorLayout.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
		emptyLayout.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
		recyclerView.setVisibility(state == STATE_DATA ? View.VISIBLE : View.GONE);
	}

	/**
	 * Needs dialog to be assigned first, since it reads the dialog's content view; the pickers
	 * start in month mode and take their default from the current date label.
	 */
	private void initDatePicker() {
		View contentView = dialog.getContentView();
		TextView cancelTV = (TextView) contentView.findViewById(R.id.cancelTV);
		TextView confirmTV = (TextView) contentView.findViewById(R.id.confirmTV);
		changeDateTextView = (TextView) contentView.findViewById(R.id.changeDateTV);
		noDayPicker = (NoDateNumberPicker) contentView.findViewById(R.id.noDayNumberPicker);
		dayPicker = (DateNumberPicker) contentView.findViewById(R.id.dayNumberPicker);

		// 以当前显示的日期作为默认值
		String dateStr = timeTextView.getText().toString().trim();

		// While the label still shows the fixed placeholder text, both pickers get an empty
		// default instead.
		noDayPicker.setDafaultMonth("\u65e5\u671f".equals(dateStr) ? "" : dateStr);
		dayPicker.setDafaultMonth("\u65e5\u671f".equals(dateStr) ? "" : dateStr);
		isMonthMode = true;
		noDayPicker.setVisibility(View.VISIBLE);
		dayPicker.setVisibility(View.GONE);
		changeDateTextView.setText(AppUtil.getString2(R.string.select_according_month));

		// A label ending with the day string resource means a full day was chosen last time, so
		// the dialog reopens in day mode.
		if (!StringUtil.isBlank(dateStr) && dateStr.endsWith(AppUtil.getString2(R.string.day))) {
			isMonthMode = false;
			noDayPicker.setVisibility(View.GONE);
			dayPicker.setVisibility(View.VISIBLE);
			changeDateTextView.setText(AppUtil.getString2(R.string.select_according_day));
		}

		changeDateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both pickers are hidden first so that exactly one is visible after the flip.
				isMonthMode = !isMonthMode;
				noDayPicker.setVisibility(View.GONE);
				dayPicker.setVisibility(View.GONE);
				if (isMonthMode) {
					noDayPicker.setVisibility(View.VISIBLE);
					changeDateTextView.setText(AppUtil.getString2(R.string.select_according_month));
				} else {
					dayPicker.setVisibility(View.VISIBLE);
					changeDateTextView.setText(AppUtil.getString2(R.string.select_according_day));
				}
			}
		});

		cancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});

		confirmTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isShowing check ignores taps on a dialog that is already closed.
				if (dialog != null && dialog.isShowing()) {
					String str = noDayPicker.getSelectedText();
					if (!isMonthMode) {
						str = dayPicker.getSelectedText();
					}
					dismissDialog(dialog);
					timeTextView.setText(str);

					// A new date restarts paging: after viewing page 3, confirming a date asks for
					// page 1 with that date and replaces the list.
					pageIndex = 1;
					date = str;
					refreshOrders();
				}
			}
		});
	}

	/** 获取数据失败 */
	@Override
	public void onFailure() {
		// A failure on any page replaces the whole screen with the error layout; tapping that
		// layout reloads page 1.
		state = STATE_ERROR;
		updateViewState();
	}

	/**
	 * 获取数据成功
	 * 
	 * @param hasMore 是否有更多
	 */
	@Override
	public void onSuccess(NeedDealOrderContentBean mBean, boolean hasMore) {
		// 是否有更多
		this.hasMore = hasMore;

		List<NeedDealOrderContentItemBean> list = mBean.getItems();
		// An empty page keeps the rows already shown: state stays DATA if earlier pages loaded,
		// and the empty layout shows only when no rows exist at all.
		if (list != null && list.size() > 0) {
			state = STATE_DATA;
			items.addAll(list);
			adapter.setData(items);
		} else {
			state = items.isEmpty() ? STATE_EMPTY : STATE_DATA;
		}

		String moneyStr = mBean.getTotalOrderAmount();
		String unitStr = AppUtil.getString2(R.string.money_unit);
		String formatMoneyStr = "";
		// The amount string is divided by 100 before formatting, so "12345" becomes 123.45 and is
		// shown after the unit string; a blank amount shows formatted zero.
		if (!StringUtil.isBlank(moneyStr)) {
			Double tempDouble = Double.valueOf(moneyStr);
			double newDouble = tempDouble / 100;
			formatMoneyStr = AmountFormat.formatDouble(newDouble);
		} else {
			formatMoneyStr = AmountFormat.formatLong(0L);
		}
		moneyTextView.setText(unitStr + formatMoneyStr);
		orderNumberTextView.setText(mBean.getTotalNum());

		updateViewState();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The check runs after a 1000 ms delay, uses hasMore from the last successful response,
		// and stops the footer spinner in both cases.
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (hasMore) {
					pageIndex++;
					loadNextPage();
				} else {
					AppUtil.showToast(getString(R.string.no_data));
				}
				refreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageIndex is reset so a header pull always reloads from page 1; refreshOrders
				// also clears the list.
				if (items != null) {
					items.clear();
				}
				pageIndex = 1;
				refreshOrders();
				refreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.leftLL) {
			finish();
		} else if (id == R.id.rightTV) {
			startActivity(new Intent(this, SearchActivity.class));
		} else if (id == R.id.pageError) {
			pageIndex = 1;
			refreshOrders();
		} else if (id == R.id.tabTimeLL) {
			// Each tap builds a new dialog and binds its pickers again, so the default date
			// follows the current label.
			dialog = CityPickDialogs.showCityPickDialog(this, R.layout.dialog_whole_date_pick);
			initDatePicker();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_order_list);
		setupTitleBar(0, this, getString(R.string.history_order_title), getString(R.string.search), this);

		initViews();
	}

	/**
	 * 在 onResume 中刷新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen from page 1 with the current date.
		pageIndex = 1;
		refreshOrders();
	}

}
