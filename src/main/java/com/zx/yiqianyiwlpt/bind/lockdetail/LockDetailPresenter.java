/*
 * Connects a LockDetailView to a LockDetailRequest. loadLockDetail starts the request, and the
 * request reports back to this presenter as its LockDetailListener, which passes the loaded
 * content or a failure on to the view.
 */
package com.zx.yiqianyiwlpt.bind.lockdetail;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.LockDetailBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;

/**
 * Forwards lock-detail results to the view. Callbacks that arrive after the view is gone are
 * dropped.
 */
public class LockDetailPresenter extends BasePresenter<LockDetailView> implements LockDetailListener {
    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.b.c.a.d";
    private final LockDetailRequest request;
    private final Activity activity;

    public LockDetailPresenter(Activity activity, LockDetailView view) {
        attachView(view);
        this.activity = activity;
        request = new LockDetailRequest(activity, this);
    }

    /**
     * Each call starts a new request, and its outcome arrives later through one of the two
     * callbacks below. An empty 200 reply triggers neither callback.
     */
    public void loadLockDetail(String lockId) {
        request.requestLockDetail(lockId);
    }

    @Override
    public void onLockDetailLoaded(LockDetailBean.LockDetailContentBean content) {
        if (view != null) {
            view.showLockDetail(content);
        }
    }

    @Override
    public void onLockDetailFailed() {
        if (view != null) {
            view.showError();
        }
    }
}
