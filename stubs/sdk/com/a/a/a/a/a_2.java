/*
 * Stand-in for the list-adapter library the app uses under its obfuscated names
 * (com.a.a.a.a.a_2, a BaseQuickAdapter of BaseRecyclerViewAdapterHelper 2.x): a RecyclerView
 * adapter over a data list that inflates one item layout and hands each holder and item to the
 * subclass's convert method a(holder, item). Child views registered in convert with b_2.a(id) are
 * reported to a com.a.a.a.a.b.a_2 listener added to the RecyclerView.
 */
package com.a.a.a.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2<T, K extends b_2> extends RecyclerView.Adapter<K> {
    /** Log tag (TAG). */
    protected static final String a = a_2.class.getSimpleName();

    /** The context of the RecyclerView, set when the first holder is created (mContext). */
    protected Context b_3;

    private final int layoutResId;
    private List<T> data;

    public a_2(int layoutResId) {
        this(layoutResId, null);
    }

    public a_2(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Binds one item to its holder (convert). */
    protected abstract void a(K holder, T item);

    /** The item at the position (getItem); null outside the list. */
    public T a(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /**
     * Shows the list (setNewData): the adapter keeps the list itself, so later changes to it show
     * after notifyDataSetChanged. Null shows an empty list.
     */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        b_3 = parent.getContext();
        View view = LayoutInflater.from(b_3).inflate(layoutResId, parent, false);
        // Every adapter of the app uses b_2 itself as its holder type.
        return (K) new b_2(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        a(holder, data.get(position));
    }
}
