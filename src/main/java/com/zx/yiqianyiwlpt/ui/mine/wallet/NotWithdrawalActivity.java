/*
 * Lists orders page by page in a RecyclerView with pull-to-refresh. pageNo and hasNextPage track
 * paging, and orderList collects items across pages and is handed to the adapter. pageState picks
 * which of the loading, error, empty or list views updatePageVisibility shows. onResume, a header
 * pull and a tap on the error or empty view each clear the list and restart at page 1. A footer
 * pull moves to the next page only while the server reported more, and a failed page steps pageNo
 * back so the same page is asked for again.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter2.TotalOrderAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.TotleOrderBean;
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
 * 总订单，未提现
 */
public class NotWithdrawalActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private FrameLayout      pageError;
    private FrameLayout      pageLoading;
    private FrameLayout      pageEmpty;
    private RecyclerView recyclerView;
    private PullToRefreshView   pullRefreshView;
    private TotalOrderAdapter orderAdapter;
    /**
     * Holds every page loaded so far; the same list is given to the adapter through setData.
     */
    private List<TotleOrderBean.TotleOrderContentBean> orderList;
    private LinearLayout timeLL;
    /**
     * One-based page number sent with each request; each page asks for 10 items.
     */
    private int                 pageNo         = 1;
    /**
     * Taken from the last successful response's isHasNext flag. It starts true, so the first
     * footer pull always requests the next page.
     */
    private boolean             hasNextPage    = true;
    /**
     * Screen state read by updatePageVisibility: 0 or 1 shows loading, 3 error, 4 empty and 5 the
     * list; any other value hides all four views.
     */
    private int pageState = 0;

    private void initViews() {
        timeLL = (LinearLayout) findViewById(R.id.timeLL);
        // The time row in the shared layout is hidden on this screen.
        timeLL.setVisibility(View.GONE);
        orderList = new ArrayList<>();
        pullRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        pageError = (FrameLayout) findViewById(R.id.pageError);
        pageLoading = (FrameLayout) findViewById(R.id.pageLoading);
        pageEmpty = (FrameLayout) findViewById(R.id.pageEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        pageError.setOnClickListener(this);
        pageEmpty.setOnClickListener(this);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        initRecyclerView();
    }

    private void initRecyclerView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter =new TotalOrderAdapter(this);
        recyclerView.setAdapter(orderAdapter);
        pageError.setOnClickListener(this);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                view.getId();
            }
        });
    }
    /**
     * 加载总订单对象
     */
    private void loadOrders() {
        new AsyncDialogTask(this) {
            private TotleOrderBean response;

            @Override
            public void onSuccess() {
                // A null response shows the error view unless orders are already listed.
                if (response != null) {
                    if (response.getStatus() == 200 && response.getContent() != null) {
                        List<TotleOrderBean.TotleOrderContentBean> listItems = response.getContent().getItems();
                        hasNextPage = response.getContent().isHasNext();
                        // An empty page keeps the list visible if earlier pages exist, otherwise
                        // it shows the empty view. For example, page 3 returning no items after 20
                        // rows are loaded gives state 5.
                        if (listItems != null && listItems.size() > 0) {
                            orderList.addAll(listItems);
                            orderAdapter.setData(orderList);
                            pageState = 5;
                        } else {
                            pageState = orderList.isEmpty() ? 4 : 5;
                        }
                    } else {
                        if(response.getStatus()==501){
                            AppUtil.showToast(response.getMessage());
                        }else {
                            AppUtil.showToastRes(response.getStatus() == 500 ?
                                    R.string.server_error : R.string.server_busy);
                        }
                        // Steps back after a failed page. If page 3 fails, pageNo returns to 2, so
                        // the next footer pull asks for 3 again; page 1 never drops below 1.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        // A failed first load shows the error view, while a failed later page
                        // keeps the rows already listed.
                        pageState = orderList.isEmpty() ? 3 : 5;
                    }
                    updatePageVisibility();
                    orderAdapter.notifyDataSetChanged();
                } else {
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    // A null response gives no toast; only the page number and the visible view
                    // change.
                    pageState = orderList.isEmpty() ? 3 : 5;
                    updatePageVisibility();
                }
            }

            @Override
            public void doInBackground() {
                Map<String, Object> content = new HashMap<>();
                // Request body sent under content: 10 items for the current pageNo.
                content.put("count", 10);
                content.put("page", pageNo);
                Map<String, Object> param = new HashMap<>();
                param.put("inCode", "690038");
                param.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                param.put("content", content);
                try {
                    // Exceptions are printed and swallowed, so onSuccess takes its null-response
                    // branch.
                    response = HttpManager.postRequest(NotWithdrawalActivity.this, param, TotleOrderBean.class, true);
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

    private void updatePageVisibility() {
        // States 0 and 1 both show the loading view.
        pageLoading.setVisibility(pageState == 0 || pageState == 1 ? View.VISIBLE : View.GONE);
        pageError.setVisibility(pageState == 3 ? View.VISIBLE : View.GONE);
        pageEmpty.setVisibility(pageState == 4 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(pageState == 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // Acts after a 1000 ms delay. onFooterRefreshComplete runs right after loadOrders starts,
        // not when its response arrives.
        pullRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // hasNextPage reflects the last successful page, so after a failed page the flag
                // from the page before still applies.
                if (hasNextPage) {
                    pageNo++;
                    loadOrders();
                } else {
                    AppUtil.showToast("没有数据了！");
                }
                pullRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        pullRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The list is cleared and the adapter told before the request, so old rows vanish
                // at once. The visible view is left as it is until the response sets pageState.
                orderList.clear();
                orderAdapter.notifyDataSetChanged();
                pageNo = 1;
                loadOrders();
                pullRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.pageError:
            case R.id.pageEmpty:
                // State 1 shows the loading view while the list is reset and page 1 is requested
                // again.
                pageState = 1;
                updatePageVisibility();
                orderList.clear();
                pageNo = 1;
                loadOrders();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_withdrawal);
        setupTitleBar(0, this, "总订单", "", null);
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show after onCreate and on every return, so the list always reloads
        // from page 1.
        pageState = 1;
        updatePageVisibility();
        orderList.clear();
        pageNo = 1;
        loadOrders();
    }
}
