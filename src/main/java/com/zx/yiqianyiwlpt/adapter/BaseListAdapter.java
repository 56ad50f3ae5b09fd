/*
 * Gives ListView adapters a shared base where subclasses supply only createView. The base keeps
 * the item list by reference and answers count and item lookups from it. updateItems replaces or
 * extends that list and then refreshes the view.
 */
package com.zx.yiqianyiwlpt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

     Context context;
     List<T> items;
     LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    abstract public View createView(final int position, View convertView, ViewGroup parent);

    /**
     * Changes the very list given to the constructor, so the caller's list changes as well. With
     * clear=false the new items are appended; with clear=true they replace the old contents.
     * Either way the list view redraws afterwards.
     */
    public void updateItems(List<T> items, boolean clear) {
        if (clear) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

}
