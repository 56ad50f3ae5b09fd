package com.zx.yiqianyiwlpt.utils.map.gaode;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zx.yiqianyiwlpt.utils.AppUtil;

/**
 * 高德坐标转换工具：服务器下发的坐标按百度坐标处理，转换成高德地图坐标。
 */
public class CoordinateConverter2 {

    /**
     * 百度坐标转换成高德坐标
     */
    public static LatLng convert(double latitude, double longitude) {
        return convert(latitude, longitude, CoordinateConverter.CoordType.BAIDU);
    }

    /**
     * 指定来源坐标系转换成高德坐标
     */
    public static LatLng convert(double latitude, double longitude, CoordinateConverter.CoordType coordType) {
        CoordinateConverter converter = new CoordinateConverter(AppUtil.getAppContext());
        converter.from(coordType);
        converter.coord(new LatLng(latitude, longitude));
        return converter.convert();
    }

    /**
     * 搜索服务的坐标点转成地图坐标点
     */
    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
