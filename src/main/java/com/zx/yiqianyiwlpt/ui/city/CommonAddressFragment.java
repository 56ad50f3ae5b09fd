/*
 * Shows a list of saved places as a grid, and copies the tapped place into the shared
 * CityAddressBean. The places come from a server request or from the local CityAddressDao,
 * depending on the netCommonAddress argument. onCreateView reads the flags, initData opens the
 * stores and groups city and district rows, and setupViews builds the layout and calls reload,
 * which picks the source. Both loaders fill localItems, rebuild the parallel names list and set
 * state, which updateVisibility maps to the loading, error, empty or grid layer. A tap resolves
 * the names to ids through AddressMatcher and the grouped rows, then calls onStepChanged2(3,
 * true); an empty list can instead send the host to step 1.
 */
package com.zx.yiqianyiwlpt.ui.city;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.address.CityAddressAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonAddressBean;
import com.zx.yiqianyiwlpt.bean.common.CommonAddressItemBean;
import com.zx.yiqianyiwlpt.bean.db.CityAddressBean;
import com.zx.yiqianyiwlpt.bean.db.CityInfo;
import com.zx.yiqianyiwlpt.config.LockHolder;
import com.zx.yiqianyiwlpt.database.CityAddressDao;
import com.zx.yiqianyiwlpt.database.CityDataDao;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.map.AddressMatcher;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用地点
 */
