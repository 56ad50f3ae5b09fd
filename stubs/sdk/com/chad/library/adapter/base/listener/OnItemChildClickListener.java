/*
 * Stand-in for OnItemChildClickListener of the list-adapter library BaseRecyclerViewAdapterHelper
 * 2.x: added to a RecyclerView with addOnItemTouchListener, it watches the taps on the list and,
 * when one lands on a child view its holder registered with BaseViewHolder.addOnClickListener
 * (shown and enabled), calls onSimpleItemChildClick(adapter, child, position). Like the library's, it works from the touch events: a tap is a down and an up on the
 * same item within the touch slop.
 */
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemChildClickListener implements RecyclerView.OnItemTouchListener {
    private View pressedItem;
    private float downX;
    private float downY;

    /** A registered child view was tapped. */
    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pressedItem = recyclerView.findChildViewUnder(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (movedTooFar(recyclerView, event)) {
                    pressedItem = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedItem != null && !movedTooFar(recyclerView, event)
                        && recyclerView.findChildViewUnder(event.getX(), event.getY()) == pressedItem) {
                    dispatchTap(recyclerView, pressedItem, event);
                }
                pressedItem = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedItem = null;
                break;
            default:
                break;
        }
        // The events go on to the list and its children as usual.
        return false;
    }

    private boolean movedTooFar(RecyclerView recyclerView, MotionEvent event) {
        int slop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        return Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop;
    }

    private void dispatchTap(RecyclerView recyclerView, View item, MotionEvent event) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(item);
        if (!(holder instanceof BaseViewHolder) || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        int position = holder.getLayoutPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View child = item.findViewById(id);
            if (child == null || !child.isShown() || !child.isEnabled()) {
                continue;
            }
            Rect bounds = new Rect(0, 0, child.getWidth(), child.getHeight());
            recyclerView.offsetDescendantRectToMyCoords(child, bounds);
            if (bounds.contains((int) event.getX(), (int) event.getY())) {
                onSimpleItemChildClick((BaseQuickAdapter) recyclerView.getAdapter(), child, position);
                return;
            }
        }
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
