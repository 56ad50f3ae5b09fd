/*
 * Shows a paged, tabbed list of exceptions with pull-to-refresh, and opens
 * ExceptionDetailsActivity for a tapped item. The three tabs set exceptionType to "0", "1" or "2".
 * Each tab switch, error-frame tap, header pull and onResume clears exceptionList, resets pageNum
 * to 1 and calls loadList. A footer pull asks for the next page only while hasNextPage holds.
 * loadList sends request code 621051 for 10 items per page, appends the results to exceptionList
 * and sets pageState, from which updateStateViews shows one of the loading, error, empty or list
 * views.
 */
package com.zx.yiqianyiwlpt.ui.index.exceptionmanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter2.ExceptionManageAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ExcepManageBean;
import com.zx.yiqianyiwlpt.bean.ExcepManageContentBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异常管理
 */
public class ExceptionManageActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{


	private TextView searchTV;
	private TextView guid1TV;
	private RelativeLayout guid1Layout;
	private TextView guid2TV;
	private RelativeLayout guid2Layout;
	private TextView guid3TV;
	private RelativeLayout guid3Layout;

	/**
	 *三个背景图片
	 */
	private ImageView bgImageView1;
	private ImageView bgImageView2;
	private ImageView bgImageView3;

	/**
	 * 1-based page index sent as "page"; it goes back to 1 whenever the list is cleared.
	 */
	private int pageNum = 1;
	/**
	 * Taken from the last successful response's hasNext and checked by onFooterRefresh.
	 */
	private boolean hasNextPage = true;

	private FrameLayout errorFrame;
	private FrameLayout loadingFrame;
	private FrameLayout emptyFrame;
	private RecyclerView recyclerView;
	private PullToRefreshView refreshView;
	// 0、1：加载中；3：出错；4：无数据；5：显示列表
	private int pageState = 0;
	private ExceptionManageAdapter adapter;
	/**
	 * Backing list handed to the adapter through setData; items from each page are appended to it,
	 * and the item click reads the tapped entry from it by position.
	 */
	private List<ExcepManageContentBean> exceptionList;
	/**
	 * Tabs are numbered 1 to 3 here, while setTabSelected takes 0 to 2; tab 1 maps to
	 * exceptionType "0", tab 2 to "1", tab 3 to "2".
	 */
	private int tabIndex = 1;// 当前选中的标签
	private String exceptionType = "0";// 请求参数中的type

	private void initViews(){
		searchTV = (TextView)findViewById(R.id.rightTV);
		searchTV.setText("搜索");
		searchTV.setVisibility(View.VISIBLE);
		searchTV.setOnClickListener(this);

		initTabs();
		initRefresh();
	}

	/**
	 * Gives the selected tab's strip the red background and the other two white; an index outside
	 * 0 to 2 changes nothing.
	 */
	private void setTabSelected(int index) {
		if (index == 0) {
			bgImageView1.setBackgroundResource(R.color.theme_emphasis_red_color);
			bgImageView2.setBackgroundResource(R.color.theme_button_text_white);
			bgImageView3.setBackgroundResource(R.color.theme_button_text_white);
		}

		if (index == 1) {
			bgImageView1.setBackgroundResource(R.color.theme_button_text_white);
			bgImageView2.setBackgroundResource(R.color.theme_emphasis_red_color);
			bgImageView3.setBackgroundResource(R.color.theme_button_text_white);
		}

		if (index == 2) {
			bgImageView1.setBackgroundResource(R.color.theme_button_text_white);
			bgImageView2.setBackgroundResource(R.color.theme_button_text_white);
			bgImageView3.setBackgroundResource(R.color.theme_emphasis_red_color);
		}
	}

