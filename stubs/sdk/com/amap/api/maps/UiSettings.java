/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.UiSettings): the map's control settings.
 */
package com.amap.api.maps;

public final class UiSettings {
    private final Runnable onChange;
    private boolean zoomControlsEnabled = true;

    UiSettings(Runnable onChange) {
        this.onChange = onChange;
    }

    /** The map view shows its "+"/"-" zoom buttons only while this is on (AMap's default). */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        onChange.run();
    }

    boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
