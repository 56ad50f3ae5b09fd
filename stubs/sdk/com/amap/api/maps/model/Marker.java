/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Marker): a marker kept by the map,
 * with its icon, anchor and position.
 */
package com.amap.api.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private final Runnable onChange;
    private LatLng position;

    /** Made by AMap.addMarker; onChange redraws the map view when the marker moves. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    /** Null until a position is set: such a marker is not drawn. */
    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }
}
