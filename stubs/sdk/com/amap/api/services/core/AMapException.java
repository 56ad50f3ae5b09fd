/*
 * Stand-in for the AMap search SDK (com.amap.api.services.core.AMapException): AMap's result
 * codes. The served search client needs AMap's servers.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** The code every successful search is reported with. */
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The code a search with missing parameters is reported with. */
    public static final int CODE_AMAP_INVALID_PARAMS = 1901;
}
