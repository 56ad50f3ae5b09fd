/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps.MapView): a plain view in place of the
 * served jar's native (OpenGL) map. It keeps the AMap controller, takes the lifecycle calls the
 * real view needs, saves and restores the camera, and draws the markers around the camera target
 * in Web Mercator projection, with "+"/"-" zoom buttons while zoom controls are enabled.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private static final String KEY_LAT = "com.amap.api.maps.MapView.lat";
    private static final String KEY_LNG = "com.amap.api.maps.MapView.lng";
    private static final String KEY_ZOOM = "com.amap.api.maps.MapView.zoom";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AMap map;
    private boolean resumed;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(242, 239, 233));
        setClickable(true);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState, if the bundle holds one. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            getMap().setCamera(new LatLng(savedInstanceState.getDouble(KEY_LAT),
                    savedInstanceState.getDouble(KEY_LNG)), savedInstanceState.getFloat(KEY_ZOOM));
        }
    }

    public void onResume() {
        resumed = true;
        invalidate();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        map = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && map != null) {
            outState.putDouble(KEY_LAT, map.getCameraTarget().latitude);
            outState.putDouble(KEY_LNG, map.getCameraTarget().longitude);
            outState.putFloat(KEY_ZOOM, map.getCameraZoom());
        }
    }

    /** Web Mercator world pixel of a point at a zoom level (256-pixel tiles). */
    private static double[] worldPixel(LatLng p, float zoom) {
        double scale = 256.0 * Math.pow(2.0, zoom);
        double sinLat = Math.sin(Math.toRadians(p.latitude));
        double x = (p.longitude + 180.0) / 360.0 * scale;
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * scale;
        return new double[]{x, y};
    }

    private float buttonSize() {
        return 36 * getResources().getDisplayMetrics().density;
    }

    /**
     * Draws only the markers and, while enabled, the zoom buttons on a flat background, and
     * nothing at all until onResume has run; the real AMap view renders the map itself (tiles,
     * roads, labels) under its markers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null || !resumed) {
            return;
        }
        float zoom = map.getCameraZoom();
        double[] centre = worldPixel(map.getCameraTarget(), zoom);
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            double[] p = worldPixel(marker.getPosition(), zoom);
            float x = (float) (p[0] - centre[0]) + getWidth() / 2f;
            float y = (float) (p[1] - centre[1]) + getHeight() / 2f;
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() * marker.getAnchorU(),
                        y - icon.getHeight() * marker.getAnchorV(), paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
        if (map.getUiSettings().isZoomControlsEnabled()) {
            float size = buttonSize();
            float left = getWidth() - size * 1.25f;
            float top = getHeight() - size * 2.25f;
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, top, left + size, top + size * 2, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(size * 0.6f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("+", left + size / 2, top + size * 0.7f, paint);
            canvas.drawText("-", left + size / 2, top + size * 1.7f, paint);
        }
    }

    /** A tap on a zoom button moves the camera one level in or out. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lifted on a zoom button moves the camera here; dragging and pinching,
        // which pan and zoom the real AMap map, do nothing in this stub.
        if (map != null && event.getActionMasked() == MotionEvent.ACTION_UP
                && map.getUiSettings().isZoomControlsEnabled()) {
            float size = buttonSize();
            float left = getWidth() - size * 1.25f;
            float top = getHeight() - size * 2.25f;
            if (event.getX() >= left && event.getX() <= left + size
                    && event.getY() >= top && event.getY() <= top + size * 2) {
                float step = event.getY() < top + size ? 1f : -1f;
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraTarget(),
                        map.getCameraZoom() + step));
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
