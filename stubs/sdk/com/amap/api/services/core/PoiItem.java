/*
 * Stand-in for the AMap search SDK (com.amap.api.services.core.PoiItem): one place found by a POI
 * search, taken from the stand-in's place table.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private final String tel;
    private final String cityName;

    PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet, String tel,
            String cityName) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
        this.tel = tel;
        this.cityName = cityName;
    }

    /** The place's name. */
    public String getTitle() {
        return title;
    }

    /** The place's street address. */
    public String getSnippet() {
        return snippet;
    }

    /** Telephone numbers, ";"-separated; "" when the place has none. */
    public String getTel() {
        return tel;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getCityName() {
        return cityName;
    }

    @Override
    public String toString() {
        return title;
    }
}
