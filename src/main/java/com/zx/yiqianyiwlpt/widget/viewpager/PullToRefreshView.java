package com.zx.yiqianyiwlpt.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载控件
 * A vertical container around one scrolling view (list, recycler, scroll view). Pulling down while
 * that view is at its top shows a header; released far enough, the header stays and the header
 * listener is told to refresh. Pulling up at the bottom does the same with a footer and the footer
 * listener (load more). The screen ends each one with onHeaderRefreshComplete /
 * onFooterRefreshComplete.
 * <p>
 * The header sits above the content with a negative top margin of its own height; moving that
 * margin moves the whole column, which shows the header (margin 0) or the footer below the
 * content (margin -header-footer).
 */
public class PullToRefreshView extends LinearLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    /**
     * Share of the finger's movement that moves the header/footer.
     */
    private static final float RESISTANCE = 0.4f;

    private static final String HEADER_PULL = "下拉刷新";
    private static final String HEADER_RELEASE = "松开刷新";
    private static final String HEADER_REFRESHING = "正在刷新...";
    private static final String FOOTER_PULL = "上拉加载更多";
    private static final String FOOTER_RELEASE = "松开加载更多";
    private static final String FOOTER_REFRESHING = "正在加载...";

    private View headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    private View footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    private int headerHeight;
    private int footerHeight;

    private int headerState = STATE_IDLE;
    private int footerState = STATE_IDLE;
    private int pullState = PULL_NONE;
    private float lastMotionY;
    private float downY;
    private final int touchSlop;

    private boolean footerRefreshEnable = true;

    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterRefreshListener footerRefreshListener;

    /**
     * 下拉刷新监听
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    /**
     * 上拉加载监听
     */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public PullToRefreshView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        headerHeight = dp(56);
        footerHeight = dp(56);

        LinearLayout header = newBar(context);
        headerProgress = (ProgressBar) header.getChildAt(0);
        headerText = (TextView) header.getChildAt(1);
        headerText.setText(HEADER_PULL);
        headerView = header;
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        headerParams.topMargin = -headerHeight;
        // Before any child from the layout file, so it stays first.
        addView(headerView, headerParams);

        LinearLayout footer = newBar(context);
        footerProgress = (ProgressBar) footer.getChildAt(0);
        footerText = (TextView) footer.getChildAt(1);
        footerText.setText(FOOTER_PULL);
        footerView = footer;
    }

    private LinearLayout newBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.rightMargin = dp(8);
        bar.addView(progress, progressParams);
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bar.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addFooter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view built in code gets no onFinishInflate.
        addFooter();
    }

    private void addFooter() {
        if (footerView.getParent() == null) {
            addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
        }
    }

    /**
     * The scrolling view this container wraps: the first child that is neither header nor footer.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float y = e.getY();
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshViewScroll(y - downY)) {
                    lastMotionY = y;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Whether a move of deltaY starts a pull: down while the content is at its top, or up while it
     * is at its bottom, and nothing is refreshing yet.
     */
    private boolean isRefreshViewScroll(float deltaY) {
        if (headerState == STATE_REFRESHING || footerState == STATE_REFRESHING) {
            return false;
        }
        if (Math.abs(deltaY) < touchSlop) {
            return false;
        }
        View content = getContentView();
        if (content == null) {
            return false;
        }
        if (deltaY > 0 && !content.canScrollVertically(-1)) {
            pullState = PULL_DOWN;
            return true;
        }
        if (deltaY < 0 && footerRefreshEnable && !content.canScrollVertically(1)) {
            pullState = PULL_UP;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch; the move decides if it is a pull.
                downY = y;
                lastMotionY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullState == PULL_NONE && !isRefreshViewScroll(y - downY)) {
                    return true;
                }
                int deltaY = (int) ((y - lastMotionY) * RESISTANCE);
                lastMotionY = y;
                if (pullState == PULL_DOWN) {
                    pullHeader(deltaY);
                } else if (pullState == PULL_UP) {
                    pullFooter(deltaY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int topMargin = getHeaderTopMargin();
                if (pullState == PULL_DOWN) {
                    if (topMargin >= 0) {
                        startHeaderRefresh();
                    } else {
                        resetHeader();
                    }
                } else if (pullState == PULL_UP) {
                    if (Math.abs(topMargin) >= headerHeight + footerHeight) {
                        startFooterRefresh();
                    } else {
                        resetFooter();
                    }
                }
                pullState = PULL_NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void pullHeader(int deltaY) {
        // The header can be pulled to twice its height, and not pushed above its hidden place.
        int newTopMargin = Math.max(-headerHeight, Math.min(headerHeight, getHeaderTopMargin() + deltaY));
        setHeaderTopMargin(newTopMargin);
        if (headerState == STATE_IDLE) {
            headerState = STATE_PULL_TO_REFRESH;
            dispatchHeaderPrepareToRefresh();
        }
        if (newTopMargin >= 0 && headerState != STATE_RELEASE_TO_REFRESH) {
            headerText.setText(HEADER_RELEASE);
            headerState = STATE_RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0 && headerState != STATE_PULL_TO_REFRESH) {
            headerText.setText(HEADER_PULL);
            headerState = STATE_PULL_TO_REFRESH;
        }
    }

    private void pullFooter(int deltaY) {
        int lowest = -headerHeight - 2 * footerHeight;
        int newTopMargin = Math.max(lowest, Math.min(-headerHeight, getHeaderTopMargin() + deltaY));
        setHeaderTopMargin(newTopMargin);
        if (footerState == STATE_IDLE) {
            footerState = STATE_PULL_TO_REFRESH;
            dispatchFooterPrepareToRefresh();
        }
        boolean farEnough = Math.abs(newTopMargin) >= headerHeight + footerHeight;
        if (farEnough && footerState != STATE_RELEASE_TO_REFRESH) {
            footerText.setText(FOOTER_RELEASE);
            footerState = STATE_RELEASE_TO_REFRESH;
        } else if (!farEnough && footerState != STATE_PULL_TO_REFRESH) {
            footerText.setText(FOOTER_PULL);
            footerState = STATE_PULL_TO_REFRESH;
        }
    }

    private void startHeaderRefresh() {
        headerState = STATE_REFRESHING;
        setHeaderTopMargin(0);
        headerText.setText(HEADER_REFRESHING);
        headerProgress.setVisibility(VISIBLE);
        dispatchHeaderRefresh();
    }

    private void startFooterRefresh() {
        footerState = STATE_REFRESHING;
        setHeaderTopMargin(-headerHeight - footerHeight);
        footerText.setText(FOOTER_REFRESHING);
        footerProgress.setVisibility(VISIBLE);
        dispatchFooterRefresh();
    }

    private void resetHeader() {
        // A footer still loading keeps its place.
        if (footerState != STATE_REFRESHING) {
            setHeaderTopMargin(-headerHeight);
        }
        headerText.setText(HEADER_PULL);
        headerProgress.setVisibility(GONE);
        headerState = STATE_IDLE;
    }

    private void resetFooter() {
        // A header still refreshing keeps its place.
        if (headerState != STATE_REFRESHING) {
            setHeaderTopMargin(-headerHeight);
        }
        footerText.setText(FOOTER_PULL);
        footerProgress.setVisibility(GONE);
        footerState = STATE_IDLE;
    }

    /**
     * Tells the header listener to refresh. A subclass with listeners of its own types overrides
     * this and the three dispatch methods below.
     */
    protected void dispatchHeaderRefresh() {
        if (headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh(this);
        }
    }

    protected void dispatchFooterRefresh() {
        if (footerRefreshListener != null) {
            footerRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * Called once when a pull-down starts, before the user decides to release.
     */
    protected void dispatchHeaderPrepareToRefresh() {
    }

    /**
     * Called once when a pull-up starts, before the user decides to release.
     */
    protected void dispatchFooterPrepareToRefresh() {
    }

    /**
     * 下拉刷新完成: hides the header again.
     */
    public void onHeaderRefreshComplete() {
        resetHeader();
    }

    /**
     * 上拉加载完成: hides the footer again.
     */
    public void onFooterRefreshComplete() {
        resetFooter();
    }

    /**
     * false turns pulling up (load more) off.
     */
    public void setFooterRefreshEnable(boolean enable) {
        footerRefreshEnable = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerRefreshListener = listener;
    }
}
