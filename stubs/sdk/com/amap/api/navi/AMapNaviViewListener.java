/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviViewListener): events of the
 * navigation view (the two the stand-in view reports).
 */
package com.amap.api.navi;

public interface AMapNaviViewListener {
    /** The view has been created and attached. */
    void onNaviViewLoaded();

    /** The user tapped the view's exit button. */
    void onNaviCancel();
}
