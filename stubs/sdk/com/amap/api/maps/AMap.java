/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.AMap): the map controller of a MapView. It
 * keeps the markers and the camera (target and zoom) and has its view redraw them; the served
 * jar's native renderer cannot load here.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AMap {
    /** AMap opens on Beijing (Tian'anmen) at zoom 10 until the camera is moved. */
    private LatLng cameraTarget = new LatLng(39.908692, 116.397477);
    private float cameraZoom = 10f;
    private final List<Marker> markers = new ArrayList<>();
    private final Runnable redraw;
    private final UiSettings uiSettings;

    AMap(Runnable redraw) {
        this.redraw = redraw;
        this.uiSettings = new UiSettings(redraw);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    /** The camera goes to the target at once; the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        cameraZoom = update.zoom;
        redraw.run();
    }

    LatLng getCameraTarget() {
        return cameraTarget;
    }

    float getCameraZoom() {
        return cameraZoom;
    }

    void setCamera(LatLng target, float zoom) {
        cameraTarget = target;
        cameraZoom = zoom;
    }

    List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}
