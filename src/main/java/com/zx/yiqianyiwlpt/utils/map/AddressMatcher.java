package com.zx.yiqianyiwlpt.utils.map;

import android.content.Context;

import com.zx.yiqianyiwlpt.database.CityDataDao;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.util.Map;

/**
 * 地址匹配工具类：把定位或文字地址里的省、市、区县名称匹配成 CityData.db city_data 里的编号。
 * A name matches a row of the level when it equals the stored name, or when one of the two starts
 * with the other ("广东" / "广东省", "深圳市" / "深圳"). Cities are looked up under the province id,
 * counties under the city id. "-1" means not matched, as everywhere in the city pickers.
 */
public class AddressMatcher {
    private static final String NOT_MATCHED = "-1";
    private CityDataDao cityDataDao;

    public AddressMatcher(Context context) {
        cityDataDao = CityDataDao.getInstance(context);
    }

    /**
     * 匹配省份编号
     */
    public String matchProvinceId(String provinceName) {
        return match(cityDataDao.getNameIdMap("SYS_PROVINCE"), provinceName);
    }

    /**
     * 在省份下匹配城市编号
     */
    public String matchCityId(String cityName, String provinceId) {
        return match(cityDataDao.getNameIdMapByParent("SYS_CITY", provinceId), cityName);
    }

    /**
     * 在城市下匹配区县编号
     */
    public String matchCountyId(String countyName, String cityId) {
        return match(cityDataDao.getNameIdMapByParent("SYS_DISTRICT", cityId), countyName);
    }

    private String match(Map<String, String> nameIdMap, String name) {
        if (nameIdMap == null || StringUtil.isBlank(name)) {
            return NOT_MATCHED;
        }
        name = name.trim();
        String id = nameIdMap.get(name);
        if (!StringUtil.isBlank(id)) {
            return id;
        }
        for (Map.Entry<String, String> entry : nameIdMap.entrySet()) {
            String storedName = entry.getKey();
            if (StringUtil.isBlank(storedName) || StringUtil.isBlank(entry.getValue())) {
                continue;
            }
            if (storedName.startsWith(name) || name.startsWith(storedName)) {
                return entry.getValue();
            }
        }
        return NOT_MATCHED;
    }
}
