package com.zx.yiqianyiwlpt.widget.sidedelete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 左滑删除布局
 * A list row whose first child is the row's content and whose second child is a menu (e.g. a
 * delete button) waiting to the right of it. Swiping the row to the left reveals the menu;
 * swiping back, or a tap anywhere on the list, closes it. Only one row's menu is open at a time.
 * <p>
 * The screens ask two things before they open a row on a tap: getStateCache() (non-null while some
 * row's menu is open) and the row's getLastState() (non-null when the touch that led to the tap
 * was a swipe, or closed a menu). A plain tap on a plain row sees null for both.
 */
public class EasySwipeMenuLayout extends FrameLayout {

    /**
     * RIGHTOPEN while a row's menu is open, null otherwise. Shared by all rows.
     */
    private static SwipeMenuState stateCache;
    /**
     * The row whose menu is open, if any.
     */
    private static EasySwipeMenuLayout openLayout;

    private SwipeMenuState lastState;
    private final Scroller scroller;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /**
     * The current touch only closed a menu; it does nothing else.
     */
    private boolean swallowing;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * @return RIGHTOPEN while any row's menu is open, null when none is
     */
    public static SwipeMenuState getStateCache() {
        return stateCache;
    }

    /**
     * @return how the last swipe on this row ended (RIGHTOPEN or CLOSE), CLOSE when the current
     * touch closed a menu, null when the current touch has not swiped
     */
    public SwipeMenuState getLastState() {
        return lastState;
    }

    private View getMenuView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getMenuWidth() {
        View menu = getMenuView();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = getMenuView();
        if (menu != null) {
            // The menu waits just beyond the right edge; scrolling the row brings it in.
            int menuLeft = getWidth() - getPaddingRight();
            int menuTop = getPaddingTop();
            menu.layout(menuLeft, menuTop, menuLeft + menu.getMeasuredWidth(),
                    menuTop + menu.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = ev.getY();
                lastX = x;
                dragging = false;
                swallowing = false;
                lastState = null;
                if (openLayout != null && openLayout != this) {
                    // A touch on another row first closes the open menu.
                    openLayout.smoothClose();
                    lastState = SwipeMenuState.CLOSE;
                    swallowing = true;
                    return true;
                }
                if (openLayout == this && x < getWidth() - getScrollX()) {
                    // A touch on the shifted content of the open row closes its menu.
                    smoothClose();
                    lastState = SwipeMenuState.CLOSE;
                    swallowing = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (openLayout == this && !dragging) {
                    // A tap on the open menu: its button handles the tap, then the row closes.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            closeNow();
                        }
                    });
                }
                break;
        }
        return false;
    }

    private boolean startsDrag(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (getMenuView() != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            lastX = ev.getX();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (swallowing) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowing = false;
            }
            return true;
        }
        float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = ev.getY();
                lastX = x;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    int newScrollX = (int) (getScrollX() - (x - lastX));
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), newScrollX)), 0);
                    lastX = x;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Released past half the menu's width the menu opens; otherwise it closes.
                    if (getScrollX() > getMenuWidth() / 2) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                    dragging = false;
                } else if (action == MotionEvent.ACTION_UP) {
                    // A tap that no child took is a click on the row.
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothOpen() {
        if (openLayout != null && openLayout != this) {
            openLayout.closeNow();
        }
        openLayout = this;
        stateCache = SwipeMenuState.RIGHTOPEN;
        lastState = SwipeMenuState.RIGHTOPEN;
        startScroll(getMenuWidth());
    }

    private void smoothClose() {
        releaseOpenState();
        lastState = SwipeMenuState.CLOSE;
        startScroll(0);
    }

    private void closeNow() {
        releaseOpenState();
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    private void releaseOpenState() {
        if (openLayout == this) {
            openLayout = null;
            stateCache = null;
        }
    }

    private void startScroll(int targetX) {
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A row leaving the screen takes its open menu with it.
        if (openLayout == this) {
            closeNow();
        }
        super.onDetachedFromWindow();
    }
}
