/*
 * Shows an electric lock's state and its position on an AMap map, and offers to unbind it.
 * onCreate reads the vehicle id, lock number and phone from the intent, sets up the map, marker
 * and geocoder, and then asks LockDetailPresenter for the lock detail. showLockDetail converts the
 * reported coordinates from the Baidu system, fills the status texts and starts an asynchronous
 * reverse geocode. onRegeocodeSearched moves the camera and marker once an address comes back. The
 * MapView receives the activity's create, resume, pause, save and destroy calls.
 */
package com.zx.yiqianyiwlpt.ui.mine.cars.lock;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.LockDetailBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.bind.lockdetail.LockDetailPresenter;
import com.zx.yiqianyiwlpt.bind.lockdetail.LockDetailView;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.utils.map.gaode.CoordinateConverter2;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

public class LockDetailActivity extends MvpActivity implements OnClickListener, OnGeocodeSearchListener, LockDetailView {

  private TextView locationText;

  private TextView lockNumText;

  private TextView lockStateText;

  private TextView otherLockStateText;

  private TextView gsmSignalText;

  private TextView electricText;

  private TextView speedText;

  private MapView mapView;

  private String electricLockNum;

  private AMap aMap;

  private Marker marker;

  private GeocodeSearch geocodeSearch;

  /**
   * The last position from showLockDetail, already converted. reverseGeocode and
   * onRegeocodeSearched both read it.
   */
  private LatLonPoint location;

  private LayoutDialog detailDialog;

  private String vehicleId;

  private String phone;


  private void initViews() {
    locationText = (TextView) findViewById(R.id.locationTV);

    lockNumText = (TextView) findViewById(R.id.lockNumTV);

    lockStateText = (TextView) findViewById(R.id.lockStateTV);

    otherLockStateText = (TextView) findViewById(R.id.otherLockStateTV);

    gsmSignalText = (TextView) findViewById(R.id.gsmSignalQualityTV);

    electricText = (TextView) findViewById(R.id.electricTV);

    speedText = (TextView) findViewById(R.id.speedTV);

    ((LockDetailPresenter) presenter).loadLockDetail(electricLockNum);

  }

  private void initMap() {
    // The map and marker are created only once. The marker starts with no set position and is
    // placed by onRegeocodeSearched.
    if (aMap == null) {
      aMap = mapView.getMap();
      aMap.getUiSettings().setZoomControlsEnabled(false);
      marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
              .icon(BitmapDescriptorFactory.fromBitmap(
                      BitmapFactory.decodeResource(getResources(), R.drawable.lock_location))));
    }
    // The geocoder must exist before any detail arrives, because showLockDetail leads straight to
    // reverseGeocode.
    geocodeSearch = new GeocodeSearch(this);
    geocodeSearch.setOnGeocodeSearchListener(this);

  }

  @Override
  public void showError() {
    // On failure a loading dialog is shown. Its detailIV image acts as a retry button handled in
    // onClick.
    detailDialog = CommonDialogs.showLoadingDialog(this);
    final View contentView = detailDialog.getContentView();
    final ImageView detailIV = (ImageView) contentView.findViewById(R.id.detailIV);
    detailIV.setOnClickListener(this);
  }

  public void setLocation(double latitude, double longitude) {
    location = new LatLonPoint(latitude, longitude);
    reverseGeocode();
  }

  @Override
  public void showLockDetail(LockDetailBean.LockDetailContentBean lockDetailContentBean) {
    // The latitude and longitude strings must be numeric, or Double.parseDouble throws. They are
    // treated as Baidu coordinates and converted before use.
    LatLng latLng = CoordinateConverter2.convert(
            Double.parseDouble(lockDetailContentBean.getLatitude()),
            Double.parseDouble(lockDetailContentBean.getLongitude()),
            CoordinateConverter.CoordType.BAIDU
    );
    setLocation(latLng.latitude, latLng.longitude);
    lockNumText.setText(electricLockNum);
    lockStateText.setText(lockDetailContentBean.getLockStateStr());
    otherLockStateText.setText(lockDetailContentBean.getLockExceptionTypeStr());
    gsmSignalText.setText(lockDetailContentBean.getLockGpsSignalGradeStr());
    electricText
            .setText(lockDetailContentBean.getLockBatteryLevel() + AppUtil.getString2(R.string.percent));
    // Speed is shown as the raw value followed by "KM/H", and battery as the raw value followed by
    // the percent string.
    speedText.setText(lockDetailContentBean.getLockSpeed() + "KM/H");
  }

  @Override
  protected BasePresenter createPresenter() {
    return this.newPresenter();
  }

  protected LockDetailPresenter newPresenter() {
    return new LockDetailPresenter(this, this);
  }

  public void reverseGeocode() {
    // The lookup searches within 200 metres of location. The result arrives later in
    // onRegeocodeSearched.
    RegeocodeQuery query = new RegeocodeQuery(location, 200f,
            GeocodeSearch.AMAP);
    geocodeSearch.getFromLocationAsyn(query);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Request code 100 is the unbind screen. A RESULT_OK from it closes this screen too, since the
    // lock is no longer bound.
    if (requestCode == 100 && resultCode == RESULT_OK) {
      this.finish();
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.leftLL:
        finish();
        break;
      case R.id.rightTV:
        // The unbind screen receives the same phone, vehicle id and lock number this screen was
        // opened with.
        Intent intent = new Intent(LockDetailActivity.this, UnboundLockActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("vehicle_Id", vehicleId);
        intent.putExtra("electric_lock_num", electricLockNum);
        startActivityForResult(intent, 100);
        break;
      case R.id.detailIV:
        if (detailDialog != null && detailDialog.isShowing()) {
          // The cancel flag is cleared before dismissing the dialog, then the detail is requested
          // again.
          detailDialog.setCancelFlag(false);
          detailDialog.dismiss();
        }
        ((LockDetailPresenter) presenter).loadLockDetail(electricLockNum);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    this.setContentView(R.layout.activity_lock_detail);
    this.setupTitleBar(0, this, this.getString(R.string.electric_lock_detail_title),
            this.getString(R.string.unlock), this);
    final Bundle extras = this.getIntent().getExtras();
    if (extras != null) {
      vehicleId = extras.getString("vehicle_Id", "");
      electricLockNum = extras.getString("electric_lock_num", "");
      phone = extras.getString("phone", "");
    }
    mapView = (MapView) findViewById(R.id.map);
    // The MapView needs onCreate with the saved state before getMap is called in initMap.
    mapView.onCreate(paramBundle);
    this.initMap();
    this.initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mapView.onDestroy();
  }

  @Override
  public void onGeocodeSearched(GeocodeResult result, int rCode) {
  }

  @Override
  protected void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override
  public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    // The address text, camera and marker change only when the search succeeds and returns a
    // formatted address. Otherwise the screen keeps its previous position.
    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
      if (result != null && result.getRegeocodeAddress() != null
              && result.getRegeocodeAddress().getFormatAddress() != null) {
        locationText.setText(result.getRegeocodeAddress().getFormatAddress());
        // change marker position
        aMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(CoordinateConverter2.toLatLng(location),
                        15));

        marker.setPosition(CoordinateConverter2.toLatLng(location));
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle paramBundle) {
    super.onSaveInstanceState(paramBundle);
    mapView.onSaveInstanceState(paramBundle);
  }

}
