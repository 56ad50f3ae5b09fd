/*
 * Presenter tied to an activity and a BaseView. It attaches the view in its constructor, so view
 * is set before any other call.
 */
package com.zx.yiqianyiwlpt.mvp.base;

import android.app.Activity;

import com.zx.yiqianyiwlpt.mvp.BasePresenter;

/**
 * 页面相关的Presenter
 */

public class ActivityPresenter extends BasePresenter<BaseView> {

    private final Activity activity;

    public ActivityPresenter(Activity activity, BaseView view) {
        attachView(view);
        this.activity = activity;
    }
}
