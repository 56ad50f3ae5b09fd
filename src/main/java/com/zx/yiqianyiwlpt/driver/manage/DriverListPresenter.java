/*
 * Presenter for the driver list: it forwards page, delete and bid requests to DriverApi and, as
 * their DriverPageView, turns the API's results into view calls. It remembers whether more pages
 * exist, which callers read through isHasNext.
 */
package com.zx.yiqianyiwlpt.driver.manage;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.MyDriverBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;

public class DriverListPresenter extends BasePresenter<DriverListView> implements DriverPageView {
    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.c.d";
    private final Activity activity;
    private final DriverApi api;
    private boolean hasNext;

    public DriverListPresenter(Activity activity, DriverListView driverListView) {
        this.attachView(driverListView);
        this.activity = activity;
        this.api = new DriverApi(activity, this);
    }

    public void loadPage(int page) {
        this.api.loadPage(page);
    }

    @Override
    public void onPageLoaded(MyDriverBean.MyDriverContentBean item) {
        if (this.view != null) {
            // hasNext is recorded before the items are added; an empty page adds nothing but still
            // ends with onRequestFailed, which calls the view's onLoadFinished.
            this.setHasNext(item.isHasNext());
            if (item.getItems().size() > 0) {
                this.view.addDriverItems(item.getItems());
            }

            this.onRequestFailed();
        }

    }

    public void deleteDriver(String driverId) {
        this.api.deleteDriver(driverId);
    }

    public void bidDriver(String driverId, String isBid) {
        this.api.bidDriver(driverId, isBid);
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    @Override
    public void onLoadError() {
        // A null response from DriverApi ends here as the view's empty state.
        if (this.view != null) {
            this.view.onEmptyState();
        }

    }

    @Override
    public void onDriverDeleted() {
        // Delete and bid results both end in the view's onLoadFailed, and neither passes any data.
        if (this.view != null) {
            this.view.onLoadFailed();
        }

    }

    @Override
    public void onDriverBidUpdated() {
        if (this.view != null) {
            this.view.onLoadFailed();
        }

    }

    public boolean isHasNext() {
        return this.hasNext;
    }

    @Override
    public void onRequestFailed() {
        if (this.view != null) {
            this.view.onLoadFinished();
        }

    }
}
