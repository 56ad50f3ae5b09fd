/*
 * Lists route stops in a RecyclerView, each with a name, a load/unload icon and an editable sort
 * number. Edits to the sort field are written straight back into the matching
 * ChangeTransitItemBean in the list passed to the constructor, so the caller reads the new order
 * from that same list. Row taps are reported through the public listener field with the holder's
 * current position.
 */
package com.zx.yiqianyiwlpt.adapter.order.transit;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ChangeTransitBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TransitSequenceAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final List<ChangeTransitBean.ChangeTransitItemBean> items;
    /**
     * Public and assigned directly by callers; while it is null, row taps do nothing.
     */
    public ItemClickListener listener;
    private Map<Integer, String> sortValues;


    public TransitSequenceAdapter(Activity activity, List<ChangeTransitBean.ChangeTransitItemBean> items) {
        this.activity = activity;
        this.items = items;
        sortValues = new HashMap<>();
    }

    public TransitViewHolder createTransitViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_transit_sequence_dialog, parent, false);
        TransitViewHolder holder = new TransitViewHolder(view);
        return holder;
    }

    public void bindViewHolder(final TransitViewHolder holder, final int position) {
        final ChangeTransitBean.ChangeTransitItemBean item = items.get(position);
        String workType = item.getWorkType();
        String routeName = item.getRouteName();
        item.getOrdRouteId();
        holder.nameView.setText(routeName);
        // The old watcher captured the previously bound item, so it must be removed before
        // setText. Otherwise setting this row's text would write this row's sort into that other
        // item.
        if (holder.sortWatcher != null) {
            holder.sortEdit.removeTextChangedListener(holder.sortWatcher);
            holder.sortWatcher = null;
        }
        holder.sortEdit.setText(item.getSort() + "");
        // The first row's sort is fixed: its field is disabled and gets no watcher.
        if (position == 0) {
            holder.sortEdit.setEnabled(false);
        } else {
            holder.sortEdit.setEnabled(true);
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Empty text is ignored, so clearing the field keeps the last parsed sort.
                    // Text that is not an integer makes parseInt throw NumberFormatException.
                    String text = holder.sortEdit.getText().toString();
                    if (StringUtils.isNotEmpty(text)) {
                        item.setSort(Integer.parseInt(text));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            holder.sortEdit.addTextChangedListener(textWatcher);
            holder.sortWatcher = textWatcher;
        }
        // Work type "1" gets the load icon and "2" the unload icon. Anything else, including null,
        // gets the combined icon.
        if ("1".equals(workType)) {
            holder.iconView.setBackgroundResource(R.drawable.load);
        } else if ("2".equals(workType)) {
            holder.iconView.setBackgroundResource(R.drawable.unload);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.load_and_unload);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TransitViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final EditText sortEdit;
        /**
         * Holds the watcher attached by the last bind, so the next bind of this recycled holder
         * can detach it.
         */
        private TextWatcher sortWatcher;

        public TransitViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iconIV);
            nameView = (TextView) itemView.findViewById(R.id.nameTV);
            sortEdit = (EditText) itemView.findViewById(R.id.sortET);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(getPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates TransitViewHolder.
        bindViewHolder((TransitViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createTransitViewHolder(viewGroup, i);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