	private void initTabs() {
		bgImageView1 = (ImageView) findViewById(R.id.bgIV1);
		bgImageView2 = (ImageView) findViewById(R.id.bgIV2);
		bgImageView3 = (ImageView) findViewById(R.id.bgIV3);
		guid2Layout = (RelativeLayout) findViewById(R.id.rl_guid2);
		guid2TV = (TextView) findViewById(R.id.tv_guid2);
		guid1Layout = (RelativeLayout) findViewById(R.id.rl_guid1);
		guid1TV = (TextView) findViewById(R.id.tv_guid1);
		guid3Layout = (RelativeLayout) findViewById(R.id.rl_guid3);
		guid3TV = (TextView) findViewById(R.id.tv_guid3);

		guid1Layout.setOnClickListener(this);
		guid2Layout.setOnClickListener(this);
		guid3Layout.setOnClickListener(this);
	}

	private void initRefresh() {
		exceptionList = new ArrayList<ExcepManageContentBean>();
		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		errorFrame = (FrameLayout) findViewById(R.id.pageError);
		loadingFrame = (FrameLayout) findViewById(R.id.pageLoading);
		emptyFrame = (FrameLayout) findViewById(R.id.pageEmpty);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		errorFrame.setOnClickListener(this);
		emptyFrame.setOnClickListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		initList();
	}

