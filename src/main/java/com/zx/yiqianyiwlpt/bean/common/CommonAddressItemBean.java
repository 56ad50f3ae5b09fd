/*
 * Holds one address as three names and three int ids, with setters that keep every name non-null.
 */
package com.zx.yiqianyiwlpt.bean.common;

/**
 * One common (recently used) address: province, city (region) and county names with their ids.
 * The names start as "" rather than null, because callers compare them with equals.
 */
public class CommonAddressItemBean {

    /**
     * Starting at "" and turning null into "" in each setter means no getter here returns null;
     * for example setSourceRegionName(null) then getSourceRegionName() gives "", so
     * name.equals(other) cannot throw.
     */
    private String sourceProvinceName = "";
    private String sourceRegionName = "";
    private String sourceCountyName = "";
    /**
     * The ids are ints, so an id never set reads 0, and this class does not tell 0 apart from a
     * real id.
     */
    private int sourceProvince;
    private int sourceRegion;
    private int sourceCounty;

    public String getSourceProvinceName() {
        return sourceProvinceName;
    }

    public void setSourceProvinceName(String sourceProvinceName) {
        // Each name setter maps null to "" the same way; other blank text such as " " is kept as
        // given.
        this.sourceProvinceName = sourceProvinceName == null ? "" : sourceProvinceName;
    }

    public String getSourceRegionName() {
        return sourceRegionName;
    }

    public void setSourceRegionName(String sourceRegionName) {
        this.sourceRegionName = sourceRegionName == null ? "" : sourceRegionName;
    }

    public String getSourceCountyName() {
        return sourceCountyName;
    }

    public void setSourceCountyName(String sourceCountyName) {
        this.sourceCountyName = sourceCountyName == null ? "" : sourceCountyName;
    }

    public int getSourceProvince() {
        return sourceProvince;
    }

    public void setSourceProvince(int sourceProvince) {
        this.sourceProvince = sourceProvince;
    }

    public int getSourceRegion() {
        return sourceRegion;
    }

    public void setSourceRegion(int sourceRegion) {
        this.sourceRegion = sourceRegion;
    }

    public int getSourceCounty() {
        return sourceCounty;
    }

    public void setSourceCounty(int sourceCounty) {
        this.sourceCounty = sourceCounty;
    }
}
