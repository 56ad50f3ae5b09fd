/*
 * Part of the stand-in for the AMap search SDK (com.amap.api.services.*): the small place table
 * that geocoding, reverse geocoding and POI search answer from, in place of AMap's servers. Each
 * row: name, street address, province, city, district, telephone, type, latitude, longitude
 * (AMap / GCJ-02 coordinates).
 */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceTable {

    /** One row of the table. */
    public static final class Place {
        public final String id;
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final String tel;
        public final String type;
        public final LatLonPoint point;

        Place(String id, String[] row) {
            this.id = id;
            this.name = row[0];
            this.address = row[1];
            this.province = row[2];
            this.city = row[3];
            this.district = row[4];
            this.tel = row[5];
            this.type = row[6];
            this.point = new LatLonPoint(Double.parseDouble(row[7]), Double.parseDouble(row[8]));
        }

        public PoiItem toPoiItem() {
            return new PoiItem(id, point, name, address, tel, city);
        }
    }

    private static final String[][] ROWS = {
            {"天安门广场", "东长安街", "北京市", "北京市", "东城区", "", "风景名胜;广场", "39.903740", "116.397827"},
            {"北京西站", "莲花池东路118号", "北京市", "北京市", "丰台区", "010-51826253", "交通设施服务;火车站", "39.894900", "116.321600"},
            {"新发地农产品批发市场", "京开高速公路新发地桥西", "北京市", "北京市", "丰台区", "010-67159999", "购物服务;综合市场", "39.823500", "116.371800"},
            {"中关村", "中关村大街", "北京市", "北京市", "海淀区", "", "地名地址信息;热点地名", "39.983800", "116.316000"},
            {"首都国际机场", "首都机场路", "北京市", "北京市", "顺义区", "010-96158", "交通设施服务;机场", "40.079900", "116.603100"},
            {"人民广场", "人民大道120号", "上海市", "上海市", "黄浦区", "", "风景名胜;广场", "31.230400", "121.473700"},
            {"上海虹桥站", "申贵路1500号", "上海市", "上海市", "闵行区", "021-12306", "交通设施服务;火车站", "31.194300", "121.320500"},
            {"陆家嘴", "陆家嘴环路", "上海市", "上海市", "浦东新区", "", "地名地址信息;热点地名", "31.239700", "121.499800"},
            {"外高桥港区", "港建路", "上海市", "上海市", "浦东新区", "021-58688888", "交通设施服务;港口码头", "31.358900", "121.591000"},
            {"广州南站", "南站北路", "广东省", "广州市", "番禺区", "020-12306", "交通设施服务;火车站", "22.988700", "113.269200"},
            {"广州塔", "阅江西路222号", "广东省", "广州市", "海珠区", "020-89338222", "风景名胜;观景点", "23.106500", "113.324500"},
            {"白云国际机场", "机场路", "广东省", "广州市", "白云区", "020-96158", "交通设施服务;机场", "23.392400", "113.298800"},
            {"黄埔港", "港前路", "广东省", "广州市", "黄埔区", "", "交通设施服务;港口码头", "23.091000", "113.459000"},
            {"深圳北站", "致远中路", "广东省", "深圳市", "龙华区", "0755-12306", "交通设施服务;火车站", "22.609400", "114.029000"},
            {"盐田港", "盐田港大道", "广东省", "深圳市", "盐田区", "0755-25290000", "交通设施服务;港口码头", "22.579000", "114.272000"},
            {"深圳湾公园", "滨海大道", "广东省", "深圳市", "南山区", "", "风景名胜;公园", "22.516000", "113.948000"},
            {"华强北", "华强北路", "广东省", "深圳市", "福田区", "", "购物服务;商业街", "22.545000", "114.085000"},
            {"成都东站", "邛崃山路333号", "四川省", "成都市", "成华区", "028-12306", "交通设施服务;火车站", "30.629000", "104.141000"},
            {"天府广场", "人民南路一段", "四川省", "成都市", "青羊区", "", "风景名胜;广场", "30.657400", "104.065800"},
            {"成都国际铁路港", "港华路", "四川省", "成都市", "青白江区", "", "交通设施服务;物流中心", "30.801000", "104.210000"},
            {"宁波站", "南站东路", "浙江省", "宁波市", "海曙区", "0574-12306", "交通设施服务;火车站", "29.864000", "121.536000"},
            {"东莞市民服务中心", "鸿福路99号", "广东省", "东莞市", "东城街道", "0769-12345", "政府机构及社会团体;政府机关", "23.020000", "113.752000"},
            {"杭州东站", "天城路1号", "浙江省", "杭州市", "上城区", "0571-12306", "交通设施服务;火车站", "30.291000", "120.213000"},
            {"西湖", "龙井路1号", "浙江省", "杭州市", "西湖区", "0571-87179603", "风景名胜;风景名胜", "30.246000", "120.144000"},
            {"武汉站", "白云路", "湖北省", "武汉市", "洪山区", "027-12306", "交通设施服务;火车站", "30.607000", "114.424000"},
            {"黄鹤楼", "蛇山西山坡特1号", "湖北省", "武汉市", "武昌区", "027-88875096", "风景名胜;风景名胜", "30.545000", "114.302000"},
    };

    private static final List<Place> PLACES;

    static {
        List<Place> places = new ArrayList<>();
        for (int i = 0; i < ROWS.length; i++) {
            // Ids follow row position, so the first row gets "B000000001" and inserting or
            // reordering rows changes every later id; real AMap POI ids come from its servers and
            // do not depend on any local order.
            places.add(new Place("B0" + String.format("%08d", i + 1), ROWS[i]));
        }
        PLACES = Collections.unmodifiableList(places);
    }

    private PlaceTable() {
    }

    public static List<Place> all() {
        return PLACES;
    }

    /**
     * Whether an area name (a province, city or district) is named in the text, either in full
     * ("深圳市") or without its last character when that leaves at least two ("深圳").
     */
    public static boolean names(String text, String area) {
        if (text == null || area == null || area.isEmpty()) {
            return false;
        }
        if (text.contains(area)) {
            return true;
        }
        String shortName = area.substring(0, area.length() - 1);
        return shortName.length() >= 2 && text.contains(shortName);
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
