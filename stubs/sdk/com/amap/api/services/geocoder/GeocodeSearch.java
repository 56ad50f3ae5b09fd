/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeSearch): geocoding
 * (address text to point) and reverse geocoding (point to address), answered from the stand-in's
 * place table (core.PlaceTable) instead of AMap's servers, and delivered to the listener
 * asynchronously on the main thread, as the real client does.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PlaceTable.Place;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    /** Coordinate type of AMap's own (GCJ-02) points. */
    public static final String AMAP = "autonavi";

    /** Reverse geocoding names an area only within this distance of a known place. */
    private static final double AREA_RADIUS_METERS = 50000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Geocodes the query's address text within its city. The finest level the text names wins:
     * a place of the table (by name or street address), then a district, a city, a province; an
     * area's point is the centre of its places. Blank text answers CODE_AMAP_INVALID_PARAMS; text
     * naming nothing known answers success with an empty list, as AMap does.
     */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final String text = query.getLocationName() == null ? ""
                : query.getLocationName().replaceAll("\\s", "");
        final String city = query.getCity() == null ? "" : query.getCity().trim();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (text.isEmpty()) {
                    listener.onGeocodeSearched(null, AMapException.CODE_AMAP_INVALID_PARAMS);
                    return;
                }
                listener.onGeocodeSearched(new GeocodeResult(geocode(text, city)),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static List<GeocodeAddress> geocode(String text, String city) {
        List<Place> inCity = new ArrayList<>();
        for (Place place : PlaceTable.all()) {
            if (city.isEmpty() || PlaceTable.names(city, place.city)
                    || PlaceTable.names(city, place.province)) {
                inCity.add(place);
            }
        }
        List<GeocodeAddress> found = new ArrayList<>();
        // A place named in the text.
        for (Place place : inCity) {
            if (text.contains(place.name) || text.contains(place.address)) {
                found.add(new GeocodeAddress(area(place, 3) + place.address, place.point));
            }
        }
        if (!found.isEmpty()) {
            return found;
        }
        // Otherwise the finest area named: district (3), city (2) or province (1). A district the
        // text names together with its city or province comes before one named alone.
        for (int level = 3; level >= 1 && found.isEmpty(); level--) {
            Place best = null;
            for (Place place : inCity) {
                if (PlaceTable.names(text, areaName(place, level))) {
                    boolean parentNamed = level > 1 && (PlaceTable.names(text, place.city)
                            || PlaceTable.names(text, place.province));
                    if (best == null || (parentNamed && !(PlaceTable.names(text, best.city)
                            || PlaceTable.names(text, best.province)))) {
                        best = place;
                    }
                }
            }
            if (best != null) {
                found.add(new GeocodeAddress(area(best, level), centre(inCity, best, level)));
            }
        }
        return found;
    }

    private static String areaName(Place place, int level) {
        return level == 3 ? place.district : level == 2 ? place.city : place.province;
    }

    /** "广东省深圳市南山区" down to the level; a city that is its own province is written once. */
    private static String area(Place place, int level) {
        StringBuilder sb = new StringBuilder(place.province);
        if (level >= 2 && !place.city.equals(place.province)) {
            sb.append(place.city);
        }
        if (level >= 3) {
            sb.append(place.district);
        }
        return sb.toString();
    }

    private static LatLonPoint centre(List<Place> places, Place of, int level) {
        double lat = 0;
        double lng = 0;
        int n = 0;
        for (Place place : places) {
            if (area(place, level).equals(area(of, level))) {
                lat += place.point.getLatitude();
                lng += place.point.getLongitude();
                n++;
            }
        }
        return new LatLonPoint(lat / n, lng / n);
    }

    /**
     * Reverse geocodes the query's point: the nearest place's province, city and district, followed
     * by its street address and name when it lies within the query's radius; "" when no place is
     * within 50 km.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        final LatLonPoint point = query.getPoint();
        final float radius = query.getRadius();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (point == null) {
                    listener.onRegeocodeSearched(null, AMapException.CODE_AMAP_INVALID_PARAMS);
                    return;
                }
                Place nearest = null;
                double nearestDistance = Double.MAX_VALUE;
                for (Place place : PlaceTable.all()) {
                    double d = PlaceTable.distance(point, place.point);
                    if (d < nearestDistance) {
                        nearest = place;
                        nearestDistance = d;
                    }
                }
                String address = "";
                if (nearest != null && nearestDistance <= AREA_RADIUS_METERS) {
                    address = area(nearest, 3);
                    if (nearestDistance <= radius) {
                        address += nearest.address + nearest.name;
                    }
                }
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
