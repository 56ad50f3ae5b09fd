/*
 * Shows the counties of the city chosen in the shared CityAddressBean as a grid, and stores the
 * tapped county in that bean. onCreateView takes the bean. loadCounties groups district rows by
 * city id and builds the names through CityCodeUtil. setupGridView binds those names with the
 * current county text marked. A tap writes the county id and text and notifies the host through
 * CountyAddressListener.
 */
package com.zx.yiqianyiwlpt.ui.city;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.address.CityAddressAdapter;
import com.zx.yiqianyiwlpt.bean.db.CityAddressBean;
import com.zx.yiqianyiwlpt.bean.db.CityInfo;
import com.zx.yiqianyiwlpt.database.CityDataDao;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.city.CityCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CountyAddressFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    /**
     * Host activity, set in onAttach; the cast fails at attach time if the activity does not
     * implement CountyAddressListener.
     */
    private CountyAddressListener listener;

    /**
     * Grid contents; onItemClick indexes this list by the tapped position.
     */
    private ArrayList<String> countyNames;

    private GridView gridView;
    private CityAddressAdapter adapter;

    /**
     * District rows keyed by city id, read from the local database; CityCodeUtil filters them down
     * to the counties of one city.
     */
    private HashMap<String, List<CityInfo>> districtMap;
    private CityDataDao dbHelper;
    private CityCodeUtil regionUtil;

    private CityAddressBean addressBean;

    public CountyAddressFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (CountyAddressListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnArticleSelectedListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_gridview,
                container, false);

        // Obtained before loadCounties, which reads the city id from it.
        if (addressBean == null) {
            addressBean = CityAddressBean.getInstance();
        }

        loadCounties();

        setupGridView(view);
        return view;
    }

    private void loadCounties() {
        dbHelper = CityDataDao.getInstance(getActivity());
        regionUtil = CityCodeUtil.getInstance();
        districtMap = dbHelper.groupByParent("SYS_DISTRICT");

        String cityId = addressBean.getCityId();
        LogUtil.logDebug("CountyAddressPageFragment", "cityId:" + cityId);
        // A city id of "-1" marks that no city is chosen and gives an empty grid instead of a
        // lookup.
        countyNames = "-1".equals(cityId) ? new ArrayList<String>() : regionUtil
                .loadCounties(districtMap, String.valueOf(cityId));
        LogUtil.logDebug("CountyAddressPageFragment", "countyList:"
                + countyNames.toString() + ",size:" + countyNames.size());
    }

    private void setupGridView(View view) {
        gridView = (GridView) view.findViewById(R.id.gridView);
        // The current county text is passed so the adapter can mark the previously chosen county.
        adapter = new CityAddressAdapter(getActivity(), countyNames,
                addressBean.getCountyText(), gridView, false);

        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                            long id) {
        String selectedCounty = countyNames.get(pos);
        // The county id is found by display name in the countyCodeMap held by CityCodeUtil.
        String selectedCountyId = regionUtil.countyCodeMap.get(
                selectedCounty);
        adapter.setSelectedCity(selectedCounty);
        adapter.notifyDataSetChanged();

        addressBean.setCountyId(selectedCountyId);
        addressBean.setCountyText(selectedCounty);

        // Called only after both the id and the text are written, so the host reads a complete
        // county from the bean.
        listener.onCountySelected();
    }

    public interface CountyAddressListener {
        public void onCountySelected();
    }

}
