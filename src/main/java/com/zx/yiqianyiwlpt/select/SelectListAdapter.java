/*
 * RecyclerView adapter for a one-text-per-row pick list. Subclasses supply the row count and each
 * row's text. The framework's create and bind calls go to createItemHolder and bindItemHolder,
 * which inflate list_select_dialog_item, set its text and report clicks by position to an optional
 * listener.
 */
package com.zx.yiqianyiwlpt.select;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;

/**
 * 选择列表
 */
public abstract class SelectListAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    /**
     * May be null, and then clicks do nothing. It is read at click time, so it can be set after
     * rows are bound.
     */
    private OnItemClickListener itemClickListener;

    public SelectListAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    protected abstract int getCount();

    protected abstract String getItemText(int position);

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to parent and leaves that to the RecyclerView.
        View v = LayoutInflater.from(activity).inflate(R.layout.list_select_dialog_item,
                parent,
                false);
        return new ItemHolder(v);
    }

    public void setOnItemClickListener(OnItemClickListener itemOnClickListener) {
        this.itemClickListener = itemOnClickListener;
    }

    /**
     * Each bind sets the text and puts a new click listener on it. The listener keeps this bind's
     * position.
     */
    public void bindItemHolder(ItemHolder holder, final int position) {
        String text = getItemText(position);
        holder.textView.setText(text);
        holder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        public ItemHolder(View v) {
            super(v);
            // The row layout needs a TextView with id textTV for this cast and for binding to
            // work.
            this.textView = (TextView) v.findViewById(R.id.textTV);
        }
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder producing every holder through createItemHolder.
        bindItemHolder((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
