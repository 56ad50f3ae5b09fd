/*
 * Shows a paged list of records for the "billDate" and "relSeq" intent extras, with the time row
 * hidden. onResume, a tap on the error view and pull-down refresh clear the list, return to page 1
 * and call loadDetails. Pull-up asks for the next page only while the last good response reported
 * more. loadDetails and those paths set the int state, the only input updateVisibility uses to
 * choose among the loading, error, empty and list views.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter2.WithDetailAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.NotWithBean;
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
 * 提现记录
 */
public class WithdrawalDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView refreshView;
    private FrameLayout errorLayout, loadingLayout, emptyLayout;
    private RecyclerView recyclerView;
    private WithDetailAdapter adapter;

    /**
     * Rows from every page since the last reset; the adapter is given this list, so clearing it
     * restarts the display.
     */
    private List<NotWithBean.NotWithConetentBean> items;
    // 分页、加载
    private int page = 1;
    /**
     * Set from each status-200 response; when false, pull-up shows a toast instead of sending a
     * request.
     */
    private boolean hasNext = true;

    /**
     * 0初始状态，1加载中，3加载失败，4无数据，5正常显示列表
     */
    private int state = 0;

    /**
     * Read once in onCreate; both stay null when the intent has no extras and are sent that way.
     */
    private String billDate, relSeq;
    private TextView timeView;
    private LinearLayout timeLayout;

    /**
     * onCreate calls this before onResume's first load, which needs these views and a non-null
     * items list.
     */
    private void initViews() {
        timeView = (TextView) findViewById(R.id.timeTV);
        items = new ArrayList<>();
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        errorLayout = (FrameLayout) findViewById(R.id.pageError);
        loadingLayout = (FrameLayout) findViewById(R.id.pageLoading);
        emptyLayout = (FrameLayout) findViewById(R.id.pageEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        timeLayout = (LinearLayout) findViewById(R.id.timeLL);


        errorLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        initRecycler();
        timeLayout.setVisibility(View.GONE);
    }



    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WithDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        errorLayout.setOnClickListener(this);

        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Loads one page of records for billDate and relSeq. A null response shows the error view when
     * no records are loaded.
     */
    private void loadDetails() {
        new AsyncDialogTask(this) {
            private NotWithBean response;

            // Reads the response field set by doInBackground in this same task object; each
            // loadDetails call makes a new task.
            @Override
            public void onSuccess() {
                if (response != null) {
                    if (response.getStatus() == 200 && response.getContent() != null) {
                        List<NotWithBean.NotWithConetentBean> rows =
                                response.getContent().getItems();
                        // Taken before rows are checked, so an empty final page still ends paging.
                        hasNext = response.getContent().isHasNext();
                        // A null or empty item list sets state 4 when no rows are loaded yet.
                        // Otherwise rows are appended to the records already held.
                        if (rows != null && rows.size() > 0) {
                            items.addAll(rows);
                            adapter.setData(items);
                            state = 5;
                        } else if (items.isEmpty()) {
                            state = 4;
                        }
                    } else {
                        // 501 shows the server's message, 500 shows server_error, and any other
                        // status shows server_busy; state 3 then hides the list even when pages
                        // are loaded.
                        if (response.getStatus() == 501) {
                            AppUtil.showToast(response.getMessage());
                        } else {
                            AppUtil.showToastRes(response.getStatus() == 500 ? R.string
                                    .server_error : R.string.server_busy);
                        }
                        state = 3;
                    }
                    updateVisibility();
                    adapter.notifyDataSetChanged();
                } else if (items.isEmpty()) {
                    state = 3;
                    updateVisibility();
                }
            }

            @Override
            public void doInBackground() {
                Map<String, Object> inParams = new HashMap<>();
                // Page size is 10; page is read here, so callers set it before calling
                // loadDetails.
                inParams.put("count", 10);
                inParams.put("page", page);
                inParams.put("billDate", billDate);
                inParams.put("relSeq", relSeq);

                Map<String, Object> inMap = new HashMap<>();
                // The envelope holds an operation code, the ApplicationInfo session token, and the
                // paging and filter values under "content".
                inMap.put("inCode", "690026");
                inMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                inMap.put("content", inParams);
                try {
                    response = HttpManager.postRequest(WithdrawalDetailsActivity.this, inMap,
                            NotWithBean.class, true);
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
     * One view per state: 0 and 1 show loading, 3 the error view, 4 the empty view and 5 the list;
     * for example, state 3 hides the list even if it has rows.
     */
    private void updateVisibility() {
        loadingLayout.setVisibility(state == 0 || state == 1 ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After 1000 ms, requests page + 1 while hasNext holds; the footer is marked complete when
        // the request starts, not when it returns.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasNext) {
                    page++;
                    loadDetails();
                } else {
                    AppUtil.showToast("没有数据了！");
                }
                refreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Clears items and refreshes the adapter, then reloads page 1 without setting state 1, so
        // no loading view shows.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                items.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                loadDetails();
                refreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.leftLL:
                finish();
                break;
            // Retry shows the loading view through state 1 before fetching page 1 again.
            case R.id.pageError:
                state = 1;
                updateVisibility();
                items.clear();
                page = 1;
                loadDetails();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_withdrawal);
        setupTitleBar(0, this, getString(R.string.withdrawal_log), "", null);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extras are read before onResume sends the first request.
            billDate = bundle.getString("billDate", "");
            relSeq = bundle.getString("relSeq", "");
        }

        initViews();
    }

    /**
     * Every return to this screen reloads from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        state = 1;
        updateVisibility();
        items.clear();
        page = 1;
        loadDetails();
    }
}
