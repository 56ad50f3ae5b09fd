/*
 * Relays between the recharge list screen and OilWaitRechargeModel and remembers whether another
 * page exists. Callers forward load and delete actions through it, and model callbacks update the
 * view only while one is attached. hasNext starts true and is replaced by the server's flag on
 * each non-empty page, so callers can test hasNext() before requesting the next page.
 */
package com.zx.yiqianyiwlpt.oilrecharge.waitlist;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.OilWaiteRechargeBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;

import java.util.List;

public class OilWaitRechargePresenter extends BasePresenter<OilWaitRechargeItemsView> implements OilWaitRechargeView{

    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.a.c.d";
    private final OilWaitRechargeModel model;
    private final Activity activity;
    private boolean hasNext = true;

    public OilWaitRechargePresenter(Activity activity,OilWaitRechargeItemsView view){
        // The view is attached before the model is built, and the model gets this presenter as its
        // listener.
        attachView(view);
        this.activity = activity;
        model = new OilWaitRechargeModel(activity,this);
    }

    public void loadPage(int page){
        model.loadPage(page);
    }

    public void deleteItems(String ids){
        model.deleteItems(ids);
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    @Override
    public void onItemsLoaded(boolean hasNext,List<OilWaiteRechargeBean.OilWaiteRechargeItemBean> items) {
        if(view != null){
            setHasNext(hasNext);
            if(items.size() > 0) {
                view.showItems(items);
            }
            // onEmpty here only hides loading, so each loaded page also ends the loading indicator
            // after its items are shown.
            onEmpty();
        }
    }

    @Override
    public void onRequestFailed() {
        if(view != null){
           view.showError();
        }
    }

    @Override
    public void onDeleteSuccess() {
        if(view != null){
            // Removes the deleted row first, then asks the view to reload the whole list.
            view.removeItem();
            view.reloadList();
        }
    }

    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public void onEmpty() {
        if(view != null){
            view.hideLoading();
        }
    }
}