public class CommonAddressFragment extends Fragment implements
        android.view.View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Host activity, set in onAttach; a host that does not implement CommonAddressListener fails
     * there with a ClassCastException.
     */
    private CommonAddressListener listener;

    private GridView gridView;
    private CityAddressAdapter adapter;

    private CityDataDao dbHelper;
    /**
     * City rows keyed by province id, and district rows keyed by city id; fillAddressFromItem
     * searches both for the R.string.whole entries.
     */
    private HashMap<String, List<CityInfo>> cityMap;
    private HashMap<String, List<CityInfo>> districtMap;

    // 0:空闲，1:加载中，3:加载失败,4:加载列表为空，5:显示列表
    private int state = 0;

    /**
     * True loads from the server, false loads from CityAddressDao; only reload reads it.
     */
    private boolean netCommonAddress;

    private FrameLayout errorLayout;
    private FrameLayout loadingLayout;
    private FrameLayout emptyLayout;

    /**
     * Places behind the grid, kept index-aligned with names so that onItemClick can read both
     * lists at the same position.
     */
    private List<CommonAddressItemBean> localItems = null;

    private AddressMatcher mapUtil;
    /**
     * Display labels built from localItems by buildNameList.
     */
    private List<String> names;

    private CityAddressBean addressBean;
    private CityAddressDao commonAddressStore;

    /**
     * When set, an empty result makes onDataReady send the host back to step 1.
     */
    private boolean isCommonEmptyToProvince;
    private boolean isSecondaryDestination;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (CommonAddressListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnArticleSelectedListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (addressBean == null) {
            addressBean = CityAddressBean.getInstance();
        }
        View view = inflater.inflate(R.layout.fragment_common_address_gridview,
                container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            netCommonAddress = bundle.getBoolean("netCommonAddress", false);
            isCommonEmptyToProvince = bundle.getBoolean("isCommonEmptyToProvince", false);
            isSecondaryDestination = bundle.getBoolean("isSecondaryDestination", false);
        }
        // initData must run before setupViews, because setupViews ends in reload, which uses
        // localItems, names and both stores.
        initData();
        setupViews(view);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pageError:
                // Tapping the error layer shows the loading layer, then retries the server
                // request.
                state = 1;
                updateVisibility();
                loadNetworkAddresses();
                break;
        }
    }

    private void setupViews(View view) {
        errorLayout = (FrameLayout) view.findViewById(R.id.pageError);
        loadingLayout = (FrameLayout) view.findViewById(R.id.pageLoading);
        emptyLayout = (FrameLayout) view.findViewById(R.id.pageEmpty);
        errorLayout.setOnClickListener(this);

        gridView = (GridView) view.findViewById(R.id.gridView);

        // The initial selected label comes from the bean's current province, city and county text,
        // built the same way as the grid labels, so a saved place equal to the current choice can
        // be marked.
        adapter = new CityAddressAdapter(
                getActivity(),
                names, chooseDisplayName(addressBean.getProvinceText(),
                addressBean.getCityText(), addressBean.getCountyText()),
                gridView, true);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        reload();
    }

    private void initData() {
        dbHelper = CityDataDao.getInstance(getActivity());
        commonAddressStore = CityAddressDao.getInstance(getActivity());

        mapUtil = new AddressMatcher(getActivity());

        cityMap = dbHelper.groupByParent("SYS_CITY");
        districtMap = dbHelper.groupByParent("SYS_DISTRICT");

        localItems = new ArrayList<CommonAddressItemBean>();
        names = new ArrayList<String>();
    }

    private void updateVisibility() {
        // Loading is shown for states 0 and 1; each of the other layers is shown for exactly one
        // state value.
        loadingLayout.setVisibility((state == 0 || state == 1) ?
                View.VISIBLE : View.INVISIBLE);
        errorLayout.setVisibility(state == 3 ? View.VISIBLE : View.INVISIBLE);
        emptyLayout.setVisibility(state == 4 ? View.VISIBLE : View.INVISIBLE);
        gridView.setVisibility(state == 5 ? View.VISIBLE : View.INVISIBLE);
    }

    private void reload() {
        state = 1;
        updateVisibility();
        // Cleared before each load so that items from an earlier load are not mixed into the new
        // list.
        localItems.clear();
        if (netCommonAddress) {
            loadNetworkAddresses();
        } else {
            loadLocalAddresses();
        }
    }

    private void loadLocalAddresses() {
        ArrayList<CommonAddressItemBean> serverItems = commonAddressStore.queryRecentCities();
        localItems.addAll(serverItems);
        buildNameList();
        // State 4 (empty) when no labels were built, otherwise state 5 (grid).
        state = names.size() == 0 ? 4 : 5;
        updateVisibility();
        adapter.setAddresses(localItems);
        adapter.notifyDataSetChanged();
        // Runs after state is set, because onDataReady checks for state 4.
        onDataReady();
    }

    private void loadNetworkAddresses() {
        new NetworkTask(getActivity()) {
            // Written by loadData and read by onResult; it stays null when the request throws.
            private CommonAddressBean response;

            @Override
            public void onResult() {
                if (response != null) {
                    if (response.status == 200) {
                        if (response.getContent() != null) {
                            // Items are added only when the server reports a positive total;
                            // otherwise names keeps what it already held.
                            if (response.getContent().getTotalNum() > 0) {
                                List<CommonAddressItemBean> items = response.getContent().getItems();
                                localItems.addAll(items);
                                // Repeated places are removed before the labels are built, so
                                // names still lines up with localItems.
                                removeDuplicates();
                                buildNameList();
                            }
                            if (names.size() == 0) {
                                state = 4;
                            } else {
                                state = 5;
                            }

                            updateVisibility();
                            adapter.setAddresses(localItems);
                            adapter.notifyDataSetChanged();
                            onDataReady();
                        } else {
                            // With content missing, a grid that is already filled stays visible
                            // (5); otherwise the error layer (3) offers a retry.
                            state = names.size() == 0 ? 3 : 5;
                            updateVisibility();
                        }
                    } else {
                        if (names.size() == 0) {
                            state = 3;
                        } else {
                            state = 5;
                        }
                        updateVisibility();
                        LogUtil.logDebug("CommonAddressPageFragment", "error");
                        // For any status other than 200, the server's message is shown as a toast.
                        AppUtil.showToast(response.getMessage());
                    }
                } else {
                    if (names.size() == 0) {
                        state = 3;
                    } else {
                        state = 5;
                    }
                    updateVisibility();
                }
            }

            @Override
            public void loadData() {
                Map<String, Object> inPacketMap = new HashMap<String, Object>();
                Map<String, Object> innerMap = new HashMap<String, Object>();
                innerMap.put("userId", ApplicationInfo.getInstance()
                        .getUserId());
                // Asks for the first page of ten items for the current user.
                innerMap.put("page", 1);
                innerMap.put("count", "10");

                // The outer packet carries the request code, the session token and the inner
                // content map.
                inPacketMap.put("inCode", LockHolder.lock);
                inPacketMap.put("tokenId", ApplicationInfo.getInstance()
                        .getTokenId());
                inPacketMap.put("content", innerMap);
                try {
                    response = HttpManager
                            .postRequest(CommonAddressFragment.this.getActivity(), inPacketMap,
                                    CommonAddressBean.class, true);
                } catch (Exception e) {
                    // A failed request leaves response null, which onResult treats like a failure
                    // and shows the error layer if the list is empty.
                    e.printStackTrace();
                }
            }
        }.startTask();
    }

    private void removeDuplicates() {
        List<CommonAddressItemBean> duplicates = new ArrayList<CommonAddressItemBean>();
        int i = -1, j = -1;
        // Pairs each item i with every later item j; i stops at the second-to-last index, because
        // the last item has no later partner.
        while (i + 1 < localItems.size() - 1) {
            i = i + 1;
            j = i + 1;
            while (j < localItems.size()) {
                CommonAddressItemBean item1 = localItems.get(i);
                CommonAddressItemBean item2 = localItems.get(j);
                // Two items match when their province, region and county names are all equal, and
                // the earlier item of the pair is queued. For [A, B, A'], where A' has the same
                // names as A, A is queued.
                if (item1.getSourceProvinceName().equals(
                        item2.getSourceProvinceName())
                        && item1.getSourceRegionName().equals(
                        item2.getSourceRegionName())
                        && item1.getSourceCountyName().equals(
                        item2.getSourceCountyName())) {
                    duplicates.add(item1);
                }
                j++;
            }
        }

        // removeAll drops every element of localItems that equals a queued item under the items'
        // equals.
        localItems.removeAll(duplicates);
    }

    protected void onDataReady() {
        // Acts only on an empty list (state 4), and only when isCommonEmptyToProvince is set.
        boolean isLocalEmpty = state == 4;
        if (isLocalEmpty && isCommonEmptyToProvince) {
            listener.onStepChanged2(1, false);
        }
    }

    protected void buildNameList() {
        names.clear();
        adapter.notifyDataSetChanged();
        if (localItems.size() > 0) {
            for (CommonAddressItemBean item : localItems) {
                String provinceName = item.getSourceProvinceName();
                String cityName = item.getSourceRegionName();
                String countyName = item.getSourceCountyName();
                // One label per item, in the same order, so a grid position maps to the same index
                // in localItems.
                names.add(chooseDisplayName(provinceName, cityName, countyName));

            }
        }
    }

    private String chooseDisplayName(String provinceName, String cityName,
                                     String countyName) {
        // Picks the most specific usable name: the county, then the city, then the province; a
        // blank name or the R.string.whole text is skipped. For example, province P, city C and
        // county "whole" gives C; a blank city and county give P.
        String name = provinceName;
        if (!StringUtil.isBlank(countyName)
                && !countyName.equals(AppUtil.getAppContext().getString(R.string.whole))) {
            name = countyName;
        } else if (!StringUtil.isBlank(cityName)
                && !cityName.equals(AppUtil.getAppContext().getString(R.string.whole))) {
            name = cityName;
        }
        return name;
    }

    private void fillAddressFromItem(CommonAddressItemBean item) {
        String provinceName = item.getSourceProvinceName();
        String cityName = item.getSourceRegionName();
        String countyName = item.getSourceCountyName();

        // "-1" marks an unresolved id. If county, city and province names are all blank, all three
        // ids stay "-1".
        String provinceId = "-1";
        String cityId = "-1";
        String countyId = "-1";

        // When a county name is present, the matcher resolves the province, then the city within
        // that province id, then the county within that city id.
        if (!StringUtil.isBlank(countyName)) {
            provinceId = mapUtil.matchProvinceId(provinceName);
            cityId = mapUtil.matchCityId(cityName,
                    String.valueOf(provinceId));
            countyId = mapUtil.matchCountyId(countyName,
                    String.valueOf(cityId));
        } else if (!StringUtil.isBlank(provinceName)) {
            // With no county name, only the province is matched by name; missing levels below it
            // fall back to the R.string.whole rows.
            provinceId = mapUtil.matchProvinceId(provinceName);
            if (StringUtil.isBlank(cityName)) {
                // A blank city takes the province's R.string.whole row, both its id and its text.
                List<CityInfo> countyInfoList = cityMap.get(String.valueOf(provinceId));
                if (countyInfoList != null) {
                    for (int i = 0; i < countyInfoList.size(); i++) {
                        CityInfo cityInfo = countyInfoList.get(i);
                        if (cityInfo.getName().equals(AppUtil.getAppContext().getString(R.string.whole))) {
                            cityId = cityInfo.getId();
                            cityName = AppUtil.getAppContext().getString(R.string.whole);
                            break;
                        }
                    }
                }
            } else {
                cityId = mapUtil.matchCityId(cityName, String.valueOf(provinceId));
            }
            // In this branch, the county becomes the R.string.whole row of the resolved city
            // whenever one exists, even when a city name was given.
            List<CityInfo> countyInfoList = districtMap.get(String.valueOf(cityId));
            if (countyInfoList != null) {
                for (int i = 0; i < countyInfoList.size(); i++) {
                    CityInfo cityInfo = countyInfoList.get(i);
                    if (cityInfo.getName().equals(AppUtil.getAppContext().getString(R.string.whole))) {
                        countyId = cityInfo.getId();
                        countyName = AppUtil.getAppContext().getString(R.string.whole);
                        break;
                    }
                }
            }
        }
        // All six fields are overwritten, including blank names, so no value from an earlier
        // selection is left in the bean.
        addressBean.setProvinceId(provinceId);
        addressBean.setProvinceText(provinceName);

        addressBean.setCityId(cityId);
        addressBean.setCityText(cityName);

        addressBean.setCountyId(countyId);
        addressBean.setCountyText(countyName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String selectedCity = names.get(position);
        adapter.setSelectedCity(selectedCity);
        adapter.notifyDataSetChanged();

        // Relies on names and localItems sharing indexes, as buildNameList keeps them.
        CommonAddressItemBean item = localItems.get(position);
        fillAddressFromItem(item);

        listener.onStepChanged2(3, true);
    }

    public interface CommonAddressListener {
        public void onStepChanged2(int step, boolean nextLevel);
    }
}
