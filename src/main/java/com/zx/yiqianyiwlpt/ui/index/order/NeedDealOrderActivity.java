/*
 * Shows a paged list of orders waiting to be handled, filtered by a code value chosen from a
 * selection dialog. onResume, the error layout and each new filter choice reset to page 1 and call
 * refreshOrders, which clears the list before asking VehiclePendingOrdersRequest for data; a
 * footer pull raises pageIndex and loadNextPage appends. The choices for the dialog come from the
 * local dictionary, or from a server request in loadSelectItems when the dictionary has none.
 * pageIndex, codeValue, hasMore and items are shared between the request methods and the
 * onSuccess/onFailure callbacks, and updateViewState shows the layout that matches state.
 */
package com.zx.yiqianyiwlpt.ui.index.order;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.NeedDealOrderAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.NeedDealOrderContentBean;
import com.zx.yiqianyiwlpt.bean.NeedDealOrderContentItemBean;
import com.zx.yiqianyiwlpt.bean.common.ListSelectBean;
import com.zx.yiqianyiwlpt.bean.db.StaticBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsListDataBean;
import com.zx.yiqianyiwlpt.database.StaticDataDbUtil;
import com.zx.yiqianyiwlpt.select.ListSelectAdapter;
import com.zx.yiqianyiwlpt.select.SelectListAdapter;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.order.action.VehiclePendingOrdersCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.VehiclePendingOrdersRequest;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CityPickDialogs;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 需处理的计划列表
 */
