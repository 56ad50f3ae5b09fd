/*
 * Lets list screens receive pull-to-refresh events typed with this class instead of the base
 * class. The base class runs the touch handling and calls its four protected dispatch methods;
 * each is overridden here to call the matching listener of this class's own types, and the two
 * prepare hooks, empty in the base class, are given listeners. Screens register with the four
 * setters here and end a refresh with the inherited complete methods.
 */
package com.zx.yiqianyiwlpt.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zx.yiqianyiwlpt.widget.viewpager.PullToRefreshView;

/**
 * 列表的下拉刷新、上拉加载控件
 * The pull-to-refresh container of the list screens (friends, withdrawals): it wraps a ListView
 * and works as PullToRefreshView, but reports to listeners that take this view, and also tells
 * "prepare" listeners when a pull begins.
 */
public class PullToRefreshListView extends PullToRefreshView {

    /**
     * These fields are separate from the base class's listeners; since the dispatch overrides here
     * read only these, a listener handed to an inherited setter of the base types is stored but
     * never called.
     */
    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterRefreshListener footerRefreshListener;
    private OnHeaderPrepareToRefreshListener headerPrepareListener;
    private OnFooterPrepareToRefreshListener footerPrepareListener;

    /**
     * 下拉刷新监听
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshListView view);
    }

    /**
     * 上拉加载监听
     */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshListView view);
    }

    /**
     * 下拉开始监听: the header has started to show.
     */
    public interface OnHeaderPrepareToRefreshListener {
        void onHeaderPrepareToRefresh(PullToRefreshListView view);
    }

    /**
     * 上拉开始监听: the footer has started to show.
     */
    public interface OnFooterPrepareToRefreshListener {
        void onFooterPrepareToRefresh(PullToRefreshListView view);
    }

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base class calls this after a pull-down is released far enough and the header shows its
     * refreshing state; the screen ends it with onHeaderRefreshComplete.
     */
    @Override
    protected void dispatchHeaderRefresh() {
        if (headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * Called after a released pull-up starts loading; the screen ends it with
     * onFooterRefreshComplete.
     */
    @Override
    protected void dispatchFooterRefresh() {
        if (footerRefreshListener != null) {
            footerRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * Called once per pull-down, when the header leaves its idle state, before the user releases.
     */
    @Override
    protected void dispatchHeaderPrepareToRefresh() {
        if (headerPrepareListener != null) {
            headerPrepareListener.onHeaderPrepareToRefresh(this);
        }
    }

    @Override
    protected void dispatchFooterPrepareToRefresh() {
        if (footerPrepareListener != null) {
            footerPrepareListener.onFooterPrepareToRefresh(this);
        }
    }

    /**
     * Overloads the base setter by parameter type; the interface type passed decides which field
     * is set.
     */
    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerRefreshListener = listener;
    }

    public void setOnHeaderPrepareToRefreshListener(OnHeaderPrepareToRefreshListener listener) {
        headerPrepareListener = listener;
    }

    public void setOnFooterPrepareToRefreshListener(OnFooterPrepareToRefreshListener listener) {
        footerPrepareListener = listener;
    }
}
