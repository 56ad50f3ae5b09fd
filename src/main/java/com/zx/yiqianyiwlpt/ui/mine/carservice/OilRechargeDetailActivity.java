/*
 * Shows the paged recharge history of one oil card, whose id comes from the intent and goes into
 * the search request. Each load clears the rows, shows the loading pane and asks OilListPresenter
 * for page 1 with true as the last argument. Rows come back through showRechargeItems, and
 * hideLoading then picks the empty pane or the list. Footer pulls append pages while the presenter
 * reports more; header pulls and the error pane reload from page 1. The query button opens the
 * search screen, whose result replaces the request and reloads.
 */
package com.zx.yiqianyiwlpt.ui.mine.carservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.oil.OilRechargeDetailAdapter;
import com.zx.yiqianyiwlpt.bean.OilManageBean;
import com.zx.yiqianyiwlpt.bean.OilRechargeDetailBean;
import com.zx.yiqianyiwlpt.bean.request.OilSearchRequestBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.oil.OilListPresenter;
import com.zx.yiqianyiwlpt.oil.OilListView;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值明细列表
 */

public class OilRechargeDetailActivity extends MvpActivity implements View.OnClickListener,OilListView,PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener{

    private static final String TAG  = "com.zx.yiqianyiwlpt.ui.mine.carservice.OilRechargeDetailActivity";

    /**
     * 0 and 1 show the loading pane, 3 the error pane, 4 the empty pane and 5 the list.
     */
    private int pageState = 0;
    /**
     * Page last requested; showNetworkError steps it back so a failed page is asked for again on
     * the next footer pull.
     */
    private int page = 1;

    private FrameLayout errorPage;
    private FrameLayout loadingPage;
    private FrameLayout emptyPage;
    private RecyclerView recyclerView;

    private List<OilRechargeDetailBean.OilRechargeDetailItemBean> details;
    private OilRechargeDetailAdapter adapter;

    private OilSearchRequestBean searchRequest;
    private PullToRefreshView refreshView;
    private boolean skipResumeLoad;


    /**
     * Needs searchRequest to exist already, which is why onCreate creates it first. A missing
     * oilId extra sets an empty id; no extras at all leaves the id unset.
     */
    private void readOilId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String oilId = bundle.getString("oilId","");
            searchRequest.setOilId(oilId);
        }
    }

    private void initViews() {
        errorPage = (FrameLayout) findViewById(R.id.pageError);
        loadingPage = (FrameLayout) findViewById(R.id.pageLoading);
        emptyPage = (FrameLayout) findViewById(R.id.pageEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        details= new ArrayList<>();
        adapter = new OilRechargeDetailAdapter(this,details);
        recyclerView.setAdapter(adapter);
        errorPage.setOnClickListener(this);
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }
    /**
     * Exactly one pane is visible for the values 0, 1, 3, 4 and 5; any other value hides all four.
     */
    private void updatePageState() {
        loadingPage.setVisibility((pageState == 0 || pageState == 1) ? View.VISIBLE : View.GONE);
        errorPage.setVisibility((pageState == 3) ? View.VISIBLE : View.GONE);
        emptyPage.setVisibility((pageState == 4) ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility((pageState == 5) ? View.VISIBLE : View.GONE);
    }
    @Override
    public void hideLoading() {
        // The adapter is notified here because showRechargeItems only adds to the list.
        pageState = details.size() == 0 ? 4 : 5;
        updatePageState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After a one second delay, asks for the next page only when the presenter's getHasNext is
        // true, else shows the no-data toast; the footer animation ends either way.
        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {

                boolean has = ((OilListPresenter) presenter).getHasNext();
                if (has) {
                    page++;
                    ((OilListPresenter) presenter).searchPage(page, searchRequest, true);
                } else {
                    AppUtil.showToastRes(R.string.no_data);
                }
                refreshView.onFooterRefreshComplete();
            }
        },1000 );
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showOilItems(List<OilManageBean.OilManageItemBean> items) {

    }

    @Override
    public void showRechargeItems(List<OilRechargeDetailBean.OilRechargeDetailItemBean> items) {
        // Mutated in place because the adapter holds this same list; a page is appended (loadData
        // clears the rows first). The adapter is notified later, in hideLoading.
        details.addAll(items);
    }



    @Override
    public void showNetworkError() {
        // Example: if page 3 fails, page drops to 2 and the next footer pull requests 3 again.
        // Page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        // Rows already shown stay visible after a failure; the error pane appears only when the
        // list is empty.
        pageState = details.size() == 0 ? 3 : 5;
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
     * Clears rows and shows loading before the request, from page 1. The null check covers calls
     * made before initViews.
     */
    public void loadData() {
        if(details != null){
            page = 1;
            details.clear();
            adapter.notifyDataSetChanged();
            pageState = 1;
            updatePageState();
            ((OilListPresenter) presenter).searchPage(page, searchRequest, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_driver);
       setupTitleBar(0, this,
                getString(R.string.recharge_details), getString(R.string.inquire), this);
        searchRequest = new OilSearchRequestBean();

        readOilId();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading shows on every resume. The reload is skipped once after a search result, because
        // onActivityResult runs before onResume and has already loaded; the flag is then cleared
        // for the next resume.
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
        // Request code 112 matches the search launch in onClick. The returned bean replaces the
        // whole request, so the oil id used from then on is whatever that bean carries.
        if (resultCode == RESULT_OK && requestCode == 112) {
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
                // Tells the search screen it is filtering recharge details and hands it the
                // current request.
                intent.putExtra("isOilRechargeDetail",true);
                intent.putExtra("oilSearchRequestBean",searchRequest);
                startActivityForResult(intent, 112);
                break;
        }
    }

}
