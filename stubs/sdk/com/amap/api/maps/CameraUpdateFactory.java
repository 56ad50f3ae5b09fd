/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.CameraUpdateFactory): builds camera moves.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Centres the camera on latLng at the given zoom level (AMap's range is 3 to 20). */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, Math.max(3f, Math.min(20f, zoom)));
    }
}
