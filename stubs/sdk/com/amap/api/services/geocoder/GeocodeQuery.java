/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeQuery): a geocoding
 * request, an address text and the city it is looked up in ("" or null for all of China).
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    String getLocationName() {
        return locationName;
    }

    String getCity() {
        return city;
    }
}
