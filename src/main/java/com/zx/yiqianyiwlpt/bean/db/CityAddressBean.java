package com.zx.yiqianyiwlpt.bean.db;

import com.zx.yiqianyiwlpt.utils.StringUtil;

/**
 * The region picker's current selection (province, city, county), shared by AddressActivity and
 * its step fragments through getInstance(). Ids are city_data ids as text, "-1" when unresolved;
 * the texts are never null.
 */
public class CityAddressBean {

    private static CityAddressBean instance = new CityAddressBean();

    private String provinceId = "-1";
    private String cityId = "-1";
    private String countyId = "-1";
    private String provinceText = "";
    private String cityText = "";
    private String countyText = "";

    private CityAddressBean() {
    }

    public static CityAddressBean getInstance() {
        return instance;
    }

    /**
     * Forgets the selection: ids back to "-1", texts to "".
     */
    public void clearBean() {
        provinceId = "-1";
        cityId = "-1";
        countyId = "-1";
        provinceText = "";
        cityText = "";
        countyText = "";
    }

    /**
     * True when any of the three levels is not chosen.
     */
    public boolean isBeanEmpty() {
        return isBeanEmptyExceptCounty() || StringUtil.isBlank(countyText);
    }

    /**
     * True when the province or the city is not chosen; the county is not looked at.
     */
    public boolean isBeanEmptyExceptCounty() {
        return StringUtil.isBlank(provinceText) || StringUtil.isBlank(cityText);
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getProvinceText() {
        return provinceText;
    }

    public void setProvinceText(String provinceText) {
        this.provinceText = provinceText == null ? "" : provinceText;
    }

    public String getCityText() {
        return cityText;
    }

    public void setCityText(String cityText) {
        this.cityText = cityText == null ? "" : cityText;
    }

    public String getCountyText() {
        return countyText;
    }

    public void setCountyText(String countyText) {
        this.countyText = countyText == null ? "" : countyText;
    }
}
