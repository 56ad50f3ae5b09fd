/*
 * Drives a paged oil list screen that shows either oil entries or recharge details. searchPage
 * picks the OilSearchLoader request. The loader's callbacks then update the OilListView, record
 * whether another page exists and hide the loading indicator. One hasNext flag is shared by both
 * kinds of search, so it reflects whichever result arrived last.
 */
package com.zx.yiqianyiwlpt.oil;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.OilManageBean;
import com.zx.yiqianyiwlpt.bean.OilRechargeDetailBean;
import com.zx.yiqianyiwlpt.bean.request.OilSearchRequestBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;

import java.util.List;

public class OilListPresenter extends BasePresenter<OilListView> implements OilListCallback {

    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.a.a.d";

    /**
     * 上下文
     */
    private final Activity activity;

    /**
     * 加载器
     */
    private final OilSearchLoader loader;

    /**
     * 是否有下一页
     */
    private boolean hasNext;

    public OilListPresenter(Activity activity, OilListView view) {
        attachView(view);
        this.activity = activity;
        loader = new OilSearchLoader(activity, this);
    }

    /**
     * 搜索页面
     *
     * @param page      页面
     * @param request   条件信息
     * @param isRecharge 是否充值数据
     */
    public void searchPage(final int page, final OilSearchRequestBean request, boolean isRecharge) {
        // isRecharge selects the request; page and request go to the loader unchanged.
        if (isRecharge) {
            loader.searchRecharge(page, request);
        } else {
            loader.searchOil(page, request);
        }
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    @Override
    public void onOilResult(boolean hasNext, OilManageBean.OilManageContentBean contentBean) {
        // All work, including recording hasNext, is skipped once the view is null.
        if (view != null) {
            this.setHasNext(hasNext);

            List<OilManageBean.OilManageItemBean> list = contentBean.getItems();
            // An empty page is not forwarded, so the view is never asked to show zero items.
            if (list.size() > 0) {
                view.showOilItems(list);
            }

            String advanceCount = contentBean.getPrepaymentCount();
            // The prepayment count from the response is shown as a toast on each oil result, even
            // when the list is empty.
            view.showToast(advanceCount);
            onLoadComplete();
        }
    }

    @Override
    public void onRechargeResult(boolean hasNext, OilRechargeDetailBean.OilRechargeDetailContentBean contentBean) {
        if (view != null) {
            this.setHasNext(hasNext);

            List<OilRechargeDetailBean.OilRechargeDetailItemBean> list = contentBean.getItems();
            if (list.size() > 0) {
                view.showRechargeItems(list);
            }

            onLoadComplete();
        }
    }

    @Override
    public void onNetworkError() {
        if (view != null) {
            view.showNetworkError();
        }
    }

    @Override
    public void onLoadComplete() {
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * Reflects the last result of either kind, and is false before any result arrives.
     */
    public boolean getHasNext() {
        return hasNext;
    }

}
