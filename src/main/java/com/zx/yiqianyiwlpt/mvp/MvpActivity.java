/*
 * Activity base that makes its presenter from createPresenter and detaches the presenter's view
 * when the activity is destroyed.
 */
package com.zx.yiqianyiwlpt.mvp;

import android.os.Bundle;

import com.zx.yiqianyiwlpt.ui.base.BaseActivity;

/**
 * MVP的BaseActivity
 */
public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P presenter;

    protected abstract P createPresenter();

    /**
     * 先设置，再走父类
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Because this runs before the parent's onCreate, anything the parent's onCreate calls
        // already sees a presenter.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a createPresenter that returned null.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
