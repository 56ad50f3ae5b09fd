package com.zx.yiqianyiwlpt.ui.mine.carservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.oil.OilManageAdapter;
import com.zx.yiqianyiwlpt.bean.OilManageBean;
import com.zx.yiqianyiwlpt.bean.OilRechargeDetailBean;
import com.zx.yiqianyiwlpt.bean.request.OilSearchRequestBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.oil.OilListPresenter;
import com.zx.yiqianyiwlpt.oil.OilListView;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.LinkedList;
import java.util.List;

/**
 * 油管理主页面
 */

public class OilManageActivity extends MvpActivity implements View.OnClickListener,OilManageAdapter.OnOilManageClickListener,OilListView,PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener{
    private static final String TAG  = "com.zx.yiqianyiwlpt.ui.mine.carservice.OilManageActivity";

    /**
     * pageState: 0 or 1 shows loading, 3 error, 4 empty, 5 the list. Any other value hides all
     * four areas.
     */
    private int pageState = 0;
    /**
     * Starts at 1 and grows on each footer pull that finds more data. loadData resets it to 1.
     */
    private int page = 1;

    private FrameLayout errorPage;
    private FrameLayout loadingPage;
    private FrameLayout emptyPage;
    private RecyclerView recyclerView;

    private LinkedList<OilManageBean.OilManageItemBean> oilItems;
    private OilManageAdapter adapter;

    private OilSearchRequestBean searchRequest;
    private boolean skipResumeLoad;

    private TextView waitRechargeText;
    private PullToRefreshView refreshView;
    private void initViews() {
        waitRechargeText = (TextView)findViewById(R.id.waiteRechargeTV);
        errorPage = (FrameLayout) findViewById(R.id.pageError);
        loadingPage = (FrameLayout) findViewById(R.id.pageLoading);
        emptyPage = (FrameLayout) findViewById(R.id.pageEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        oilItems= new LinkedList<>();
        adapter = new OilManageAdapter(this,oilItems);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        errorPage.setOnClickListener(this);
        waitRechargeText.setOnClickListener(this);

        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

    }
    /**
     * At most one of the four areas is visible for any state.
     */
    private void updatePageState() {
        loadingPage.setVisibility((pageState == 0 || pageState == 1) ? View.VISIBLE : View.GONE);
        errorPage.setVisibility((pageState == 3) ? View.VISIBLE : View.GONE);
        emptyPage.setVisibility((pageState == 4) ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility((pageState == 5) ? View.VISIBLE : View.GONE);
    }
    @Override
    public void hideLoading() {
        // Chooses empty or list from what showOilItems already put into oilItems, then redraws the
        // adapter.
        pageState = oilItems.size() == 0 ? 4 : 5;
        updatePageState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        OilManageBean.OilManageItemBean itemBean = oilItems.get(position);
        Intent intent = new Intent(OilManageActivity.this,OilRechargeActivity.class);
        intent.putExtra("oilListBean",itemBean);
        startActivity(intent);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull here requests the next page after a one second delay. When getHasNext is
        // false it only shows the no-data toast. onFooterRefreshComplete runs in both cases.
        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {

                boolean has = ((OilListPresenter) presenter).getHasNext();
                if (has) {
                    page++;
                    ((OilListPresenter) presenter).searchPage(page, searchRequest, false);
                } else {
                    AppUtil.showToastRes(R.string.no_data);
                }
                refreshView.onFooterRefreshComplete();
            }
        },1000 );
    }

    @Override
    public void showToast(String msg) {
        // msg is parsed as an integer count. The pending-recharge entry shows only when the count
        // is positive; non-numeric text throws NumberFormatException.
        if (!StringUtil.isBlank(msg)&& Integer.parseInt(msg) > 0){
            waitRechargeText.setVisibility(View.VISIBLE);
        }else{
            waitRechargeText.setVisibility(View.GONE);
        }

    }

    @Override
    public void showOilItems(List<OilManageBean.OilManageItemBean> items) {
      // Mutated in place because the adapter holds this same LinkedList; assigning a new list
      // would leave the adapter on the old one. Each call appends a page (loadData clears the rows
      // first), and the adapter is only notified later in hideLoading.
      oilItems.addAll(items);
    }

    @Override
    public void showRechargeItems(List<OilRechargeDetailBean.OilRechargeDetailItemBean> items) {

    }



    @Override
    public void showNetworkError() {
        // Keeps existing rows visible after a network error. With no rows it shows the error page,
        // and tapping that page retries through loadData.
        if (page > 1) {
            page--;
        }
        pageState = oilItems.size() == 0 ? 3 : 5;
        updatePageState();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected OilListPresenter newPresenter() {
        return new OilListPresenter(this, this);
    }



    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull reloads from page 1 after a one second delay, then ends the refresh
        // animation.
        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadData();
                refreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }
    /**
     * Clears rows and shows loading before the request, so rows already shown do not stay on
     * screen while waiting, and starts again from page 1. The null check covers calls made before
     * initViews.
     */
    public void loadData() {
        if(oilItems != null){
            page = 1;
            oilItems.clear();
            adapter.notifyDataSetChanged();
            pageState = 1;
            updatePageState();
            ((OilListPresenter) presenter).searchPage(page, searchRequest, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_driver);
       setupTitleBar(0, this,
                getString(R.string.oil_manage), getString(R.string.inquire), this);
        searchRequest = new OilSearchRequestBean();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads, except the resume right after a search filter,
        // which onActivityResult has already loaded.
        pageState = 1;
        updatePageState();
        if (!skipResumeLoad) {
            loadData();
        }
        skipResumeLoad = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 pairs with startActivityForResult in onClick. data must carry the filter bean, which
        // replaces searchRequest entirely.
        if (resultCode == RESULT_OK && requestCode == 111) {
            //筛选加油记录
            searchRequest = (OilSearchRequestBean) data.getSerializableExtra("oilSearchRequestBean");
            skipResumeLoad = true;
            loadData();
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.pageError:
                loadData();
                break;
            //查询
            case R.id.rightTV:
                //去加油搜索
                Intent intent = new Intent(this, OilSearchActivity.class);
                // false here, true in OilRechargeDetailActivity, tells the search screen which
                // list it is filtering.
                intent.putExtra("isOilRechargeDetail", false);
                intent.putExtra("oilSearchRequestBean", searchRequest);
                startActivityForResult(intent, 111);

                break;
            case R.id.waiteRechargeTV:
                //去待充值页面
                startActivity(new Intent(this, OilWaiteRechargeActivity.class));
                break;
        }
    }
}
