/*
 * Shows a paged, pull-to-refresh list of drivers backed by DriverListPresenter. The presenter
 * reports back through the DriverListView callbacks: onLoadFinished and onEmptyState choose the
 * visible panel, and onLoadFailed does a full reload. That reload resets to page 1, clears the
 * rows and requests the page again. The drivers list is owned here and shared with DriverAdapter.
 * Its row actions (delete, bid change, tap) go to the presenter or open the details screen.
 */
package com.zx.yiqianyiwlpt.ui.mine.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.driver.DriverAdapter;
import com.zx.yiqianyiwlpt.bean.MyDriverBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.driver.manage.DriverListPresenter;
import com.zx.yiqianyiwlpt.driver.manage.DriverListView;
import com.zx.yiqianyiwlpt.ui.friendmanage.FriendDetailsActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.widget.sidedelete.EasySwipeMenuLayout;
import com.zx.yiqianyiwlpt.widget.sidedelete.SwipeMenuState;
import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

import java.util.LinkedList;
import java.util.List;

/**
 * 描述：我的司机
 */
public class MyDriverActivity extends MvpActivity implements View
        .OnClickListener, DriverAdapter.DriverActionListener,
        DriverListView, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView
                .OnFooterRefreshListener
{
    private static final String TAG = MyDriverActivity.class.getName();

    private RecyclerView recyclerView;
    private FrameLayout errorView, emptyView, loadingView;
    private DriverAdapter driverAdapter;
    private LinkedList<MyDriverBean.MyDriverItemBean> drivers;
    /**
     * viewState selects the visible panel in updateViewVisibility: 0 or 1 loading, 3 error, 4
     * empty, 5 list. pageIndex is the page last requested, starting at 1.
     */
    private int viewState = 0, pageIndex = 1;
    private PullToRefreshView refreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_driver);
        setupTitleBar(0, this,
                getString(R.string.my_driver), "", null);
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every return to the screen reloads from page 1 through onLoadFailed, which also sets the
        // loading state itself.
        viewState = 1;
        updateViewVisibility();
        onLoadFailed();
    }

    private void initView()
    {
        errorView = (FrameLayout)findViewById(R.id.pageError);
        loadingView = (FrameLayout)findViewById(R.id.pageLoading);
        emptyView = (FrameLayout)findViewById(R.id.pageEmpty);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        drivers = new LinkedList<>();
        driverAdapter = new DriverAdapter(this, drivers);
        recyclerView.setAdapter(driverAdapter);
        driverAdapter.setListener(this);
        errorView.setOnClickListener(this);
        refreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }

    private void updateViewVisibility()
    {
        // Each panel has its own state values, so exactly one shows for 0, 1, 3, 4 or 5. Any other
        // value, such as 2, hides all four.
        loadingView.setVisibility(viewState==0||viewState==1 ? View.VISIBLE : View.GONE);
        errorView.setVisibility(viewState==3 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(viewState==4 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(viewState==5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadFinished()
    {
        // No rows shows the empty panel (4); any rows show the list (5).
        viewState = drivers.size()==0 ? 4 : 5;
        updateViewVisibility();
        driverAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed()
    {
        if(drivers!=null)
        {
            // Resetting pageIndex and clearing the rows before loadPage makes this a fresh load
            // from page 1, not an append. The adapter is notified right away so it never draws
            // stale rows.
            pageIndex = 1;
            drivers.clear();
            driverAdapter.notifyDataSetChanged();
            viewState = 1;
            updateViewVisibility();
            ((DriverListPresenter)presenter).loadPage(pageIndex);
        }
    }

    @Override
    public void onEmptyState()
    {
        // With no rows this selects state 3, the error panel, whose click handler retries through
        // onLoadFailed. Existing rows keep the list visible.
        viewState = drivers.size()==0 ? 3 : 5;
        updateViewVisibility();
    }

    @Override
    public void addDriverItems(List<MyDriverBean.MyDriverItemBean> list)
    {
        // Appends: a page loaded by footer refresh follows the rows shown before it (a reload
        // clears the list first, in onLoadFailed).
        drivers.addAll(list);
    }

    @Override
    protected BasePresenter createPresenter()
    {
        return createDriverListPresenter();
    }

    protected DriverListPresenter createDriverListPresenter()
    {
        return new DriverListPresenter(this, this);
    }

    @Override
    public void onDelete(int position)
    {
        // Positions index the same drivers list the adapter draws. The row's driver id is read
        // here and the presenter carries out the delete or bid.
        MyDriverBean.MyDriverItemBean driveItem = drivers.get(position);
        ((DriverListPresenter)presenter).deleteDriver(driveItem.getDriverId());
    }

    @Override
    public void onBidChange(int position, String bid)
    {
        MyDriverBean.MyDriverItemBean driveItem = drivers.get(position);
        ((DriverListPresenter)presenter).bidDriver(driveItem.getDriverId(), bid);
    }

    @Override
    public void onContentClick(final EasySwipeMenuLayout contentView, final int position)
    {
        MyDriverBean.MyDriverItemBean driver = drivers.get(position);
        SwipeMenuState swipeMenuState = EasySwipeMenuLayout.getStateCache();
        SwipeMenuState swipeState = contentView.getLastState();
        LogUtil.logDebug(TAG, "onItemClick stateCache："+swipeMenuState+",swipe:"+swipeState);
        // The details screen opens only when both the shared swipe-state cache and this row's last
        // state are null. Otherwise the tap is ignored.
        if(swipeMenuState==null&&swipeState==null)
        {
            Intent intent = new Intent(this, FriendDetailsActivity.class);
            intent.putExtra("driverId",driver.getDriverId());
            startActivity(intent);
        }
    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view)
    {
        refreshView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // After a 1 s delay, the next page is requested only if the presenter reports
                // more; otherwise a no-data toast shows. The footer spinner closes in both cases,
                // before the page arrives.
                if(((DriverListPresenter)presenter).isHasNext())
                {
                    pageIndex += 1;
                    ((DriverListPresenter)presenter).loadPage(pageIndex);
                }
                else
                {
                    AppUtil.showToastRes(R.string.no_data);
                }
                refreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view)
    {
        refreshView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Pulling the header reloads from page 1 after the same 1 s delay, then closes the
                // header spinner.
                onLoadFailed();
                refreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.leftLL:
                finish();
                break;
            case R.id.pageError:
                onLoadFailed();
                break;
        }
    }
}
