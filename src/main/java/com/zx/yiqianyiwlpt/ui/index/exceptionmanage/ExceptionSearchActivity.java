/*
 * Searches exceptions by keyword and shows the results as a paged, pull-to-refresh list. A search
 * starts from the keyboard's search action or from the search icon. It trims the text, ignores
 * blank input, clears the loaded items and asks loadExceptions for page 1. Pulling the footer asks
 * for the next page while hasNext holds, and pulling the header or tapping the error page reloads
 * from page 1. Each reply appends its items to the shared exceptions list and sets viewState,
 * which updateViewState maps to one visible page: loading, error, empty or results. Tapping a
 * result opens ExceptionDetailsActivity with that row's exception number.
 */
package com.zx.yiqianyiwlpt.ui.index.exceptionmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter2.ExceptionManageAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ExcepManageBean;
import com.zx.yiqianyiwlpt.bean.ExcepManageContentBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异常  搜索界面
 */
public class ExceptionSearchActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Page number sent with the next request; it starts at 1 and is reset to 1 whenever the list
	 * is cleared.
	 */
	private int pageIndex = 1;
	/**
	 * Trimmed search text, reused unchanged by paging, header refresh and the error-page retry.
	 */
	private String keyword;
	/**
	 * Taken from each successful reply; when false, pulling the footer only shows a toast instead
	 * of requesting.
	 */
	private boolean hasNext = true;
	/**
	 * All items loaded so far across pages, in arrival order; row positions from the list index
	 * into it.
	 */
	private List<ExcepManageContentBean> exceptions;

	// 搜索栏
	private ImageView leftIcon, searchIcon;
	private EditText searchEditText;

	private FrameLayout loadingPage;
	private FrameLayout emptyPage;
	private FrameLayout errorPage;
	private PullToRefreshView refreshView;

	/**
	 * Selects the visible page in updateViewState: 0 or 1 loading, 3 error, 4 empty, 5 results.
	 */
	private int viewState = 0;

	private RecyclerView resultList;
	private ExceptionManageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception_search);
		initSearchBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initSearchBar() {
		leftIcon = (ImageView) findViewById(R.id.leftIV);
		searchEditText = (EditText) findViewById(R.id.searchET);
		searchIcon = (ImageView) findViewById(R.id.searchIV);

		leftIcon.setOnClickListener(this);
		searchIcon.setOnClickListener(this);

		// Only IME_ACTION_SEARCH is consumed; returning false for other actions leaves them to the
		// default handling.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
					keyword = searchEditText.getText().toString().trim();
					// A blank keyword only hides the keyboard: nothing is cleared or requested and
					// the current page stays.
					if (!StringUtil.isBlank(keyword)) {
						// The loading page is shown and the old results reset before the request,
						// so a new keyword never appends to the previous keyword's items.
						viewState = 1;
						updateViewState();
						exceptions.clear();
						pageIndex = 1;
						loadExceptions();
					}
					return true;
				}
				return false;
			}
		});

		initViews();
	}

	/**
	 * 隐藏虚拟键盘
	 */
	private void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void initViews() {
		// The list is created here, before any search handler can run, because every search path
		// clears it.
		exceptions = new ArrayList<ExcepManageContentBean>();
		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		errorPage = (FrameLayout) findViewById(R.id.pageError);
		loadingPage = (FrameLayout) findViewById(R.id.pageLoading);
		emptyPage = (FrameLayout) findViewById(R.id.pageEmpty);
		resultList = (RecyclerView) findViewById(R.id.recyclerView);

		errorPage.setOnClickListener(this);
		emptyPage.setOnClickListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		initRecyclerView();
	}

	// 初始化recyclerView
	private void initRecyclerView() {
		resultList.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ExceptionManageAdapter(this);
		resultList.setAdapter(adapter);
		errorPage.setOnClickListener(this);

		resultList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
			@Override
			public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {

				switch (view.getId()) {
					case R.id.itemLL:
						// 异常详情
						Intent intent = new Intent(ExceptionSearchActivity.this, ExceptionDetailsActivity.class);
						// position indexes exceptions, the same list handed to the adapter in
						// onSuccess, so row i opens item i.
						intent.putExtra("exceptionId", exceptions.get(position).getExceptionNum());
						startActivity(intent);
						break;
				}
			}
		});
	}

	// 加载异常
	private void loadExceptions() {
		new AsyncDialogTask(this) {
			private ExcepManageBean response;

			@Override
			public void onSuccess() {
				// If the request threw, response stays null and the error page is shown.
				if (response != null) {
					if (response.getStatus() == 200 && response.getContent() != null) {
						List<ExcepManageContentBean> items = response.getContent().getItems();
						hasNext = response.getContent().isHasNext();
						// Items are appended rather than replaced, so with 10 per request, three
						// loaded pages give up to 30 rows.
						if (items != null && items.size() > 0) {
							exceptions.addAll(items);
							adapter.setData(exceptions);
							viewState = 5;
						} else {
							// A successful reply with no items shows the empty page, unless earlier
							// pages are already shown.
							viewState = exceptions.isEmpty() ? 4 : 5;
						}
					} else if (response.getStatus() == 501) {
						// Status 501 shows the server's own message. Any other non-200 status, or
						// a 200 reply without content, shows a fixed string: server_error for 500,
						// server_busy otherwise. All of these show the error page.
						AppUtil.showToast(response.getMessage());
						viewState = 3;
					} else {
						AppUtil.showToastRes(response.getStatus() == 500 ? R.string.server_error: R.string.server_busy);
						viewState = 3;
					}
					// notifyDataSetChanged runs on every non-null reply, error statuses included,
					// so rows are redrawn from the shared list.
					updateViewState();
					adapter.notifyDataSetChanged();
				} else {
					viewState = 3;
					updateViewState();
				}
			}

			@Override
			public void doInBackground() {
				// Request body: the keyword, a fixed page size of 10 and the current page number,
				// wrapped with the inCode and the session token.
				Map content = new HashMap();
				content.put("searchStr", keyword);
				content.put("count", 10);
				content.put("page", pageIndex);
				Map<String, Object> params = new HashMap<>();
				params.put("inCode", "621053");
				params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				params.put("content", content);

				try {
					// Any exception is printed and swallowed, leaving response null for onSuccess
					// to turn into the error page.
					response = HttpManager.postRequest(ExceptionSearchActivity.this, params, ExcepManageBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public String getMessage() {
				return "";
			}
		}.execute();
	}

	/**
	 * 更新视图
	 */
	private void updateViewState() {
		// Each page is visible only for its own state, so states 0, 1, 3, 4 and 5 each show
		// exactly one page.
		loadingPage.setVisibility((viewState == 0 || viewState == 1) ? View.VISIBLE: View.GONE);
		errorPage.setVisibility((viewState == 3) ? View.VISIBLE: View.GONE);
		emptyPage.setVisibility((viewState == 4) ? View.VISIBLE: View.GONE);
		resultList.setVisibility((viewState == 5) ? View.VISIBLE: View.GONE);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs after a one-second delay; the footer indicator is completed as soon as the request
		// is started, not when its reply arrives.
		refreshView.postDelayed(new Runnable() {
			public void run() {
				if (hasNext) {
					// pageIndex is advanced before the request, e.g. from 2 to 3 after two loaded
					// pages.
					pageIndex++;
					loadExceptions();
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
			public void run() {
				// Unlike a new search, viewState is not set to loading here, so the current page
				// stays visible until the reply arrives.
				exceptions.clear();
				pageIndex = 1;
				loadExceptions();
				refreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftIV:
				finish();
				break;
			case R.id.searchIV:
				// Same steps as the keyboard search action: blank input is ignored, otherwise the
				// loading page shows and the search restarts at page 1.
				keyword = searchEditText.getText().toString().trim();
				if (!StringUtil.isBlank(keyword)) {
					viewState = 1;
					updateViewState();
					exceptions.clear();
					pageIndex = 1;
					loadExceptions();
				}
				break;
			case R.id.pageError:
				// The retry reuses the current keyword and reloads from the first page.
				exceptions.clear();
				pageIndex = 1;
				viewState = 1;
				updateViewState();
				loadExceptions();
				break;
		}
	}
}
