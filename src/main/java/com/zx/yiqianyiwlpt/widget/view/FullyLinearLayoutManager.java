package com.zx.yiqianyiwlpt.widget.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 完全展开的LinearLayoutManager
 * A vertical list manager for a RecyclerView placed inside a ScrollView: the RecyclerView wraps
 * its content, so it is measured with all its rows laid out and the page scrolls as a whole.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    /**
     * Lets the RecyclerView measure itself from its rows. Inside a ScrollView its height is not
     * limited, so every row is laid out and counted.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    /**
     * The page around the list scrolls; the list itself does not, so a drag on it moves the
     * whole page.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