	private void initList() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ExceptionManageAdapter(this);
		recyclerView.setAdapter(adapter);
		errorFrame.setOnClickListener(this);
		recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
			@Override
			public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view,
								int position) {
				// Only taps on the itemLL child open details; the exceptionNum of the entry at
				// that position is sent as the detail screen's exceptionId.
				if (view.getId() == R.id.itemLL) {
					// 点击事件
					Intent intent = new Intent(ExceptionManageActivity.this,ExceptionDetailsActivity.class);
					intent.putExtra("exceptionId",exceptionList.get(position).getExceptionNum());
					startActivity(intent);
				} 
			}
		});
	}

	private void loadList() {
		AsyncDialogTask task = new AsyncDialogTask(ExceptionManageActivity.this) {
			private ExcepManageBean listResult;
			@Override
			public void doInBackground() {
				Map<String, Object> content = new HashMap<String, Object>();
				content.put("currentVehicleId", ApplicationInfo.getInstance().getCurrentVehicleId());
				content.put("type",exceptionType);
				// The page size is 10 items, sent together with pageNum as the page number.
				content.put("count", 10);
				content.put("page", pageNum);

				content.put("ownVehicle",ApplicationInfo.getInstance()
						.getUserType());
				Map<String, Object> params = new HashMap<>();
				params.put("inCode", "621051");
				params.put("tokenId", ApplicationInfo.getInstance()
						.getTokenId());
				params.put("content", content);
				try {
					listResult = HttpManager.postRequest(
							ExceptionManageActivity.this, params,
							ExcepManageBean.class, true);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess() {
				// A null result shows server_busy and moves to the error state 3.
				if (listResult != null) {

					// Trace: page 1 returning 10 items with hasNext true gives 10 entries and
					// state 5. A later empty page keeps state 5 because the list is not empty,
					// while an empty first page gives state 4. A 200 with null content falls to
					// the else branch, shows server_busy and sets state 3.
					if (listResult.getStatus() == 200 && listResult.getContent() != null) {
						List<ExcepManageContentBean> items = listResult
								.getContent().getItems();
						hasNextPage = listResult.getContent()
								.isHasNext();
						if (items != null && items.size() > 0) {
							exceptionList.addAll(items);
							adapter.setData(exceptionList);
							pageState = 5;
						} else {
							pageState = exceptionList.isEmpty() ? 4 : 5;
						}
					} else {
						if (listResult.getStatus() != 501) {
							// Status 500 maps to server_error, and any other status except 501
							// maps to server_busy.
							AppUtil.showToastRes(listResult.getStatus() == 500 ? R.string.server_error : R.string.server_busy);
						} else {
							AppUtil.showToast(listResult.getMessage());
						}
						pageState = 3;
					}
					updateStateViews();
					// Runs after the state change so the list draws the appended items; on an
					// error the earlier items stay in exceptionList while the list view is hidden.
					adapter.notifyDataSetChanged();
				} else {
					AppUtil.showToastRes(R.string.server_busy);
					pageState = 3;
					updateStateViews();
				}
			}

			@Override
			public String getMessage() {
				return "";
			}
		};
		task.execute();
	}

	private void updateStateViews() {
		// States 0 and 1 both mean loading; each state makes one frame visible and hides the rest.
		loadingFrame.setVisibility(pageState == 0 || pageState == 1 ?View.VISIBLE:View.GONE);
		errorFrame.setVisibility(pageState == 3 ?View.VISIBLE:View.GONE);
		emptyFrame.setVisibility(pageState == 4 ?View.VISIBLE:View.GONE);
		recyclerView.setVisibility(pageState == 5 ?View.VISIBLE:View.GONE);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The work runs after a 1000 ms delay. The footer is reset in the same runnable, before
		// the request started by loadList has finished.
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (hasNextPage) {
					// pageNum is raised before loadList, whose background step reads it.
					pageNum = pageNum + 1;
					loadList();
				} else {
					AppUtil.showToast("没有数据了！");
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
				// Clearing first makes the page-1 result replace the list instead of being
				// appended to it.
				exceptionList.clear();
				pageNum = 1;
				loadList();
				// 将下拉头重置
				refreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightTV:
			Intent intent = new Intent(ExceptionManageActivity.this,ExceptionSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.leftLL:
			this.finish();
			break;
		case R.id.pageError:
			// pageNum goes back to 1, so the retry reloads the list from the first page.
			exceptionList.clear();
			pageNum = 1;
			pageState = 1;
			updateStateViews();
			loadList();
			break;
		case R.id.rl_guid1: {
			// Tapping the tab that is already selected returns at once without reloading.
			if (tabIndex == 1) {
				return;
			}
			
			pageState = 1;
			updateStateViews();
			pageNum = 1;
			setTabSelected(0);
			tabIndex = 1;
			exceptionType = "0";
			guid1TV.setTextColor(AppUtil.getColorRes(R.color.theme_emphasis_blue_color));
			guid2TV.setTextColor(AppUtil.getColorRes(R.color.theme_text_color));
			guid3TV.setTextColor(AppUtil.getColorRes(R.color.theme_text_color));
			exceptionList.clear();
			pageState = 1;
			updateStateViews();
			loadList();
			break;
		}
		case R.id.rl_guid2: {
			if (tabIndex == 2) {
				return;
			}
			pageState = 1;
			updateStateViews();
			pageNum = 1;
			setTabSelected(1);
			tabIndex = 2;
			exceptionType = "1";
			guid1TV.setTextColor(AppUtil.getColorRes(R.color.theme_text_color));
			guid2TV.setTextColor(AppUtil.getColorRes(R.color.theme_emphasis_blue_color));
			guid3TV.setTextColor(AppUtil.getColorRes(R.color.theme_text_color));
			exceptionList.clear();
			pageState = 1;
			updateStateViews();
			loadList();
			break;
		}
		case R.id.rl_guid3: {
			if (tabIndex == 3) {
				return;
			}
			pageState = 1;
			updateStateViews();
			pageNum = 1;
			setTabSelected(2);
			tabIndex = 3;
			exceptionType = "2";
			guid1TV.setTextColor(AppUtil.getColorRes(R.color.theme_text_color));
			guid2TV.setTextColor(AppUtil.getColorRes(R.color.theme_text_color));
			guid3TV.setTextColor(AppUtil.getColorRes(R.color.theme_emphasis_blue_color));
			exceptionList.clear();
			pageState = 1;
			updateStateViews();
			loadList();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception_manage);

		setupTitleBar(0, this, getString(R.string.exception_manage), "", null);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads the current tab from page 1 and drops the pages
		// loaded before; this also does the first load after onCreate.
		pageState = 1;
		updateStateViews();
		exceptionList.clear();
		pageNum = 1;
		loadList();
	}
}
