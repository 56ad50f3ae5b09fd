package com.zx.yiqianyiwlpt.utils.map;

import android.content.Context;
import android.location.LocationManager;

/**
 * GPS 状态工具
 */
public class GpsStatusHelper {

    /**
     * GPS 定位是否打开
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        try {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * GPS 状态文字，写入定位日志（跟在"GPS是否打开"之后）
     */
    public static String getGpsStatus(Context context) {
        return isGpsEnabled(context) ? "是" : "否";
    }
}
