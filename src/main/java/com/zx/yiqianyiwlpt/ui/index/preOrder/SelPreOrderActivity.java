/*
 * Lists the consignments that belong to one order, ten per page, and returns the one the user
 * selects to the caller as the "resultBean" extra. Each onResume clears the list and starts
 * loadData from page 1. The background task posts the request, and its onSuccess appends the items
 * to details, which the adapter shares. It then sets viewState, and updateViewState shows exactly
 * one of the loading, error, empty or content panels. Pulling up loads the next page while hasNext
 * holds, and pulling down reloads from page 1.
 */
package com.zx.yiqianyiwlpt.ui.index.preOrder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ConsignmentBean;
import com.zx.yiqianyiwlpt.bean.ConsignmentDetailBean;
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
 * 选择单据
 *
 */
public class SelPreOrderActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {


    /**
     * Taken from the last successful response and checked before a footer load.
     */
    private boolean hasNext;
    /**
     * 1-based page number sent with each request.
     */
    private int page;
    private SelPreOrderAdapter adapter;
    private List<ConsignmentDetailBean> details;
    private RecyclerView recyclerView;
    private PullToRefreshView refreshView;
    private FrameLayout errorLayout, loadingLayout, emptyLayout;
    private long orderId;
    private TextView titleText;

    /**
     * Panel states read by updateViewState; the initial value 0 also shows the loading panel.
     */
    private final static int PAGE_LOADING = 1;
    private final static int PAGE_EMPTY = 4;
    private final static int PAGE_CONTENT = 5;
    private final static int PAGE_ERROR = 3;

    private String filterType;
    private int viewState = 0;//当前页面状态，0 为初始状态

    public SelPreOrderActivity() {
        page = 1;
        hasNext = true;
        filterType = "0";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_pre_order);
        setupTitleBar(0, this, "选择运单", "", this);
        initData();
    }

    /**
     * The list is cleared and requested again on every resume, including on return from another
     * screen. Loading starts again at page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        viewState = PAGE_LOADING;
        updateViewState();
        details.clear();
        page = 1;
        loadData();

    }

    private void initData() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The order id comes in as a string, defaults to "-1", and throws
            // NumberFormatException if it is not numeric. With no extras it stays 0.
            orderId = Long.parseLong(b.getString("orderId", "-1"));
        }

        initViews();

        // Looked up after initViews and used only by the response callback to show the total
        // count.
        titleText = (TextView) findViewById(R.id.tv_guid);

    }


    private void initViews() {

        details = new ArrayList<>();
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        errorLayout = (FrameLayout) findViewById(R.id.pageError);
        loadingLayout = (FrameLayout) findViewById(R.id.pageLoading);
        emptyLayout = (FrameLayout) findViewById(R.id.pageEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        errorLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        setupList();
    }

    private void setupList() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelPreOrderAdapter(this);
        recyclerView.setAdapter(adapter);

        errorLayout.setOnClickListener(this);
        // A tap on selTV returns details.get(position). The index works because the adapter was
        // given this same list through setData.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.selTV:
                        Intent intent = new Intent();
                        intent.putExtra("resultBean", details.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });
    }

    private void loadData() {
        AsyncDialogTask task = new AsyncDialogTask(this) {
            private ConsignmentBean result;

            @Override
            public void onSuccess() {
                // A null result, e.g. when the request threw, switches to the error panel.
                if (result == null) {
                    viewState = PAGE_ERROR;
                    updateViewState();
                }
                if (result != null) {
                    // Only status 200 with content appends items and refreshes hasNext.
                    if (result.getStatus() == 200 && result.getContent() != null) {
                        List<ConsignmentDetailBean> items = result.getContent().getItems();
                        hasNext = result.getContent().isHasNext();
                        if (items != null && items.size() > 0) {
                            details.addAll(items);
                            adapter.setData(details);
                            viewState = PAGE_CONTENT;
                        } else {
                            // An empty page shows the empty panel only when nothing has been
                            // loaded before. For example, an empty page 3 after 20 items keeps the
                            // list visible.
                            viewState = details.isEmpty() ? PAGE_EMPTY : PAGE_CONTENT;
                        }
                        // The title is set on the main thread and shows the server's total count.
                        AppUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                titleText.setText("共【" + result.getContent().getTotalNum() + "】票");
                            }
                        });
                    } else {
                        // Status 501 shows the server's own message, 500 shows server_error, any
                        // other code shows server_busy, and all of them end on the error panel.
                        if (result.getStatus() == 501) {
                            AppUtil.showToast(result.getMessage());
                        } else {
                            AppUtil.showToastRes(result.getStatus() == 500 ? R.string.server_error
                                    : R.string.server_busy);
                        }
                        viewState = PAGE_ERROR;
                    }
                    updateViewState();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void doInBackground() {

                Map<String, Object> content = new HashMap<>();
                // The request body carries the page size 10, the current page and the order id.
                content.put("count", 10);
                content.put("page", page);
                content.put("orderId", orderId);

                //发送查询请求
                Map<String, Object> parameter = new HashMap<>();
                parameter.put("inCode", "6210502");
                parameter.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                parameter.put("content", content);
                try {
                    result = HttpManager.postRequest(SelPreOrderActivity.this, parameter,
                            ConsignmentBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getMessage() {
                return "";
            }
        };
        task.execute();

    }


    private void updateViewState() {

        // Each panel is visible for one state only, so at most one shows at a time.
        loadingLayout.setVisibility(viewState == 0 || viewState == PAGE_LOADING ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(viewState == PAGE_ERROR ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(viewState == PAGE_EMPTY ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(viewState == PAGE_CONTENT ? View.VISIBLE : View.GONE);

    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Waits 1000 ms, then loads the next page or reports the end. Completion is signalled as
        // soon as the load starts, not when its data arrives.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasNext) {
                    page++;
                    loadData();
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
                // Clearing before loading page 1 keeps old rows from being appended twice.
                details.clear();
                page = 1;
                loadData();
                refreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            // A tap on the error panel clears the list and retries from page 1.
            case R.id.pageError:
                details.clear();
                page = 1;
                viewState = PAGE_LOADING;
                updateViewState();
                loadData();
                break;
        }
    }
}
