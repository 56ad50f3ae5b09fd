/*
 * Stand-in for the list-adapter library the app uses under its obfuscated names
 * (com.a.a.a.a.b_2, a BaseViewHolder of BaseRecyclerViewAdapterHelper 2.x): a RecyclerView holder
 * that finds its item's child views by id (cached) and sets them up in chained calls.
 */
package com.a.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class b_2 extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();

    public b_2(View view) {
        super(view);
    }

    /** The child view with the id (getView). */
    public View b(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /** The item's root view (getConvertView). */
    public View d() {
        return itemView;
    }

    /** Sets a TextView's text (setText). */
    public b_2 a(int viewId, CharSequence value) {
        TextView view = (TextView) b(viewId);
        view.setText(value);
        return this;
    }

    /** Shows the view, or hides it without keeping its space (setGone). */
    public b_2 a(int viewId, boolean visible) {
        View view = b(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Sets an ImageView's image resource (setImageResource). */
    public b_2 a(int viewId, int imageResId) {
        ImageView view = (ImageView) b(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /** Sets a view's background resource (setBackgroundRes). */
    public b_2 b(int viewId, int backgroundRes) {
        View view = b(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /** Sets a TextView's text colour (setTextColor). */
    public b_2 c(int viewId, int textColor) {
        TextView view = (TextView) b(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * Registers the child view for item-child clicks (addOnClickListener): a tap on it is reported
     * to the RecyclerView's com.a.a.a.a.b.a_2 listener.
     */
    public b_2 a(int viewId) {
        childClickViewIds.add(viewId);
        View view = b(viewId);
        if (view != null && !view.isClickable()) {
            view.setClickable(true);
        }
        return this;
    }

    /** Sets the child view's own click listener (setOnClickListener). */
    public b_2 a(int viewId, View.OnClickListener listener) {
        View view = b(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /** The ids registered with a(int), for the item-child click listener. */
    public Set<Integer> getChildClickViewIds() {
        return Collections.unmodifiableSet(childClickViewIds);
    }
}
