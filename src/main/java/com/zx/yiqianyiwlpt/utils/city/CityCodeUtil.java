/*
 * Singleton, created lazily, that holds the city and county lists for the currently chosen
 * province and city. loadCities and loadCounties each take a map from a parent code to its
 * CityInfo children. Each clears its own level's names, codes and name-to-code map, then refills
 * them from the chosen parent's entries. The returned name list is the very list the singleton
 * keeps, so the next load of that level changes what callers already hold.
 */
package com.zx.yiqianyiwlpt.utils.city;

import com.zx.yiqianyiwlpt.bean.db.CityInfo;
import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市编码工具
 */
public class CityCodeUtil {
    /**
     * Shared instance, created by the first getInstance call and reused after that.
     */
    public static CityCodeUtil instance;
    public ArrayList<String> cityCodes;
    public ArrayList<String> countyCodes ;
    public ArrayList<String> provinceCodes;
    public Map<String, String> countyCodeMap;
    public Map<String, String> cityCodeMap;

    private ArrayList<String> cityNames;
    private ArrayList<String> countyNames ;
    private ArrayList<String> provinceNames;

    private CityCodeUtil() {
        provinceNames = new ArrayList<>();
        cityNames=new ArrayList<>();
        countyNames = new ArrayList<>();
        provinceCodes = new ArrayList<String>();
        cityCodes = new ArrayList<String>();
        countyCodes = new ArrayList<String>();
        countyCodeMap = new HashMap<>();
        cityCodeMap = new HashMap<>();
    }

    public static CityCodeUtil getInstance() {
        if (null == instance) {
            instance = new CityCodeUtil();
        }
        return instance;
    }

    public ArrayList<String> loadCities(HashMap<String, List<CityInfo>> map, String provicecode) {
        // Clearing keeps the same list and map objects, so anything previously returned is emptied
        // and refilled rather than replaced.
        if (cityCodes.size() > 0) {
            cityCodes.clear();
        }
        if (cityNames.size() > 0) {
            cityNames.clear();
        }
        if (cityCodeMap.size() > 0) {
            cityCodeMap.clear();
        }
        ArrayList<String> cityList = new ArrayList<>();
        LogUtil.logDebug("CityCodeUtil", "provicecode:" + provicecode);
        // map.get returns null for a code that is not in the map, and list.toString() below then
        // throws NullPointerException.
        List<CityInfo> list = map.get(provicecode);

        LogUtil.logDebug("CityCodeUtil","city--->"+list.toString());
        for (int i = 0; i < list.size(); i++) {
            cityNames.add(list.get(i).getName());
            cityCodes.add(list.get(i).getId());
            // Name-to-id lookup. If two entries share a name, the later id overwrites the earlier
            // one, while both names stay in cityNames.
            cityCodeMap.put(list.get(i).getName(), list.get(i).getId());
        }
        return cityNames;
    }

    public ArrayList<String> loadCounties(HashMap<String, List<CityInfo>> map, String countycode) {
        LogUtil.logDebug("CityCodeUtil","countycode"+countycode);
        if (countyCodes.size() > 0) {
            countyCodes.clear();
        }
        if (countyNames.size() > 0) {
            countyNames.clear();
        }
        if (countyCodeMap.size() > 0) {
            countyCodeMap.clear();
        }
        ArrayList<String> countyList = new ArrayList<>();
        // As in loadCities, a code missing from the map gives null here, and list.size() throws.
        List<CityInfo> list = map.get(countycode);

        for (int i = 0; i < list.size(); i++) {
            countyNames.add(list.get(i).getName());
            countyCodes.add(list.get(i).getId());
            LogUtil.logDebug("CityCodeUtil","county name:"+list.get(i).getName()+",id:"+list.get(i).getId());
            // Later entries with a duplicate county name overwrite the earlier id in this map.
            countyCodeMap.put(list.get(i).getName(), list.get(i).getId());
        }
        return countyNames;

    }
    /**
     * Returns the live map, which the next loadCities call clears and refills.
     */
    public Map<String,String> getCityCodeMap(){
        return cityCodeMap;
    }

}
