/*
 * Shows the cities of the province already chosen in the shared CityAddressBean as a grid, and
 * records the tapped city back into that bean. onCreateView reads the arguments. loadCityData
 * groups city and district rows by parent id from CityDataDao and builds the city names.
 * setupGridView binds those names with the current city text marked. A tap writes the city id and
 * text, sets the county to the R.string.whole entry of that city, and asks the host activity to
 * move to step 3 through CityAddressListener.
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
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.city.CityCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市
 */
public class CityAddressFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    /**
     * Host activity, bound in onAttach; onItemClick calls it after every tap.
     */
    private CityAddressListener listener;

    /**
     * City rows keyed by province id, read from the local database; loadCityData passes them to
     * CityCodeUtil to build the grid names.
     */
    private HashMap<String, List<CityInfo>> cityMap;
    /**
     * District rows keyed by city id; onItemClick searches them for the R.string.whole county of
     * the tapped city.
     */
    private HashMap<String, List<CityInfo>> districtMap;
    /**
     * Names shown in the grid; the tapped position indexes straight into this list in onItemClick.
     */
    private ArrayList<String> cityNames;

    private GridView gridView;
    private CityAddressAdapter adapter;

    private CityCodeUtil regionUtil;
    private CityDataDao dbHelper;

    /**
     * Read from the arguments and used here only for logging.
     */
    private boolean isBankAddress;

    /**
     * Shared selection state from CityAddressBean.getInstance; the province, county and common
     * address fragments read and write the same object.
     */
    private CityAddressBean addressBean;

    public CityAddressFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement CityAddressListener fails here, at attach time, with
            // a ClassCastException rather than on the first tap.
            listener = (CityAddressListener) activity;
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
        Bundle bundle = getArguments();
        // Obtained before loadCityData, which reads the province id from it.
        if (addressBean == null) {
            addressBean = CityAddressBean.getInstance();
        }
        if (bundle != null) {
            isBankAddress = bundle.getBoolean("isBankAddress", false);
            LogUtil.logDebug("CityAddressPageFragment", "IS_BANK_ADDRESS：" + isBankAddress);

            loadCityData();

            setupGridView(view);
        } else {
            // Without arguments the fragment shows no view and loads no data.
            return null;
        }
        return view;
    }

    private void loadCityData() {
        dbHelper = CityDataDao.getInstance(getActivity());
        regionUtil = CityCodeUtil.getInstance();
        cityMap = dbHelper.groupByParent("SYS_CITY");
        districtMap = dbHelper.groupByParent("SYS_DISTRICT");
        String provinceId = addressBean.getProvinceId();
        // A province id of "-1" means no province is chosen, which gives an empty grid; otherwise
        // CityCodeUtil builds the city names for that province from cityMap.
        cityNames = "-1".equals(provinceId) ? new ArrayList<String>()
                : regionUtil.loadCities(cityMap, String.valueOf(provinceId));
    }

    private void setupGridView(View view) {
        gridView = (GridView) view.findViewById(R.id.gridView);
        // The current city text is passed so the adapter can mark the previously chosen city.
        adapter = new CityAddressAdapter(getActivity(), cityNames,
                addressBean.getCityText(), gridView, false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                            long id) {
        String selectedCity = cityNames.get(pos);
        // The id is found by display name in the map held by CityCodeUtil.
        String selectedCityId = (String) regionUtil.getCityCodeMap().get(selectedCity);
        adapter.setSelectedCity(selectedCity);
        adapter.notifyDataSetChanged();

        addressBean.setCityId(selectedCityId);
        addressBean.setCityText(selectedCity);

        // Looks up the county list under the city id stored just above. If that list has no child
        // named R.string.whole, the county id is left as "-1" while the text below still
        // becomes "whole".
        addressBean.setCountyId("-1");
        List<CityInfo> countyInfoList = districtMap.get(String
                .valueOf(addressBean.getCityId()));
        if (countyInfoList != null) {
            for (int i = 0; i < countyInfoList.size(); i++) {
                CityInfo cityInfo = countyInfoList.get(i);
                if (cityInfo.getName().equals(
                        AppUtil.getString2(R.string.whole))) {
                    addressBean.setCountyId(cityInfo.getId());
                    break;
                }
            }
        }
        addressBean.setCountyText(AppUtil.getString2(R.string.whole));

        // The county id and text are already written at this point, so the host receives a
        // complete selection with the step.
        listener.onStepChanged(3);

        LogUtil.logDebug("CityAddressPageFragment", "isBankAddress:"
                + isBankAddress);
    }

    public interface CityAddressListener {
        public void onStepChanged(int step);
    }

}
