/*
 * Shows one tenant's orders a page at a time, under a header with the tenant name, date interval
 * and total amount. The tenant comes from the "tenantId" intent extra. onResume, a tap on the
 * error view and pull-down refresh each clear the list, go back to page 1 and call loadOrders.
 * Pull-up asks for the next page only while the last good response reported more. The int state,
 * set by those paths and by loadOrders, is the only input updateVisibility uses to pick the
 * loading, error, empty or list view, and the title bar's right text opens WithdrawalActivity.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter2.NewOrderAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.NewOrderBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 总订单
 */
public class TotalOrderActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView refreshView;
    private FrameLayout errorLayout, loadingLayout, emptyLayout;
    private RecyclerView recyclerView;
    private NewOrderAdapter adapter;

    /**
     * Rows gathered across every page loaded since the last reset; this is the list handed to the
     * adapter, so clearing it is how each reset starts over.
     */
    private List<NewOrderBean.NewOrderContentBean> orders;
    // 分页、加载
    private int pageNumber = 1;
    /**
     * Overwritten by each status-200 response; while it is false, pull-up only shows a toast and
     * sends no request.
     */
    private boolean hasNext = true;

    /**
     * 0初始状态，1加载中，3加载失败，4无数据，5正常显示列表
     */
    private int state = 0;

    private TextView companyNameView, lineMonthView, moneyView;
    private TextView rightView;
    /**
     * Stays null when the intent has no extras, and is then put into the request as null.
     */
    private String tenantId;

    /**
     * Must run before the first load, since loadOrders and updateVisibility use these views and
     * onResume clears orders; onCreate calls it, and onCreate runs before onResume.
     */
    private void initViews() {
        companyNameView = (TextView) findViewById(R.id.companyNameTV);
        lineMonthView = (TextView) findViewById(R.id.lineMontTV);
        moneyView = (TextView) findViewById(R.id.moneyTV);
        rightView = (TextView) findViewById(R.id.rightTV);

        orders = new ArrayList<>();
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        errorLayout = (FrameLayout) findViewById(R.id.pageError);
        loadingLayout = (FrameLayout) findViewById(R.id.pageLoading);
        emptyLayout = (FrameLayout) findViewById(R.id.pageEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        errorLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Called after the lookups above because it uses recyclerView and errorLayout.
        initRecycler();

        rightView.setVisibility(View.VISIBLE);
        rightView.setText("提现");
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TotalOrderActivity.this, WithdrawalActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewOrderAdapter(this);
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
     * Fetches one page of orders for tenantId using pageNumber, and fills the header texts from
     * the same response. A null response, which is what a thrown request leaves behind, shows the
     * error view when no orders are loaded.
     */
    private void loadOrders() {
        new AsyncDialogTask(this) {
            private NewOrderBean response;

            // Reads the response field that doInBackground sets; the field belongs to this task
            // object, so each loadOrders call has its own.
            @Override
            public void onSuccess() {
                if (response != null) {
                    if (response.getStatus() == 200 && response.getContent() != null) {
                        List<NewOrderBean.NewOrderContentBean> rows =
                                response.getContent().getItems();
                        // hasNext is taken before rows are checked, so an empty last page still
                        // stops further pull-up requests.
                        hasNext = response.getContent().isHasNext();
                        companyNameView.setText(response.getContent().getTenantName());
                        lineMonthView.setText(response.getContent().getDateIntervalStr());
                        // totalAmount arrives as a string and is divided by 100: "12345" gives
                        // 123.45, a blank value leaves 0 and shows "0.0", and a non-numeric value
                        // makes Float.parseFloat throw.
                        float money = 0;
                        if(!StringUtil.isBlank(response.getContent().getTotalAmount())){
                            money = Float.parseFloat(response.getContent().getTotalAmount())/100;
                        }
                        moneyView.setText(money + "");
                        // A null or empty item list sets state 4, the empty view, when no rows
                        // are loaded yet. Rows are appended, so paging adds to what is already shown.
                        if (rows != null && rows.size() > 0) {
                            orders.addAll(rows);
                            adapter.setData(orders);
                            state = 5;
                        } else if (orders.isEmpty()) {
                            state = 4;
                        }
                    } else {
                        // Status 501 shows the server's own message, 500 shows the server_error
                        // string, and any other status (including 200 with no content) shows
                        // server_busy. State 3 then hides the list even when pages are already
                        // loaded.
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
                } else if (orders.isEmpty()) {
                    state = 3;
                    updateVisibility();
                }
            }

            @Override
            public void doInBackground() {
                // Ten rows per page; pageNumber is read when the request is built, so callers
                // change it before calling loadOrders.
                Map<String, Object> inParams = new HashMap<>();
                inParams.put("count", 10);
                inParams.put("page", pageNumber);
                inParams.put("tenantId", tenantId);

                // The request envelope holds an operation code, the session token from the
                // ApplicationInfo singleton, and the page parameters under "content".
                Map<String, Object> inMap = new HashMap<>();
                inMap.put("inCode", "690039");
                inMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                inMap.put("content", inParams);
                try {
                    response = HttpManager.postRequest(TotalOrderActivity.this, inMap,
                            NewOrderBean.class, true);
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
     * Each view is tied to one state value, so exactly one is visible for 0 or 1, 3, 4 and 5; for
     * example, state 4 shows only the empty view.
     */
    private void updateVisibility() {
        loadingLayout.setVisibility(state == 0 || state == 1 ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After a 1000 ms delay, this advances pageNumber and loads while hasNext holds; the
        // footer is marked complete as soon as the request starts, not when it returns.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasNext) {
                    pageNumber++;
                    loadOrders();
                } else {
                    AppUtil.showToast("没有数据了！");
                }
                refreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Clears rows and refreshes the adapter before reloading page 1; state is not reset to 1,
        // so no loading view appears while the request runs.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                orders.clear();
                adapter.notifyDataSetChanged();
                pageNumber = 1;
                loadOrders();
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
            // Retry sets state 1 first, so the loading view replaces the error view while page 1
            // is fetched again.
            case R.id.pageError:
                state = 1;
                updateVisibility();
                orders.clear();
                pageNumber = 1;
                loadOrders();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews looks up its views.
        setContentView(R.layout.activity_total_order);

        setupTitleBar(0, this, "总订单", "", null);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // tenantId is read here, before onResume starts the first request.
            tenantId = bundle.getString("tenantId", "");
        }

        initViews();
    }

    /**
     * Runs on every return to this screen, including back from WithdrawalActivity, so the list and
     * header are refetched from page 1 each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        state = 1;
        updateVisibility();
        orders.clear();
        pageNumber = 1;
        loadOrders();
    }
}
