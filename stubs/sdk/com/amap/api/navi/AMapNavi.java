/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNavi): the navigation engine. The
 * served jar needs native code and AMap's servers; this one plans a drive route as the straight
 * legs through the start, way and end points (kept with its length), and reports init, route and
 * start events to the listeners asynchronously on the main thread, as the real engine does.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    /** AMap's error code for a route request without start or end point. */
    private static final int ERROR_INVALID_PARAMS = 1901;

    private static AMapNavi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private boolean initialised;
    private AMapCarInfo carInfo;
    private final List<NaviLatLng> routePoints = new ArrayList<>();
    private double routeLengthMeters;
    private int routeId;
    private int calculatedRouteId = -1;
    private int strategy;

    private AMapNavi() {
        // Initialisation completes asynchronously, like the real engine's.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initialised = true;
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** A listener added after initialisation still gets onInitNaviSuccess. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (initialised) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listeners.contains(listener)) {
                        listener.onInitNaviSuccess();
                    }
                }
            });
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * Turns route preferences into AMap's multi-route strategy code (10 default, 12 avoid
     * congestion, 13 no highways, 14 avoid tolls, 15-18 their combinations, 19 prefer highways,
     * 20 prefer highways and avoid congestion). Preferring highways together with avoiding
     * highways or tolls is refused, as AMap refuses it. The stand-in plans one route either way.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        if (prioritiseHighway && (avoidHighway || avoidCost)) {
            throw new IllegalArgumentException("prioritiseHighway cannot be combined with avoidHighway or avoidCost");
        }
        if (prioritiseHighway) {
            return avoidCongestion ? 20 : 19;
        }
        if (avoidCongestion && avoidHighway && avoidCost) {
            return 18;
        }
        if (avoidCongestion && avoidCost) {
            return 17;
        }
        if (avoidHighway && avoidCost) {
            return 16;
        }
        if (avoidCongestion && avoidHighway) {
            return 15;
        }
        if (avoidCost) {
            return 14;
        }
        if (avoidHighway) {
            return 13;
        }
        return avoidCongestion ? 12 : 10;
    }

    /** The truck the next route is planned for. */
    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /**
     * Plans a route from the first start point through the way points to the first end point.
     * Returns false (and reports nothing) when the engine is not initialised yet; a missing start
     * or end point is reported through onCalculateRouteFailure.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        if (!initialised) {
            return false;
        }
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            postFailure(ERROR_INVALID_PARAMS);
            return true;
        }
        this.strategy = strategy;
        routePoints.clear();
        routePoints.add(from.get(0));
        if (wayPoints != null) {
            routePoints.addAll(wayPoints);
        }
        routePoints.add(to.get(0));
        routeLengthMeters = 0;
        for (int i = 1; i < routePoints.size(); i++) {
            routeLengthMeters += distance(routePoints.get(i - 1), routePoints.get(i));
        }
        final int id = ++routeId;
        calculatedRouteId = id;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onCalculateRouteSuccess(new int[]{id});
                }
            }
        });
        return true;
    }

    private void postFailure(final int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onCalculateRouteFailure(errorCode);
                }
            }
        });
    }

    /** Starts guidance on the calculated route; false when no route has been calculated. */
    public boolean startNavi(final int naviType) {
        if (calculatedRouteId < 0) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onStartNavi(naviType);
                }
            }
        });
        return true;
    }

    public void stopNavi() {
        calculatedRouteId = -1;
    }

    /** Releases the engine; the next getInstance makes a new one, initialised again. */
    public void destroy() {
        synchronized (AMapNavi.class) {
            listeners.clear();
            mainHandler.removeCallbacksAndMessages(null);
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** The planned route's points (start, way points, end), for the navigation view. */
    List<NaviLatLng> getRoutePoints() {
        return new ArrayList<>(routePoints);
    }

    /** The planned route's length in metres, for the navigation view. */
    double getRouteLength() {
        return routeLengthMeters;
    }

    /** The truck and strategy the route was planned with, for the navigation view. */
    AMapCarInfo getCarInfo() {
        return carInfo;
    }

    int getStrategy() {
        return strategy;
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
