/*
 * Lets the user type a detailed address inside a region passed in by the caller, and returns its
 * coordinates. onCreate reads the region text and city from the intent and geocodes the region
 * with AMap. The point that comes back becomes the centre of keyword POI searches, which run as
 * the user types or focuses the address field. Picking a result stores its coordinates. Confirm
 * returns them at once; with no stored longitude it geocodes the typed text behind a progress
 * dialog and returns that point instead. Whether that dialog is showing tells onGeocodeSearched to
 * return a result rather than start a search.
 */
package com.zx.yiqianyiwlpt.ui.city;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.address.PoiAdapter;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.mvp.base.ActivityPresenter;
import com.zx.yiqianyiwlpt.mvp.base.BaseView;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.KeyboardUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.util.ArrayList;

/**
 * 选择地址界面
 *
 */
public class SelectDetailAddressActivity extends MvpActivity implements View.OnClickListener, View.OnFocusChangeListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, BaseView {
    private GeocodeSearch geocodeSearch;
    private TextView emptyView;
    private ProgressDialog progressDialog;
    private LinearLayout searchingView;
    /**
     * Region text and city from the intent; addressText is replaced by the typed text when confirm
     * has to geocode.
     */
    private String cityText;
    private String addressText;
    private EditText detailAddressEdit;
    private PoiSearch poiSearch;
    private ArrayList<PoiItem> poiItems;
    private PoiAdapter poiAdapter;
    private PoiSearch.Query poiQuery;
    private LinearLayout searchLayout;
    private ListView resultList;
    /**
     * geocodedLatLon is the last geocoded point and centres every POI search; clickedLatLon is the
     * point of the last picked item.
     */
    private LatLonPoint geocodedLatLon;
    private LatLonPoint clickedLatLon;
    private static final String LOG_TAG = SelectDetailAddressActivity.class.getName();

    /**
     * 0.0 means no coordinate has been chosen. Every edit resets both fields to it, and a picked
     * POI or a confirm-time geocode sets them.
     */
    private Double latitude = Double.valueOf(0.0D);

    private Double longitude = Double.valueOf(0.0D);

    private String detailAddress;

