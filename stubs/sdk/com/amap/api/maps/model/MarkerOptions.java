/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.MarkerOptions): the chained options a
 * marker is added with.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    BitmapDescriptor icon;

    /** The icon point that sits on the marker's position, as fractions of its width and height. */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
