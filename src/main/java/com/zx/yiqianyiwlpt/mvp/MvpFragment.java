/*
 * Fragment base that makes its presenter from createPresenter and detaches the presenter's view on
 * destroy.
 */
package com.zx.yiqianyiwlpt.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zx.yiqianyiwlpt.ui.base.BaseFragment;

/**
 * fragment的mvp
 */
public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment {

    protected P presenter;

    protected abstract P createPresenter();

    /**
     * 先走父类，再设置
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after the parent's onCreate, so presenter is still null during the parent's
        // onCreate.
        presenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null presenter from createPresenter is skipped.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
