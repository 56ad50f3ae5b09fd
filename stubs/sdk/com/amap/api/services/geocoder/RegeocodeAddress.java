/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeAddress): the address
 * found for a point.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    /** For example "广东省深圳市南山区滨海大道深圳湾公园"; "" where the point is in no known area. */
    public String getFormatAddress() {
        return formatAddress;
    }
}