    /**
     * 监听地址输入并触发附近搜索
     */
    private void watchAddressInput(final EditText editText) {
        final EditText locationEditText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            // Blocks re-entry while the handler below runs.
            private boolean isChanged = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops the coordinates, so text changed after picking a POI must be
                // searched or geocoded again.
                if (locationEditText.getId() == R.id.detailAddressET) {
                    latitude = Double.valueOf(0.0);
                    longitude = Double.valueOf(0.0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (locationEditText.getId() == R.id.detailAddressET) {
                    if (isChanged) {
                        return;
                    }
                    LogUtil.logDebug(LOG_TAG, "isChanged afterTextChanged:" + isChanged);
                    String str = s.toString();
                    LogUtil.logDebug(LOG_TAG, str);
                    isChanged = true;
                    // Each edit starts a new nearby search, then the cursor is moved to the end of
                    // the text.
                    searchNearby(str);
                    Editable etext = locationEditText.getText();
                    int location = str.length();
                    LogUtil.logDebug(LOG_TAG, "location:" + location);
                    Selection.setSelection(etext, location);
                    isChanged = false;
                }
            }
        });
    }

    /**
     * 附近搜索
     *
     * @param query 搜索关键字
     */
    private void searchNearby(String query) {
        LogUtil.logDebug(LOG_TAG, "searchNearBy");

        // With ServerConfig.debugEnabled false the search is refused with the no-network toast.
        if (!ServerConfig.debugEnabled) {
            AppUtil.showToastRes(R.string.no_network);
            return;
        }
        if (StringUtil.isBlank(query))
            return;
        LogUtil.logDebug(LOG_TAG, "mAddressStr:" + addressText + ",latLng == null?:" + (geocodedLatLon == null));
        // A blank region skips everything. Without a geocoded centre the region is geocoded first;
        // onGeocodeSearched then calls back into this method with the field's current text, so the
        // keyword search follows once the centre is known.
        if (!StringUtil.isBlank(addressText)) {
            if (geocodedLatLon != null) {
                LogUtil.logDebug(LOG_TAG, "" + latitude + longitude);
                searchPoi(query);
            } else {
                if (geocodedLatLon != null)
                    return;
                geocodeAddress();
            }
            // The result area and its searching indicator stay visible until
            // updateResultVisibility hides the indicator.
            searchLayout.setVisibility(View.VISIBLE);
            searchingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取请求参数
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            addressText = extras.getString("addressText", "");
            cityText = extras.getString("cityText", "");
            // A blank region cannot be searched within, so the screen cancels with RESULT_CANCELED
            // and finishes.
            if (StringUtil.isBlank(addressText)) {
                AppUtil.showToastRes(R.string.select_province_city_and_county);
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * 初始化地址解析监听器
     */
    private void initGeocodeSearch() {
        // Results arrive asynchronously in onGeocodeSearched.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        detailAddressEdit = ((EditText) findViewById(R.id.detailAddressET));
        KeyboardUtil.showKeyboard(detailAddressEdit, this);
        searchLayout = (LinearLayout) findViewById(R.id.searchLL);
        resultList = ((ListView) findViewById(R.id.listView));
        emptyView = ((TextView) findViewById(R.id.emptyTV));
        emptyView.setText(getString(R.string.no_search_result));
        searchingView = (LinearLayout) findViewById(R.id.searchingLL);
        poiItems = new ArrayList<>();
        poiAdapter = new PoiAdapter(this, poiItems);
        resultList.setAdapter(poiAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyboardUtil.hideKeyboard(view);
                PoiItem poiInfo = poiItems.get(position);
                // setText fires the watcher synchronously: it zeroes the coordinates and starts a
                // search that shows searchLayout. Setting the coordinates and hiding the layout
                // only after setText is what keeps the pick.
                detailAddressEdit.setText(poiInfo.getTitle());
                searchLayout.setVisibility(View.GONE);
                if (poiInfo.getLatLonPoint() != null) {
                    latitude = Double.valueOf(poiInfo.getLatLonPoint().getLatitude());
                    longitude = Double.valueOf(poiInfo.getLatLonPoint().getLongitude());
                    clickedLatLon = poiInfo.getLatLonPoint();
                    detailAddress = poiInfo.getTitle();
                    LogUtil.logDebug(LOG_TAG, "detalClickLantitude:" + String.valueOf(latitude));
                    LogUtil.logDebug(LOG_TAG, "detalClickLongitude:" + String.valueOf(longitude));
                    LogUtil.logDebug(LOG_TAG, "onItemClick poiInfo.city: " + poiInfo.getCityName());
                } else {
                    // An item without a point leaves no coordinate, so confirm will geocode the
                    // typed title instead.
                    latitude = Double.valueOf(0.0D);
                    longitude = Double.valueOf(0.0D);
                }
            }
        });
        watchAddressInput(detailAddressEdit);
        detailAddressEdit.setOnFocusChangeListener(this);
    }

    /**
     * 返回结果
     */
    private void returnResult() {
        Intent data = new Intent();
        // Coordinates travel as strings; for example, Double.valueOf(31.23) is sent as "31.23".
        // detail_address is the picked title or the confirmed text.
        data.putExtra("latitude", String.valueOf(latitude));
        data.putExtra("longitude", String.valueOf(longitude));
        data.putExtra("detail_address", detailAddress);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 根据地址搜索latlon
     */
    private void geocodeAddress() {
        if (ServerConfig.debugEnabled) {
            // Spaces are removed from the address before it is queried within cityText; nothing is
            // sent when debugEnabled is false.
            final GeocodeQuery query = new GeocodeQuery(addressText.replace(" ", ""), cityText);
            geocodeSearch.getFromLocationNameAsyn(query);
        }
    }

    /**
     * 搜索成功更新结果
     */
    private void updateResultVisibility() {
        // Shows either the list or the empty message, and always hides the searching indicator.
        if (poiItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        }
        searchingView.setVisibility(View.GONE);
    }

    /**
     * 请求定位权限
     */
    public void requestLocationPermission() {
        // Requests both location permissions plus phone state when either location permission is
        // missing, using request code 100.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //如果用户没有授权，那么申请授权
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE},
                    100);
        }
    }

    /**
     * 根据关键字搜索
     */
    protected void searchPoi(String keyWord) {
        // Each call makes a new Query object, and onPoiSearched compares results against it, so
        // responses to earlier keywords are dropped. The search asks for the first page of 20
        // within radius 100000 of the geocoded centre; with no centre nothing is sent.
        poiQuery = new PoiSearch.Query(keyWord, "", "");
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(0);
        if (geocodedLatLon != null) {
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(geocodedLatLon, 100000, true));
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return createPresenter5();
    }

    /**
     * 创建presenter
     */
    protected ActivityPresenter createPresenter5() {
        // The presenter receives this activity as both its context and its view.
        return new ActivityPresenter(this, this);
    }

    /**
     * 显示进度框
     */
    public void showProgressDialog() {
        // The dialog is not cancelable, so it stays until onGeocodeSearched or onDestroy dismisses
        // it. While it is showing, it marks a confirm-time geocode.
        progressDialog = ProgressDialog.show(this, null,
                getString(R.string.analysis_address_tips));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.rightTV:
                // A non-zero stored longitude means a coordinate is ready, and it is returned at
                // once.
                if ((longitude.doubleValue() != 0.0D) && (longitude.doubleValue() != 0.0D)) {
                    returnResult();
                } else if (!ServerConfig.debugEnabled) {
                    // Without the network geocodeAddress() does nothing, so no dialog waits for it.
                    AppUtil.showToastRes(R.string.no_network);
                } else {
                    showProgressDialog();
                    // The trimmed input becomes both the geocode query and the returned address.
                    final String inputAddress = detailAddressEdit.getText().toString().trim();
                    addressText = inputAddress;
                    detailAddress = inputAddress;
                    geocodeAddress();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_detail_address);
        // 初始化地址解析监听器
        initGeocodeSearch();
        // 初始化title
        setupTitleBar(0, this, getString(R.string.address_select), AppUtil.getString2(R.string.confirm), this);
        // 初始化界面
        initViews();
        // 获取请求参数
        readIntentExtras();
        // A blank region has closed the screen: geocoding "" would fail and re-geocode endlessly.
        if (isFinishing()) {
            return;
        }
        // 根据地址搜索latlon
        geocodeAddress();
        // 请求定位权限
        requestLocationPermission();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a pending dialog and unhooks the listener, so a late geocode result does not
        // act on a destroyed screen.
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
        geocodeSearch.setOnGeocodeSearchListener(null);
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus with text reopens the results and searches again; losing focus or an empty
        // field hides them.
        if (v.getId() == R.id.detailAddressET) {
            if (hasFocus) {
                LogUtil.logDebug(LOG_TAG, "onFocusChange");
                String addr = detailAddressEdit.getText().toString().trim();
                if (!StringUtil.isBlank(addr)) {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchNearby(addr);
                    return;
                }
            }
            searchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only rCode 1000 with at least one address counts as success; the first address is used
        // and also becomes the POI search centre.
        if (rCode == 1000) {
            if ((result != null) && (result.getGeocodeAddressList() != null) && (result.getGeocodeAddressList().size() > 0)) {
                GeocodeAddress address = (GeocodeAddress) result.getGeocodeAddressList().get(0);
                geocodedLatLon = address.getLatLonPoint();
                LogUtil.logDebug(LOG_TAG, "onGetGeoCodeResult getAddress:" + address.getFormatAddress());
                // During a confirm the point is returned directly, with detailAddress already set
                // to the typed text. Otherwise the pending nearby search resumes with the field's
                // current text.
                if ((progressDialog != null) && (progressDialog.isShowing())) {
                    progressDialog.dismiss();
                    latitude = Double.valueOf(geocodedLatLon.getLatitude());
                    longitude = Double.valueOf(geocodedLatLon.getLongitude());
                    returnResult();
                    LogUtil.logDebug(LOG_TAG, "detalClickLantitude:" + latitude);
                    LogUtil.logDebug(LOG_TAG, "detalClickLongitude:" + longitude);
                } else {
                    String addr = detailAddressEdit.getText().toString().trim();
                    searchNearby(addr);
                }
                return;
            }
            // An empty success during a confirm shows the error and keeps the screen open.
            if ((progressDialog != null) && (progressDialog.isShowing())) {
                AppUtil.showToastRes(R.string.analysis_address_error);
                progressDialog.dismiss();
                return;
            }
        } else {
            if ((progressDialog != null) && (progressDialog.isShowing())) {
                AppUtil.showToastRes(R.string.analysis_address_error);
                progressDialog.dismiss();
                return;
            }
        }
        // With no dialog showing, a failed or empty geocode ends this search; the next search
        // requests it again.
        updateResultVisibility();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A result whose query is not the current poiQuery is ignored without a change. A failed
        // search shows a toast and an empty list.
        if ((rCode == 1000) && (result != null) && (result.getQuery() != null)) {
            if (result.getQuery().equals(poiQuery)) {
                ArrayList<PoiItem> poiItem = result.getPois();
                // The list is replaced rather than appended, so each search shows only its own
                // page.
                poiItems.clear();
                poiAdapter.notifyDataSetChanged();
                poiItems.addAll(poiItem);
                poiAdapter.notifyDataSetChanged();
                updateResultVisibility();
            }

        }else {
            AppUtil.showToast(getString(R.string.no_search_result));
            poiItems.clear();
            updateResultVisibility();
            poiAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }
}
