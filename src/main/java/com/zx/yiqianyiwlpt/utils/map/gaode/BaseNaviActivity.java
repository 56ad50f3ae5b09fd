package com.zx.yiqianyiwlpt.utils.map.gaode;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviLatLng;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德导航页面基类：持有导航管理器、导航视图和起终点、途经点列表。
 * The subclass sets its layout and naviView in onCreate after calling super, adds the points, and
 * calculates the route in onInitNaviSuccess. The view follows the activity's life cycle here, and
 * navigation is stopped and released when the page is destroyed.
 */
public class BaseNaviActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener {
    private static final String TAG = "BaseNaviActivity";

    protected AMapNavi naviManager;
    protected AMapNaviView naviView;
    protected final List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
    protected final List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
    protected final List<NaviLatLng> wayPoints = new ArrayList<NaviLatLng>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        naviManager = AMapNavi.getInstance(getApplicationContext());
        naviManager.addAMapNaviListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (naviView != null) {
            naviView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (naviView != null) {
            naviView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (naviView != null) {
            naviView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (naviView != null) {
            naviView.onDestroy();
        }
        if (naviManager != null) {
            naviManager.stopNavi();
            naviManager.destroy();
        }
    }

    @Override
    public void onInitNaviSuccess() {
        LogUtil.logDebug(TAG, "onInitNaviSuccess");
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        LogUtil.logDebug(TAG, "onCalculateRouteSuccess routes:" + (ids == null ? 0 : ids.length));
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        LogUtil.logDebug(TAG, "onCalculateRouteFailure errorCode:" + errorCode);
        AppUtil.showToast("路线规划失败");
    }

    @Override
    public void onStartNavi(int naviType) {
        LogUtil.logDebug(TAG, "onStartNavi naviType:" + naviType);
    }

    @Override
    public void onNaviViewLoaded() {
        LogUtil.logDebug(TAG, "onNaviViewLoaded");
    }

    /**
     * 导航页面左下角退出按钮
     */
    @Override
    public void onNaviCancel() {
        finish();
    }
}
