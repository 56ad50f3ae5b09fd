package com.zx.yiqianyiwlpt.adapter.selectcars;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.BaseListAdapter;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网格多选的Adapter
 * The text cells of the grid dialogs (use range, refuse reasons, exception types, friends). Which
 * cells are chosen lives in the selection map, position to text: the screens put a cell's text
 * there on a tap (or "" to unchoose it) and notify this adapter. A cell whose map text is not
 * blank shows in the chosen style.
 */
public class GridAdapter extends BaseListAdapter<String> {

    private final Map<Integer, String> selectedMap = new HashMap<>();

    class GridHolder {
        TextView textView;
    }

    /**
     * @param gridView the grid this adapter is set on; the cells need nothing from it
     */
    public GridAdapter(Context context, List<String> items, GridView gridView) {
        super(context, items);
    }

    /**
     * Hands out the live map, so entries put here show on the next notifyDataSetChanged.
     */
    public Map<Integer, String> getSelectedMap() {
        return selectedMap;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        if (convertView == null) {
            holder = new GridHolder();
            // The same text cell as the address picker's grid.
            convertView = View.inflate(parent.getContext(), R.layout.adapter_address_listview_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.addressTV);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        holder.textView.setText(getItem(position));
        // Both styles are set every time, because a recycled cell keeps the last one.
        if (!StringUtil.isBlank(selectedMap.get(position))) {
            holder.textView.setBackgroundResource(R.drawable.red_square_circel_full_btn);
            holder.textView.setTextColor(Color.WHITE);
        } else {
            holder.textView.setBackgroundResource(R.drawable.white_square_circle_btn);
            holder.textView.setTextColor(Color.BLACK);
        }
        return convertView;
    }
}
