/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviViewOptions): display options of
 * the navigation view.
 */
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private int tilt = 35;

    /** Camera tilt in degrees, 0 (flat) to 60. */
    public void setTilt(int tilt) {
        this.tilt = Math.max(0, Math.min(60, tilt));
    }

    int getTilt() {
        return tilt;
    }
}
