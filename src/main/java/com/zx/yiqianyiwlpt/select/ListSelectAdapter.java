/*
 * Fills the shared select-list adapter from a list of ListSelectItem, showing each item's code
 * name. The row count is the list's size.
 */
package com.zx.yiqianyiwlpt.select;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.common.ListSelectBean;

import java.util.List;

public class ListSelectAdapter extends SelectListAdapter {

    private final List<ListSelectBean.ListSelectItem> items;
    private final Activity activity2;

    public ListSelectAdapter(Activity activity,
                             List<ListSelectBean.ListSelectItem> items) {
        super(activity);
        this.activity2 = activity;
        this.items = items;
    }

    @Override
    protected int getCount() {
        // A null list throws here as soon as the RecyclerView asks for the count.
        return items.size();
    }

    @Override
    protected String getItemText(int position) {
        // Row position maps straight to list index.
        return items.get(position).getCodeName();
    }
}
