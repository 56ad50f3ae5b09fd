/*
 * Drives a single turn-by-turn navigation from intent extras through the callbacks inherited from
 * BaseNaviActivity. onCreate sets up the navigation view and fills the inherited startPoints and
 * endPoints lists. Once the navigation engine reports initialisation, onInitNaviSuccess applies
 * car settings and requests a driving route from those lists. When the route is ready,
 * onCalculateRouteSuccess starts navigation. The points must be in place before initialisation
 * succeeds, or the route request is made with empty lists.
 */
package com.zx.yiqianyiwlpt.utils.map.gaode.navi;

import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.map.gaode.BaseNaviActivity;
import com.zx.yiqianyiwlpt.utils.map.gaode.CoordinateConverter2;

public class GaodeNaviActivity extends BaseNaviActivity {
    private static final String TAG = GaodeNaviActivity.class.getName();

    private AMapCarInfo carInfo;

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        super.onCalculateRouteSuccess(ids);
        LogUtil.logDebug(TAG, "onCalculateRouteSuccess");
        // Navigation begins as soon as any route is calculated; the route ids are not inspected
        // here.
        naviManager.startNavi(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaode_navi);
        naviView = (AMapNaviView) findViewById(R.id.navi_view);
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);
        AMapNaviViewOptions options = new AMapNaviViewOptions();
        options.setTilt(0);
        naviView.setViewOptions(options);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        carInfo = bundle.getParcelable("AMapCarInfo");
        // Missing latitude or longitude extras read as 0.0 from Bundle.getDouble, and missing
        // convert flags default to false.
        double startLatitude = bundle.getDouble("startLatitude");
        double startLongitude = bundle.getDouble("startLongitude");
        String startDetailAddress = bundle.getString("startDetailAddress", "");
        boolean startNeedCovert = bundle.getBoolean("startNeedCovert", false);

        double endLatitude = bundle.getDouble("endLatitude");
        double endLongitude = bundle.getDouble("endLongitude");
        boolean endNeedCovert = bundle.getBoolean("endNeedCovert", false);
        String endDetailAddress = bundle.getString("endDetailAddress", "");
        LatLng startLatLng = new LatLng(startLatitude, startLongitude);
        // Each endpoint goes through CoordinateConverter2 only when its own flag is set; otherwise
        // the raw extras are used as given.
        if (startNeedCovert) {
            startLatLng = CoordinateConverter2.convert(startLatitude, startLongitude);
        }
        NaviLatLng startLatlng = new NaviLatLng(startLatLng.latitude, startLatLng.longitude);
        startPoints.add(startLatlng);
        LatLng endLatLng = new LatLng(endLatitude, endLongitude);
        if (endNeedCovert) {
            endLatLng = CoordinateConverter2.convert(endLatitude, endLongitude);
        }
        NaviLatLng endLatlng = new NaviLatLng(endLatLng.latitude, endLatLng.longitude);
        endPoints.add(endLatlng);
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        LogUtil.logDebug(TAG, "onInitNaviSuccess");
        //初始化成功之后的回调函数

        int strategy = 0;
        try {
            //最后一个参数为true时代表多路径，否则代表单路径
            strategy = naviManager.strategyConvert(true, false, false, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Car info passed in the extras is reused, with only type, load switch and restriction
        // overwritten; without it a fresh AMapCarInfo gets just those three settings.
        if (null == carInfo) {
            carInfo = new AMapCarInfo();
        }
        carInfo.setCarType("0");
        carInfo.setVehicleLoadSwitch(true);
        carInfo.setRestriction(true);
        LogUtil.logDebug(TAG, "mAMapCarInfo:" + carInfo.getCarNumber());
        LogUtil.logDebug(TAG, "mAMapCarInfo:" + carInfo.getVehicleHeight());
        LogUtil.logDebug(TAG, "mAMapCarInfo:" + carInfo.getVehicleLength());
        LogUtil.logDebug(TAG, "mAMapCarInfo:" + carInfo.getVehicleLoad());
        naviManager.setCarInfo(carInfo);
        // wayPoints comes from the base class and is not filled in this activity.
        naviManager.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
    }
}
