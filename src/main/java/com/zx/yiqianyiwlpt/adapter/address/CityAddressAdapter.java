/*
 * Shows city names as cells of a grid and highlights the cell whose text equals the selected city
 * in red with white text. In region-filter mode the highlight has one more condition. The caller
 * must supply an address list through setAddresses, read by the same position as the city list.
 * The address at that position must also match the province, city and county text held by the
 * CityAddressBean singleton. Each getView first restores the plain white style, so a recycled cell
 * never keeps a previous highlight.
 */
package com.zx.yiqianyiwlpt.adapter.address;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.common.CommonAddressItemBean;
import com.zx.yiqianyiwlpt.bean.db.CityAddressBean;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.util.List;

/**
 * 城市的Adapter
 */
public class CityAddressAdapter extends BaseAdapter {
    private List<String> cities;//城市名
    private String selectedCity;//已选中的城市
    private Activity activity;
    private GridView gridView;

    /**
     * When true, a matching city name alone is not enough to highlight a cell; the address at the
     * same position must also match the stored province, city and county.
     */
    private boolean filterByRegion;//是否按地区筛选
    private CityAddressBean cityAddress;
    private List<CommonAddressItemBean> addresses;

    class AddressHolder {
        TextView textView;
    }

    public CityAddressAdapter(Activity activity,
                              List<String> cities, String selectedCity,
                              GridView gridView, boolean filterByRegion) {
        this.cities = cities;
        this.activity = activity;
        this.selectedCity = selectedCity;
        this.gridView = gridView;
        this.filterByRegion = filterByRegion;

        // The singleton supplies the province, city and county text that filter-mode cells are
        // compared against.
        if (cityAddress == null)
            cityAddress = CityAddressBean.getInstance();
    }

    /**
     * Only stores the value; already drawn cells change on their next getView, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedCity(String city) {
        this.selectedCity = city;
    }

    public void setAddresses(List<CommonAddressItemBean> addresses) {
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return this.cities.size();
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
        AddressHolder holder = null;
        if (convertView == null) {
            holder = new AddressHolder();
            convertView = View.inflate(activity, R.layout.adapter_address_listview_item, null);

            holder.textView = (TextView) convertView.findViewById(R.id.addressTV);
            convertView.setTag(holder);
        } else {
            holder = (AddressHolder) convertView.getTag();
        }

        // The default look is set before any check, because convertView may come from a cell that
        // was highlighted.
        holder.textView.setBackgroundResource(R.drawable.white_square_circle_btn);
        holder.textView.setTextColor(Color.BLACK);

        String city = cities.get(position);
        holder.textView.setText(city);

        // A blank selection highlights nothing; otherwise the comparison is exact text equality
        // with this cell's city.
        if (!StringUtil.isBlank(selectedCity) && selectedCity.equals(city)) {
            if (filterByRegion) {
                // With no address list in filter mode the cell keeps the default look set above.
                if (addresses == null || addresses.size() <= 0)
                    return convertView;

                // The address list is indexed by the city's position, so it must be at least as
                // long as the city list and in the same order; for example cell 3 is checked
                // against addresses[3].
                CommonAddressItemBean address = addresses.get(position);
                //设置背景
                if (address.getSourceProvinceName().equals(cityAddress.getProvinceText())
                        && address.getSourceRegionName().equals(cityAddress.getCityText())
                        && address.getSourceCountyName().equals(cityAddress.getCountyText())) {
                    holder.textView.setBackgroundResource(R.drawable.red_square_circel_full_btn);
                    holder.textView.setTextColor(Color.WHITE);
                }
            } else {
                //设置背景
                holder.textView.setBackgroundResource(R.drawable.red_square_circel_full_btn);
                holder.textView.setTextColor(Color.WHITE);
            }
        }

        return convertView;
    }
}
