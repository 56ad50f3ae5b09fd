/*
 * Snapshot of the region picker's singleton selection. copyCityAddressBean reads the six values
 * out of CityAddressBean once, and the getters return that copy, which later changes to the
 * singleton do not touch. The fields start at the same defaults as CityAddressBean, "-1" ids and
 * "" texts, so an instance that was never copied looks unselected.
 */
package com.zx.yiqianyiwlpt.bean.db;

import java.io.Serializable;

/**
 * A Serializable copy of the picker's selection (CityAddressBean), returned to the caller as the
 * "resultAddressBean" extra and stored in the common-address list.
 */
public class CityAddressCommonBean implements Serializable {

    private String provinceId = "-1";
    private String cityId = "-1";
    private String countyId = "-1";
    private String provinceText = "";
    private String cityText = "";
    private String countyText = "";

    /**
     * bean must not be null. Strings are immutable, so copying the references freezes the values.
     */
    public void copyCityAddressBean(CityAddressBean bean) {
        provinceId = bean.getProvinceId();
        cityId = bean.getCityId();
        countyId = bean.getCountyId();
        provinceText = bean.getProvinceText();
        cityText = bean.getCityText();
        countyText = bean.getCountyText();
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountyId() {
        return countyId;
    }

    public String getProvinceText() {
        return provinceText;
    }

    public String getCityText() {
        return cityText;
    }

    public String getCountyText() {
        return countyText;
    }
}
