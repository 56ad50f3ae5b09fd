/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviListener): events of the
 * navigation engine (the stand-in engine reports these four).
 */
package com.amap.api.navi;

public interface AMapNaviListener {
    /** The engine is ready; routes can be calculated from here on. */
    void onInitNaviSuccess();

    /** A route calculation finished; ids are the calculated routes. */
    void onCalculateRouteSuccess(int[] ids);

    /** A route calculation failed with an AMap error code. */
    void onCalculateRouteFailure(int errorCode);

    /** Guidance started; naviType is 1 (GPS) or 2 (emulator), as given to startNavi. */
    void onStartNavi(int naviType);
}
