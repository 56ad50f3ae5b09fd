/*
 * Shared list page for quotation items; subclasses only choose requote mode through isRequotate. A
 * QuotationPresenter, made in createPresenter, loads pages and calls back appendItems, showLoading
 * and hideLoading, after which pageState decides which one of the loading, error, empty or list
 * views is visible. loadFirstPage resets to page 1 and clears the list; it runs on resume, on
 * pull-down refresh, on a tap on the error view and when the host pager selects this page, while
 * pull-up asks for the next page as long as the presenter reports more. Item taps open a detail
 * screen, and bid taps open either a photo viewer or the quotation form.
 */
package com.zx.yiqianyiwlpt.ui.index.bid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.quotation.QuotationAdapter;
import com.zx.yiqianyiwlpt.bean.QuotationBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpFragment;
import com.zx.yiqianyiwlpt.quotation.QuotationItemsView;
import com.zx.yiqianyiwlpt.quotation.QuotationPresenter;
import com.zx.yiqianyiwlpt.ui.index.order.BidOrderDetailActivity;
import com.zx.yiqianyiwlpt.ui.index.order.BidOrderMoreDetailActivity;
import com.zx.yiqianyiwlpt.ui.index.order.detailneed.CirculaPhotosActivity;
import com.zx.yiqianyiwlpt.ui.mine.cars.MyCarsActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BidListFragment extends MvpFragment implements View.OnClickListener,
        QuotationAdapter.QuotationClickListener, QuotationItemsView, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private static final String TAG = MyCarsActivity.class.getName();
    private FrameLayout errorPage;
    private FrameLayout loadingPage;
    private FrameLayout emptyPage;
    private RecyclerView recyclerView;
    private QuotationAdapter adapter;
    private LinkedList<QuotationBean.QuotationContentBean.QuotationItemBean> items;
    /**
     * Current view state as read by updatePageState; it starts at 0, which shows the loading view.
     */
    private int pageState = 0;
    private PullToRefreshView refreshView;
    /**
     * 1-based page index last requested from the presenter.
     */
    private int pageNumber = 1;

    private void initViews(View view) {
        errorPage = (FrameLayout) view.findViewById(R.id.pageError);
        loadingPage = (FrameLayout) view.findViewById(R.id.pageLoading);
        emptyPage = (FrameLayout) view.findViewById(R.id.pageEmpty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        items = new LinkedList<>();
        // The adapter shares the items list, so changes to it appear only after a notify call.
        adapter = new QuotationAdapter(getActivity(), items,this.isRequotate());
        recyclerView.setAdapter(adapter);

        adapter.setListener(this);
        errorPage.setOnClickListener(this);

        // add refresh and load more
        refreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }

    // page states: 0/1 loading, 3 error, 4 empty, 5 content
    private void updatePageState(){
        // States outside the listed ones, such as 2, hide all four views.
        loadingPage.setVisibility(
                (pageState == 0 || pageState == 1) ? View.VISIBLE : View.GONE);
        errorPage.setVisibility((pageState == 3) ? View.VISIBLE : View.GONE);
        emptyPage.setVisibility((pageState == 4) ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility((pageState == 5) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onItemClick(int position) {
        QuotationBean.QuotationContentBean.QuotationItemBean bean = items.get(position);
        Intent intent = null;
        // Multi-order batches open the multi-order detail screen; any other flag value, including
        // null, opens the single-order one.
        if (ServerConfig.yesFlag.equals(bean.getIsMultipleOrder())) {
            intent = new Intent(getActivity(), BidOrderMoreDetailActivity.class);
        } else {
            intent = new Intent(getActivity(), BidOrderDetailActivity.class);
        }

        intent.putExtra("isBid", true);
        intent.putExtra("batch_id", bean.getBatchId());
        intent.putExtra("vehicle_Id", bean.getVehicleId());

        startActivity(intent);
    }

    @Override
    public void onBidClick(int position, boolean isReviewPic) {

        QuotationBean.QuotationContentBean.QuotationItemBean bean = items.get(position);
        Intent intent = null;
        String bidState = bean.getBidState();

        // Photos open only when the tap asks for a picture review and the bid state is "2"; every
        // other case opens the quotation form.
        if (isReviewPic && "2".equals(bidState)) {
            intent = new Intent(getActivity(), CirculaPhotosActivity.class);
            ArrayList<String> images = (ArrayList<String>) bean.getImages();
            intent.putStringArrayListExtra("list", images);
        } else {// 去报价
            intent = new Intent(getActivity(), GoQuotationActivity.class);
            intent.putExtra("batch_id", bean.getBatchId());
            intent.putExtra("order_bid_id", bean.getOrderBidId());
            intent.putExtra("plate_number", bean.getPlateNumber());
            // Passes this page's mode so the form knows whether the car is fixed to plate_number.
            intent.putExtra("is_requotate", this.isRequotate());
        }

        startActivity(intent);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // 上拉加载
        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The presenter's hasNext flag decides; when it is false no request is made and a
                // toast is shown.
                if (((QuotationPresenter) presenter).isHasNext()) {
                    // Incremented before the request so appendItems sees a page above 1 and
                    // appends instead of replacing.
                    pageNumber++;
                    ((QuotationPresenter) presenter).loadQuotation(pageNumber,isRequotate());
                }else{
                    AppUtil.showToastRes(R.string.no_data);
                }

                // The footer spinner is closed right after the request starts, not when the data
                // arrives.
                refreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void appendItems(List<QuotationBean.QuotationContentBean.QuotationItemBean> items) {
        // The first page replaces the list; later pages are added to its end.
        if(pageNumber == 1){
            this.items.clear();
            adapter.notifyDataSetChanged();
        }

        this.items.addAll(items);
    }

    @Override
    public void showLoading() {
        // Picks the empty view (4) or the list (5) from the item count, then notifies the adapter
        // so newly appended items show.
        pageState = this.items.size() == 0 ? 4 : 5;
        updatePageState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 下拉刷新
        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {

                loadFirstPage();
                refreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void hideLoading() {
        // Shows the error view (3) only when nothing is listed, otherwise keeps the list; stepping
        // pageNumber back makes the next pull-up ask for the same page again, and page 1 is never
        // stepped below 1.
        pageState = this.items.size() == 0 ? 3 : 5;
        if (pageNumber > 1) {
            pageNumber--;
        }
        updatePageState();
    }

    protected QuotationPresenter newPresenter() {
        return new QuotationPresenter(getActivity(), this);
    }

    public void loadFirstPage() {
        // items is null until onCreateView has run, so a call before the view exists, for example
        // from the pager, does nothing.
        if (null != this.items) {
            pageNumber = 1;

            items.clear();
            adapter.notifyDataSetChanged();
            // State 1 shows the loading view while the first page is fetched.
            pageState = 1;
            updatePageState();

            ((QuotationPresenter) presenter).loadQuotation(pageNumber,isRequotate());
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.pageError == v.getId()) {
            loadFirstPage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bid_rob, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume drops any pages already loaded and fetches page 1 again.
        loadFirstPage();
    }

    /**
     * True when the list holds quotations to be requoted; the value goes to the adapter, to every
     * load request and to the quotation form.
     */
    public abstract boolean isRequotate();
}
