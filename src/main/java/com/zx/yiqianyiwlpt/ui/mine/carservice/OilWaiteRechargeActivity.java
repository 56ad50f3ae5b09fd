/*
 * Shows pending oil-card recharge records as a paged, pull-to-refresh list with multi-select, and
 * deletes the selected records through a presenter. The presenter loads pages and calls back
 * through the view methods. showItems appends rows, and hideLoading and showError pick which of
 * the loading, error, empty or list layouts is visible. removeItem resets to page 1 and reloads,
 * and reloadList drops the selection. The row list is one LinkedList shared with the adapter,
 * while selection lives in the adapter's map keyed by flow ID. Every onResume resets and reloads,
 * so returning from payment shows fresh data with nothing selected.
 */
package com.zx.yiqianyiwlpt.ui.mine.carservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.oil.OilWaiteRechargeAdapter;
import com.zx.yiqianyiwlpt.bean.OilWaiteRechargeBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.oilrecharge.waitlist.OilWaitRechargeItemsView;
import com.zx.yiqianyiwlpt.oilrecharge.waitlist.OilWaitRechargePresenter;
import com.zx.yiqianyiwlpt.ui.mine.pay.PaymentActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 油卡加油充值——待充值列表
 */

public class OilWaiteRechargeActivity extends MvpActivity implements View.OnClickListener, OilWaiteRechargeAdapter.OnItemClickListener, OilWaiteRechargeAdapter.OnSelectionChangedListener, OilWaitRechargeItemsView, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private final static String LOG_TAG = "com.zx.yiqianyiwlpt.ui.mine.carservice.OilWaiteRechargeActivity";//日志标签
    /**
     * View
     */
    private FrameLayout loadingLayout, errorLayout, emptyLayout;
    private RecyclerView recyclerView;
    private PullToRefreshView refreshView;
    private CheckBox selectAllCheckBox;
    private TextView nextStepTextView;
    /**
     * Resource
     */
    private LinkedList<OilWaiteRechargeBean.OilWaiteRechargeItemBean> oilItems;
    private OilWaiteRechargeAdapter adapter;
    /**
     * Points at the adapter's own selection map, so writes through it change which rows the
     * adapter shows as checked.
     */
    private Map<String, OilWaiteRechargeBean.OilWaiteRechargeItemBean> selectedItems;
    private int pageState = 0; // 0、1: 加载中; 3: 发生错误; 4: 无数据; 5: 显示列表;
    /**
     * Last page requested: raised by footer refresh, rolled back by showError, reset to 1 by
     * removeItem.
     */
    private int pageNo = 1;

    /**
     * init Views
     */
    private void initViews() {
        selectAllCheckBox = (CheckBox) findViewById(R.id.selectAllCB);
        nextStepTextView = (TextView) findViewById(R.id.nextStepTV);
        // 暂未有网络
        errorLayout = (FrameLayout) findViewById(R.id.pageError);
        // 正在加载
        loadingLayout = (FrameLayout) findViewById(R.id.pageLoading);
        // 加载为空
        emptyLayout = (FrameLayout) findViewById(R.id.pageEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        oilItems = new LinkedList<>();//待充值数据
        // The list is passed by reference, so oilItems must be mutated in place and never
        // reassigned, or the adapter keeps the old list.
        adapter = new OilWaiteRechargeAdapter(this, oilItems, this);
        recyclerView.setAdapter(adapter);
        adapter.setSelectionListener(this);
        // 重新加载执行事件
        errorLayout.setOnClickListener(this);

        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        selectAllCheckBox.setOnClickListener(this);
        nextStepTextView.setOnClickListener(this);
    }

    /**
     * update page state
     */
    private void updatePageState() {
        // Exactly one of the four layouts is visible per state; e.g. state 4 shows only the empty
        // layout, and states 0 and 1 both show loading.
        loadingLayout.setVisibility((pageState == 0 || pageState == 1) ? View.VISIBLE
                : View.GONE);
        errorLayout.setVisibility((pageState == 3) ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility((pageState == 4) ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility((pageState == 5) ? View.VISIBLE : View.GONE);
    }

    /**
     * <p>@Description 更新按钮 </p>
     */
    private void updateButtonState() {
        // The next button is enabled only when at least one row is selected, which the nextStep
        // handler relies on.
        int selectedCount = adapter.getSelectedFlows().size();
        if (selectedCount > 0) {
            nextStepTextView.setEnabled(true);
            nextStepTextView.setTextColor(AppUtil.getColorRes(R.color.theme_button_text_white));
        } else if (selectedCount == 0) {
            nextStepTextView.setEnabled(false);
            nextStepTextView.setTextColor(AppUtil.getColorRes(R.color.theme_text_white_off));
        }
        // The box is checked only for a non-empty, fully selected list; e.g. 3 rows with 3
        // selected shows the cancel-all text, while 0 rows always shows select all.
        if (oilItems.size() != 0 && selectedCount == oilItems.size()) {
            selectAllCheckBox.setText(getString(R.string.cancel_select_all));
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setText(getString(R.string.select_all));
            selectAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void onSelectionChanged() {
        updateButtonState();
    }

    @Override
    public void onItemClick(int position) {
        // Tapping a row pays for that single record: PaymentActivity gets its card number, flow
        // ID, amount and pay_type "3".
        OilWaiteRechargeBean.OilWaiteRechargeItemBean item = oilItems.get(position);
        Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
        intent.putExtra("oilNum", item.getOilNum());
        intent.putExtra("oilFlowId", item.getFlowId());
        intent.putExtra("moneyStr", item.getRechargeMoney());
        intent.putExtra("pay_type", "3");
        startActivity(intent);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Waits 1000 ms before checking for more pages; the footer spinner is stopped in both
        // branches.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (((OilWaitRechargePresenter) presenter).hasNext()) {
                    // pageNo is advanced before the request so showError can roll it back if
                    // loading fails.
                    pageNo = pageNo + 1;
                    ((OilWaitRechargePresenter) presenter).loadPage(pageNo);
                } else {
                    AppUtil.showToastRes(R.string.no_data);
                }
                refreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void showItems(List<OilWaiteRechargeBean.OilWaiteRechargeItemBean> items) {
        // Page 1 replaces the list and later pages append; the adapter is notified of appended
        // rows in hideLoading, not here.
        if (pageNo == 1) {
            oilItems.clear();
            adapter.notifyDataSetChanged();
        }
        oilItems.addAll(items);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createRechargePresenter();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeItem();
                refreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void hideLoading() {
        // Loading ends in the empty layout when there are no rows and in the list otherwise.
        pageState = oilItems.size() == 0 ? 4 : 5;
        updatePageState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        // Undoes the footer's increment so the next pull retries the failed page; e.g. page 3
        // fails, pageNo drops back to 2, and the next pull asks for 3 again.
        if (pageNo > 1) {
            pageNo--;
        }
        // The error layout replaces the list only when nothing is loaded; rows already shown stay
        // visible.
        pageState = oilItems.size() == 0 ? 3 : 5;
        updatePageState();
    }

    /**
     * Full reset to a fresh first page: it clears rows and selection, shows the loading state,
     * then requests page 1. It runs on resume, on header refresh and on a tap of the error layout,
     * and it is also a presenter callback.
     */
    @Override
    public void removeItem() {
        if (oilItems != null) {
            pageNo = 1;
            oilItems.clear();
            adapter.getSelectedFlows().clear();
            updateButtonState();
            adapter.notifyDataSetChanged();
            pageState = 1;
            updatePageState();
            ((OilWaitRechargePresenter) presenter).loadPage(pageNo);// 回到原始状态时，刷新列表
        }
    }

    @Override
    public void reloadList() {
        // Clears only the selection; the rows stay until the next load.
        adapter.getSelectedFlows().clear();
        updateButtonState();
    }

    /**
     * <p>@Description 创建presenter </p>
     *
     * @return presenter
     */
    protected OilWaitRechargePresenter createRechargePresenter() {
        // createPresenter returns this, and presenter is cast to OilWaitRechargePresenter
        // elsewhere, so any override must return that type.
        return new OilWaitRechargePresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.selectAllCB) {//全选
            if (oilItems.size() > 0) {
                // Both branches below change the adapter's map in place.
                selectedItems = adapter.getSelectedFlows();
                OilWaiteRechargeBean.OilWaiteRechargeItemBean tempItemBean;
                String tempFlowId;
                // The size comparison decides the toggle: anything short of full selection selects
                // the rest, and full selection clears all.
                if (selectedItems.size() != oilItems.size()) {
                    // 选中全部
                    for (int i = 0; i < oilItems.size(); i++) {
                        tempItemBean = oilItems.get(i);
                        tempFlowId = tempItemBean.getFlowId();
                        // Only missing flow IDs are added, so existing entries keep their objects.
                        if (selectedItems.get(tempFlowId) == null) {
                            selectedItems.put(tempFlowId, tempItemBean);
                        }
                    }
                } else {
                    // 取消选中
                    selectedItems.clear();
                }
                adapter.notifyDataSetChanged();
                updateButtonState();
            } else {
                // With no rows, the toggle caused by the click is undone.
                selectAllCheckBox.setChecked(false);
            }
        } else if (id == R.id.nextStepTV) {
            Map<String, OilWaiteRechargeBean.OilWaiteRechargeItemBean> selectedFlows = adapter.getSelectedFlows();
            StringBuilder idStr = new StringBuilder();
            for (Map.Entry<String, OilWaiteRechargeBean.OilWaiteRechargeItemBean> entry : selectedFlows.entrySet()) {
                idStr.append(entry.getKey()).append(",");
            }
            // Drops the trailing comma; e.g. keys a and b give "a,b". This needs at least one key,
            // which holds because the button is disabled when nothing is selected.
            String str = idStr.toString().substring(0, idStr.length() - 1);
            ((OilWaitRechargePresenter) presenter).deleteItems(str);
        } else if (id == R.id.pageError) {//重新加载
            // Tapping the error layout retries from page 1.
            removeItem();
        } else if (id == R.id.leftLL) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_waite_recharge);
        setupTitleBar(0, this, getString(R.string.recharge_details), "", null);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume discards the selection and reloads from page 1.
        removeItem();
    }

}
