/*
 * Lists AMap POI search results, one row per PoiItem showing its title as the name and its snippet
 * as the address. Rows are recycled through a view holder stored in the view's tag, and each bind
 * logs the list size and the item's location.
 */
package com.zx.yiqianyiwlpt.adapter.address;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.util.List;

/**
 * POI搜索时，POI列表的Adapter
 */
public class PoiAdapter extends BaseAdapter {
    /**
     * Overwritten on every getView, so after a scroll these hold the values of the last row bound,
     * not of any row the user picked.
     */
    private String title = "";
    private String snippet = "";
    private String tel = "";
    private double latitude = 0;
    private double longitude = 0;
    private Activity activity;
    private List<PoiItem> poiItems;

    class PoiHolder {
        public TextView nameView;
        public TextView addressView;
        public LinearLayout itemLayout;
    }

    public PoiAdapter(Activity activity, List<PoiItem> poiItems) {
        this.activity = activity;

        this.poiItems = poiItems;
    }

    @Override
    public int getCount() {
        // The row count follows the list passed in, which must be non-null.
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiHolder holder = null;
        if (convertView != null) {
            holder = (PoiHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.adapter_address_detail_list_item, null);
            holder = new PoiHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.nameTV);
            holder.addressView = (TextView) convertView.findViewById(R.id.addressTV);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.listItemLL);

            convertView.setTag(holder);
        }

        LogUtil.logDebug("AddressDetailListAdapter", "poiInfos:" + poiItems.size());
        PoiItem poiInfo = poiItems.get(position);
        LogUtil.logDebug("AddressDetailListAdapter", "poiInfo.location:" + poiInfo.getLatLonPoint());
        // Each call replaces the values left by the previous row bind.
        title = poiInfo.getTitle();
        snippet = poiInfo.getSnippet();
        tel = poiInfo.getTel();
        holder.addressView.setText(snippet);
        holder.nameView.setText(title);

        return convertView;
    }

}