public class NeedDealOrderActivity extends BaseActivity implements View.OnClickListener, VehiclePendingOrdersCallback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	// 界面状态管理相关
	public static final int STATE_CREATE = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_ERROR = 3;
	public static final int STATE_EMPTY = 4;
	public static final int STATE_DATA = 5;
	/**
	 * Current screen state, one of the STATE_ constants; each change is followed by
	 * updateViewState.
	 */
	private int state = 0;

	private FrameLayout errorLayout;
	private FrameLayout loadingLayout;
	private FrameLayout emptyLayout;

	private RecyclerView recyclerView;
	private PullToRefreshView refreshView;

	private int pageIndex = 1; // 第一页从1开始
	private boolean hasMore = false; // 是否有更多
	/**
	 * Filter sent with every request; starts as "-1" and becomes the codeValue of the item picked
	 * in the selection dialog.
	 */
	private String codeValue = "-1";

	// 数据相关
	private VehiclePendingOrdersRequest presenter;
	private LinkedList<NeedDealOrderContentItemBean> items;
	NeedDealOrderAdapter adapter;

	/**
	 * Flag area shown once rows arrive and hidden when a response leaves the list with no rows.
	 */
	private RelativeLayout messageFlagLayout;
	private StaticDataDbUtil dictManager;

	/**
	 * When the count is zero or less, shows the text view in place of the list; does nothing if
	 * either view is null.
	 */
	private void toggleEmptyView(int nLengthOfItem, TextView textView, RecyclerView listView) {
		if (textView == null || listView == null) { return; }
		if (nLengthOfItem > 0) {
			textView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		messageFlagLayout = (RelativeLayout) findViewById(R.id.messageFlagRL);
		presenter = new VehiclePendingOrdersRequest(this, this);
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
		adapter = new NeedDealOrderAdapter(this, this);
		recyclerView.setAdapter(adapter);

		errorLayout.setOnClickListener(this);
	}

	/**
	 * Builds a new dialog on each call. The items parameter hides the order list field, so the
	 * click listener below indexes the choice list, not the orders.
	 */
	private void showSelectDialog(final List<ListSelectBean.ListSelectItem> items) {
		final LayoutDialog dialog = CityPickDialogs.showCityPickDialog(this, R.layout.list_select_dialog);
		View contentView = dialog.getContentView();
		TextView cancelTV = (TextView) contentView.findViewById(R.id.cancelTV);
		TextView textView = (TextView) contentView.findViewById(R.id.textView);
		RecyclerView listView = (RecyclerView) contentView.findViewById(R.id.listRV);
		NestedScrollView moreSV = (NestedScrollView) contentView.findViewById(R.id.moreSV);
		RecyclerView listMoreView = (RecyclerView) contentView.findViewById(R.id.listMoreRV);
		toggleEmptyView(items.size(), textView, listView);
		ListSelectAdapter adapter = new ListSelectAdapter(this, items);
		// More than 10 choices go into the list inside the scroll view; 10 or fewer use the plain
		// list with the custom height below.
		if (items.size() > 10) {
			listView.setVisibility(View.GONE);
			moreSV.setVisibility(View.VISIBLE);
			listMoreView.setLayoutManager(new LinearLayoutManager(this));
			listMoreView.setAdapter(adapter);
		} else {
			moreSV.setVisibility(View.GONE);

			// 按第一项的高度计算列表总高度
			LinearLayoutManager llm = new LinearLayoutManager(this) {
				@Override
				public void onMeasure(final RecyclerView.Recycler recycler, final RecyclerView.State state, final int widthSpec, final int heightSpec) {
					// Height is the first row's measured height times the number of attached child
					// views: a 48 px row with 5 children gives 240 px, and the width comes from
					// the spec. With no children attached, normal measuring is used.
					int height = 0;
					if (getChildCount() > 0) {
						View child = recycler.getViewForPosition(0);
						measureChild(child, widthSpec, heightSpec);
						int measuredWidth = View.MeasureSpec.getSize(widthSpec);
						int measuredHeight = child.getMeasuredHeight();
						height = measuredHeight * getChildCount();
						setMeasuredDimension(measuredWidth, height);

					} else {
						super.onMeasure(recycler, state, widthSpec, heightSpec);
					}
				}
			};
			listView.setLayoutManager(llm);
			listView.setAdapter(adapter);
		}
		adapter.setOnItemClickListener(new SelectListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				ListSelectBean.ListSelectItem item = items.get(position);
				// The picked entry's codeValue becomes the filter and paging restarts at 1; the
				// dialog closes before refreshOrders clears the list and reloads it.
				codeValue = item.getCodeValue();
				pageIndex = 1;
				// 重新刷新订单列表
				dialog.dismiss();
				refreshOrders();
			}
		});
		cancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Clears the list before asking for pageIndex, which callers set to 1, so onSuccess starts
	 * from an empty list.
	 */
	private void refreshOrders() {
		state = STATE_REFRESH;
		updateViewState();
		items.clear();
		adapter.notifyDataSetChanged();
		presenter.requestVehiclePendingOrders(pageIndex, codeValue);
	}

	/**
	 * Keeps the loaded rows and asks for the raised pageIndex, so onSuccess appends the new page.
	 */
	private void loadNextPage() {
		state = STATE_REFRESH;
		updateViewState();

		presenter.requestVehiclePendingOrders(pageIndex, codeValue);
	}

	// 界面状态管理相关
	private void updateViewState() {
		// One layout per state: CREATE and REFRESH show loading, and the list shows only for
		// STATE_DATA.
		loadingLayout.setVisibility((state == STATE_CREATE || state == STATE_REFRESH) ? View.VISIBLE : View.GONE);
		errorLayout.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
		emptyLayout.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
		recyclerView.setVisibility(state == STATE_DATA ? View.VISIBLE : View.GONE);
	}

	/** 获取数据失败 */
	@Override
	public void onFailure() {
		// A failure on any page shows the error layout; tapping it reloads page 1.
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
		if (list != null && list.size() > 0) {
			state = STATE_DATA;
			// The message flag is hidden only when no items are loaded.
			messageFlagLayout.setVisibility(View.VISIBLE);
			items.addAll(list);
			adapter.setData(items);
		} else {
			// An empty page after earlier pages keeps the list; only with no rows at all does the
			// empty layout show.
			state = items.isEmpty() ? STATE_EMPTY : STATE_DATA;
			if (items.isEmpty()) { messageFlagLayout.setVisibility(View.GONE); }
		}
		updateViewState();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1000 ms delay, loads the next page only if the last response reported more; the
		// footer spinner stops either way.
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

	/** 获取选择项 */
	@SuppressWarnings("unchecked")
	public void loadSelectItems(final String codeType) {
		// Fetches the choice list for codeType from the server. The request carries inCode
		// "601007", the current tokenId, and a content map holding a one-element codeType list.
		new NetworkTask(NeedDealOrderActivity.this) {
			private StaticBean mBean;

			@Override
			public void loadData() {
				List<String> codeTypes = new ArrayList<String>();
				codeTypes.add(codeType);
				Map content = new HashMap<String, Object>();
				content.put("codeType", codeTypes);
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("inCode", "601007");
				paramsMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				paramsMap.put("content", content);
				try {
					mBean = HttpManager.postRequest(NeedDealOrderActivity.this, paramsMap, StaticBean.class, false);
					// Each guard ends the task without a dialog: a null bean, a status other than
					// 200, no items, or empty listData. Only the first StaticItemsBean's listData
					// is used.
					if (mBean == null || mBean.getStatus() != 200) { return; }
					List<StaticItemsBean> items = mBean.getContent().getItems();
					if (items == null || items.size() <= 0) { return; }
					List<StaticItemsListDataBean> listData = items.get(0).getListData();
					if (listData == null || listData.size() <= 0) { return; }

					final List<ListSelectBean.ListSelectItem> list = new ArrayList<ListSelectBean.ListSelectItem>();
					for (StaticItemsListDataBean item : listData) {
						// ListSelectItem is an inner class, so each one needs its own enclosing
						// ListSelectBean.
						ListSelectBean.ListSelectItem select = (new ListSelectBean()).new ListSelectItem();
						select.setCodeName(item.getCodeName());
						select.setCodeValue(item.getCodeValue());
						list.add(select);
					}
					// The dialog is opened through AppUtil.runOnMainThread rather than directly
					// from loadData.
					AppUtil.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							showSelectItems(list);
						}
					});
				} catch (Exception e) {
				}
			}

			@Override
			public void onResult() {
			}
		}.startTask();
	}

	public void showSelectItems(List<ListSelectBean.ListSelectItem> list) {
		// An empty list opens no dialog.
		if (list.size() > 0) {
			showSelectDialog(list);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageIndex is reset so a header pull always reloads from page 1; refreshOrders
				// clears the list as well.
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
			// Choices for code type "19" are read from the local dictionary first; only when it
			// has none are they fetched from the server, which then opens the dialog later through
			// showSelectItems.
			List<ListSelectBean.ListSelectItem> items = dictManager.getListSelectItems("19");
			if (items.size() == 0) {
				loadSelectItems("19");
			} else {
				showSelectDialog(items);
			}
		} else if (id == R.id.pageError) {
			pageIndex = 1;
			refreshOrders();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need_deal_order_list);
		setupTitleBar(0, this, getString(R.string.need_deal_order_title), getString(R.string.choose), this);
		// Must be set before initViews finishes so onClick can use it on the first title-bar tap.
		dictManager = StaticDataDbUtil.getInstance(this);

		initViews();
	}

	/**
	 * 在 onResume 中刷新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page on every return to the screen with the current codeValue.
		pageIndex = 1;
		refreshOrders();
	}

}
