package com.zx.yiqianyiwlpt.bean.db;

/**
 * One row of CityData.db city_data: id, pId (the parent's id), name and type
 * (SYS_PROVINCE, SYS_CITY or SYS_DISTRICT).
 */
public class CityInfo {

    private String id;
    private String pId;
    private String name;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CityInfo{id=" + id + ", pId=" + pId + ", name=" + name + ", type=" + type + "}";
    }
}
