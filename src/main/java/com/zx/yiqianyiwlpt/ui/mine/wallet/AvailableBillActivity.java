/*
 * Shows a paged list of bills fetched from the server with request code 690031, ten per page, and
 * opens CanWithDetailsActivity for a tapped bill. onResume, a tap on the error layout and a pull
 * on the header all reset pageNumber to 1, clear bills and call loadBills. A pull on the footer
 * advances pageNumber while the last reply reported more pages. loadBills posts from a background
 * task, and its onSuccess appends items to bills, the list handed to the adapter, then sets
 * viewState and calls updateViewState to choose which of the loading, error, empty or list views
 * is visible. requestSeq tags each page-1 load so that a late reply from an older load is dropped.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter2.AvailBillAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.AvailBillBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvailableBillActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView refreshView;
    private FrameLayout errorLayout;
    private FrameLayout emptyLayout;
    private FrameLayout loadingLayout;
    private RecyclerView recyclerView;

    private AvailBillAdapter adapter;
    /**
     * Bills loaded so far across pages, in arrival order; the item click indexes it by position,
     * so it must match the rows on screen.
     */
    private List<AvailBillBean.AvailBillContentBean> bills;

    /**
     * Page to request next; set to 1 on every full reload and raised by one per footer pull.
     */
    private int pageNumber = 1;

    /**
     * Copied from the last accepted reply's hasNext; while false, a footer pull only shows a
     * toast.
     */
    private boolean hasMore = true;
    /**
     * Generation counter, raised only when page 1 is requested; onSuccess compares it with the
     * value each task captured at its start.
     */
    private int requestSeq;
    /**
     * Holds one of the VIEW_STATE constants; updateViewState turns it into view visibility.
     */
    private int viewState = VIEW_STATE_NORMAL;

    private static final int VIEW_STATE_NORMAL = 0x0;
    private static final int VIEW_STATE_LOADING = 0x1;
    private static final int VIEW_STATE_ERROR = 0x3;
    private static final int VIEW_STATE_EMPTY = 0x4;
    private static final int VIEW_STATE_HAS_DATA = 0x5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_bill);
        setupTitleBar(0, this, getString(R.string.available_bill), "", null);
        init();
    }

    private void init() {
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        bills = new ArrayList<>();
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        errorLayout = (FrameLayout) findViewById(R.id.pageError);
        loadingLayout = (FrameLayout) findViewById(R.id.pageLoading);
        emptyLayout = (FrameLayout) findViewById(R.id.pageEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        errorLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        // A header pull reloads from page 1 and a footer pull loads the next page, both through
        // the delayed runnables below.
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        initRecyclerView();
    }

    /**
     * 初始化Recycler
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AvailBillAdapter(this, bills);
        recyclerView.setAdapter(adapter);
        errorLayout.setOnClickListener(this);

        // A click on an item's itemLL child opens the details screen with that bill's date, number
        // and id, taken from bills at the clicked position.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.itemLL:
                        Intent intent = new Intent(AvailableBillActivity.this, CanWithDetailsActivity.class);
                        intent.putExtra("billDate", bills.get(position).getBillDate());
                        intent.putExtra("billNum", bills.get(position).getBillNum());
                        intent.putExtra("id", bills.get(position).getId());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * 请求可提现列表
     */
    private void loadBills() {
        // Only a fresh page-1 load starts a new generation; next-page loads keep the current one
        // so their replies still count. Example: onResume makes requestSeq 1, and a header pull
        // before that reply arrives makes it 2, so the reply tagged 1 is dropped, while a later
        // footer load for page 2 is tagged 2 and accepted.
        if (pageNumber == 1) {
            requestSeq++;
        }
        // Captured in a final local so the anonymous task can compare it when its reply arrives.
        final int seq = requestSeq;
        new AsyncDialogTask(this) {
            private AvailBillBean response;

            @Override
            public void doInBackground() {
                Map<String, Object> content = new HashMap<>();
                // pageNumber is read when the background work runs, and count fixes the page size
                // at 10.
                content.put("page", pageNumber);
                content.put("count", 10);

                Map<String, Object> json = new HashMap<>();
                json.put("inCode", "690031");
                json.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                json.put("content", content);
                try {
                    // If the request throws, response stays null, and onSuccess shows the error
                    // layout when no bills are loaded.
                    response = HttpManager.postRequest(AvailableBillActivity.this, json, AvailBillBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                // A newer page-1 load started after this one, so this reply is stale and is
                // discarded before it touches bills or the views.
                if (seq != requestSeq) {
                    return;
                }
                if (response != null) {
                    // A 200 status with no content falls to the last branch, which shows the error
                    // layout and the server_busy toast.
                    if (response.getStatus() == 200 && response.getContent() != null) {
                        // Recorded before the item check, so an empty last page still stops
                        // further footer loads.
                        hasMore = response.getContent().isHasNext();
                        List<AvailBillBean.AvailBillContentBean> items = response.getContent().getItems();
                        if (items != null && items.size() > 0) {
                            // Appends rather than replaces because pages arrive one after another;
                            // full reloads clear bills before calling loadBills.
                            bills.addAll(items);
                            // The adapter on screen is kept, and notifyDataSetChanged below
                            // refreshes its rows.
                            adapter.setData(bills);
                            viewState = VIEW_STATE_HAS_DATA;
                        } else {
                            // A missing or empty item list shows the empty layout only when no
                            // bills are loaded.
                            viewState = bills.isEmpty() ? VIEW_STATE_EMPTY : VIEW_STATE_HAS_DATA;
                        }
                    } else if (response.getStatus() == 501) {
                        // Status 501 carries a message from the server, which is shown as is.
                        viewState = VIEW_STATE_ERROR;
                        AppUtil.showToast(response.getMessage());
                    } else {
                        viewState = VIEW_STATE_ERROR;
                        // For any other status, 500 maps to server_error and every other code to
                        // server_busy.
                        AppUtil.showToastRes(response.getStatus() == 500 ? R.string.server_error : R.string.server_busy);
                    }
                    updateViewState();
                    adapter.notifyDataSetChanged();
                } else {
                    // A missing reply keeps loaded pages visible, shows the error layout only when
                    // bills is empty, and shows no toast.
                    viewState = bills.isEmpty() ? VIEW_STATE_ERROR : VIEW_STATE_HAS_DATA;
                    updateViewState();
                }
            }

            @Override
            public String getMessage() {
                return "";
            }
        }.execute();
    }

    /**
     * 视图状态
     */
    private void updateViewState() {
        // Exactly one view is visible for each state: NORMAL and LOADING show the loading layout,
        // and only HAS_DATA shows the list.
        loadingLayout.setVisibility(viewState == VIEW_STATE_NORMAL || viewState == VIEW_STATE_LOADING ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(viewState == VIEW_STATE_ERROR ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(viewState == VIEW_STATE_EMPTY ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(viewState == VIEW_STATE_HAS_DATA ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The load starts after a one-second delay posted on the refresh view.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasMore) {
                    // Raised before loadBills so that the request asks for the following page.
                    pageNumber++;
                    loadBills();
                } else {
                    AppUtil.showToast("没有数据了！");
                }
                // The footer indicator is closed as soon as the request is started, not when its
                // reply arrives.
                refreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears the list and notifies the adapter before loading, so the old rows vanish
                // and the new page 1 is not appended after them.
                bills.clear();
                adapter.notifyDataSetChanged();
                pageNumber = 1;
                loadBills();
                refreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.pageError:
                // Resets to page 1 and shows the loading layout before requesting again.
                bills.clear();
                pageNumber = 1;
                viewState = VIEW_STATE_LOADING;
                updateViewState();
                loadBills();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground, including the first one after onCreate, reloads from
        // page 1 with the loading layout shown.
        pageNumber = 1;
        viewState = VIEW_STATE_LOADING;
        updateViewState();
        bills.clear();
        loadBills();
    }
}
