/*
 * Lists provinces from the local database as a grid. A tap on a real province fills the shared
 * CityAddressBean for that province, down to its R.string.whole city and county rows. onCreateView
 * reads the flags from the arguments. loadProvinces builds a name-to-id map, city rows grouped by
 * province id, district rows grouped by city id, and the displayed names; setupGridView then binds
 * them. Choosing the R.string.whole_nation entry instead clears the bean and keeps only its text.
 * In both cases the host is sent to step 2 through ProvinceAddressListener, with nextLevel false
 * only for the whole-nation choice.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 省
 */
public class ProvinceAddressFragment extends Fragment implements
        android.widget.AdapterView.OnItemClickListener {
    /**
     * Host activity, set in onAttach; an activity that does not implement ProvinceAddressListener
     * fails there with a ClassCastException.
     */
    private ProvinceAddressListener listener;

    /**
     * Maps a province name to its id; onItemClick uses it to turn the tapped name into an id.
     */
    private HashMap<String, String> provinceMap;
    /**
     * City rows keyed by province id, and district rows keyed by city id, searched in onItemClick
     * for the R.string.whole rows.
     */
    private HashMap<String, List<CityInfo>> cityMap;
    private HashMap<String, List<CityInfo>> districtMap;
    private ArrayList<String> provinceNames;

    private CityDataDao dbHelper;

    /**
     * Both flags come from the arguments and only decide the argument that loadProvinces passes to
     * listProvinces.
     */
    private boolean isBankAddress;
    private boolean isSecondaryDestination;

    private GridView gridView;
    private CityAddressBean addressBean;
    private CityAddressAdapter adapter;

    public ProvinceAddressFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ProvinceAddressListener) activity;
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
        if (addressBean == null) {
            addressBean = CityAddressBean.getInstance();
        }
        if (bundle != null) {
            isBankAddress = bundle.getBoolean("isBankAddress", false);
            isSecondaryDestination = bundle.getBoolean("isSecondaryDestination", false);

            loadProvinces();

            setupGridView(view);
        } else {
            // Without arguments, no view is created and nothing is loaded.
            return null;
        }
        return view;
    }

    private void loadProvinces() {
        dbHelper = CityDataDao.getInstance(getActivity());
        provinceMap = dbHelper.getNameIdMap("SYS_PROVINCE");
        cityMap = dbHelper.groupByParent("SYS_CITY");
        districtMap = dbHelper.groupByParent("SYS_DISTRICT");

        // The argument is true only when neither flag is set: both false gives true, and either
        // one set gives false.
        provinceNames = dbHelper.listProvinces(!(isBankAddress | isSecondaryDestination));
        LogUtil.logDebug("ProvinceAddressPageFragment", "province_list:" + (provinceNames == null));
    }

    private void setupGridView(View view) {
        gridView = (GridView) view.findViewById(R.id.gridView);
        adapter = new CityAddressAdapter(getActivity(), provinceNames,
                addressBean.getProvinceText(), gridView, false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                            long id) {
        String pname = provinceNames.get(pos);

        adapter.setSelectedCity(pname);
        adapter.notifyDataSetChanged();

        // A real province is filled down to its R.string.whole city and county, so the bean holds
        // a full selection even if the user stops at this level.
        if (!pname.equals(AppUtil.getString2(R.string.whole_nation))) {
            addressBean.setProvinceText(pname);

            String provinceId = provinceMap.get(pname);
            addressBean.setProvinceId(provinceId);

            List<CityInfo> cityInfoList = cityMap.get(String
                    .valueOf(provinceId));
            if (cityInfoList != null) {
                for (int i = 0; i < cityInfoList.size(); i++) {
                    CityInfo cityInfo = cityInfoList.get(i);
                    if (cityInfo.getName().equals(
                            AppUtil.getString2(R.string.whole))) {
                        // When the province has no R.string.whole city row, the bean keeps the
                        // city id it already held.
                        addressBean.setCityId(cityInfo.getId());
                        break;
                    }
                }
            }
            // Reads the city id back from the bean, so the county lookup uses the id just set when
            // an R.string.whole city was found.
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

            addressBean.setCityText(AppUtil.getString2(R.string.whole));
            addressBean.setCountyText(AppUtil.getString2(R.string.whole));
        } else {
            // The whole-nation choice keeps no ids, only the province text.
            addressBean.clearBean();
            addressBean.setProvinceText(pname);
        }

        // nextLevel is false only for the whole-nation entry; for example, tapping
        // R.string.whole_nation calls onStepChanged(2, false).
        listener.onStepChanged(2, !pname.equals(AppUtil.getString2(R.string.whole_nation)));
    }

    public interface ProvinceAddressListener {
        public void onStepChanged(int step, boolean nextLevel);
    }

}
