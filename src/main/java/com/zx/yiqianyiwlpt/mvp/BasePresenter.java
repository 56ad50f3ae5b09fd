/*
 * Holds one view reference: attachView sets it and detachView clears it to null.
 */
package com.zx.yiqianyiwlpt.mvp;

public class BasePresenter<V> {
    public V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
