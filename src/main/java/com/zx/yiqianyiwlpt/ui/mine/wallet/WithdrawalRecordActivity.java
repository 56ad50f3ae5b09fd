/*
 * Shows a paged list of withdrawal records fetched from the server, with pull-down to reload and
 * pull-up to append the next page. onResume and the header refresh clear the list and reset pageNo
 * to 1 before calling loadRecords, while the footer refresh advances pageNo only while hasNext is
 * true. loadRecords sends the request in the background through AsyncDialogTask, then in onSuccess
 * appends the items, updates hasNext and sets viewState. updateViewState maps each state that is
 * set to one visible view: loading, error, empty or list. Tapping a row opens
 * WithdrawalDetailsActivity with that record's relSeq and billDate.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter2.WithRecordAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.WithRecordBean;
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
 * The activity is its own click and pull-to-refresh listener, so the title bar, the error page and
 * both refresh gestures all come back to the handlers below.
 */
public class WithdrawalRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView refreshView;
    private FrameLayout errorPage;
    private FrameLayout loadingPage;
    private FrameLayout emptyPage;
    private RecyclerView recyclerView;
    private WithRecordAdapter adapter;
    /**
     * Holds every page loaded so far in display order; the adapter is given this same list and row
     * click positions index straight into it.
     */
    private List<WithRecordBean.WithRecordContentBean> records;


    /**
     * One-based page to request next. A failed load after page 1 steps it back, so the next
     * pull-up asks for the same page again: page 2 fails, pageNo returns to 1, and the next
     * pull-up requests 2.
     */
    private int pageNo = 1;
    /**
     * Taken from the last successful response; it starts true so the first pull-up is allowed to
     * load.
     */
    private boolean hasNext = true;

    /*目前窗口的状态(0、1:loading页面;3:请求失败;4:无记录;5:显示列表)*/
    private int viewState = 0;

    private void init() {
        initViews();
    }

    private void initViews() {
        records = new ArrayList<>();
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        errorPage = (FrameLayout) findViewById(R.id.pageError);
        loadingPage = (FrameLayout) findViewById(R.id.pageLoading);
        emptyPage = (FrameLayout) findViewById(R.id.pageEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        errorPage.setOnClickListener(this);
        emptyPage.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WithRecordAdapter(this);
        recyclerView.setAdapter(adapter);
        errorPage.setOnClickListener(this);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter baseAdapter, View view, int i) {
                // Position i is used directly as an index into records, so adapter rows must keep
                // the same order as that list.
                if (view.getId() == R.id.itemLL) {
                    Intent intent = new Intent(WithdrawalRecordActivity.this, WithdrawalDetailsActivity.class);
                    intent.putExtra("relSeq", records.get(i).getRelSeq());
                    intent.putExtra("billDate", records.get(i).getBillDate());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Requests page pageNo with 10 records per page and merges the reply into records on the main
     * thread.
     */
    private void loadRecords() {
        new AsyncDialogTask(this) {
            private WithRecordBean result;
            @Override
            public void onSuccess() {
                // A failed request leaves result null; the page number is stepped back and, with
                // no records loaded, the error page is shown.
                if (result != null) {
                    // Only status 200 with non-null content counts as data; any other reply takes
                    // the error branch below.
                    if (result.getStatus() == 200 && result.getContent() != null) {
                        List<WithRecordBean.WithRecordContentBean> list = result.getContent().getItems();
                        hasNext = result.getContent().isHasNext();
                        if (list != null && list.size() > 0) {

                            records.addAll(list);
                            adapter.setData(records);
                            viewState = 5;
                        } else {
                            // An empty page shows the empty view only when no earlier pages were
                            // loaded.
                            viewState = records.isEmpty() ? 4 : 5;
                        }
                    } else {
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        // A 501 shows the server's own message, a 500 shows the server-error text,
                        // and any other status shows the busy text.
                        if (result.getStatus() == 501) {
                            AppUtil.showToast(result.getMessage());
                        } else
                            AppUtil.showToastRes(result.getStatus() == 500 ? R.string.server_error : R.string.server_busy);
                        viewState = 3;
                    }
                    updateViewState();
                    // Runs after the visibility change so the list redraws whether items were
                    // added or not.
                    adapter.notifyDataSetChanged();
                } else {
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    // If records are already shown, a failed request leaves the list visible
                    // instead of switching to the error page.
                    if (records.isEmpty()) {
                        viewState = 3;
                        updateViewState();
                    }
                }
            }

            @Override
            public void doInBackground() {
                // Inner content block carrying the paging fields.
                Map<String, Object> map2 = new HashMap<>();
                map2.put("count", 10);
                map2.put("page", pageNo);
                Map<String, Object> map = new HashMap<>();
                // The outer request carries the operation code, the session token from
                // ApplicationInfo and the paging block.
                map.put("inCode", "690030");
                map.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                map.put("content", map2);
                try {
                    // An exception here leaves result null, which onSuccess treats as a failed
                    // request.
                    result = HttpManager.postRequest(WithdrawalRecordActivity.this, map, WithRecordBean.class, true);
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

    private void updateViewState() {

        // States 0 and 1 both show the loading page.
        loadingPage.setVisibility(viewState == 0 || viewState == 1 ? View.VISIBLE : View.GONE);
        errorPage.setVisibility(viewState == 3 ? View.VISIBLE : View.GONE);
        emptyPage.setVisibility(viewState == 4 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(viewState == 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Acts after a one-second delay; the refresh indicator is closed as soon as the load is
        // started, not when it returns.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasNext) {
                    pageNo++;
                    loadRecords();
                } else {
                    // No further pages: a toast is shown and pageNo is left unchanged.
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
                // Clearing first makes page 1 replace the list instead of being appended to it.
                records.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                loadRecords();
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
            // Retrying from the error page clears the list, shows the loading page and reloads the
            // page held in pageNo.
            case R.id.pageError:
                records.clear();
                viewState = 1;
                updateViewState();
                loadRecords();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_record);
        setupTitleBar(0, this, getString(R.string.withdrawal_record), "", null);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
            // Each return to the foreground, including coming back from the details screen,
            // reloads from page 1 behind the loading page.
            viewState = 1;
            updateViewState();
        records.clear();
        pageNo = 1;
            loadRecords();
    }
}
