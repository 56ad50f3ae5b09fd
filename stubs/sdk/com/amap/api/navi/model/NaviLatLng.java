/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.model.NaviLatLng): a route point in
 * AMap (GCJ-02) coordinates.
 */
package com.amap.api.navi.model;

public class NaviLatLng {
    private double latitude;
    private double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "NaviLatLng [" + latitude + ", " + longitude + "]";
    }
}
