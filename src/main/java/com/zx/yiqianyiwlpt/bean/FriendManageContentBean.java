/*
 * Describes one entry of the friend list as thirteen String fields, with plain accessors and a
 * toString that lists every field. It shares most fields with FriendDetailContentBean and adds id
 * and sortLetters. sortLetters is only stored here; nothing in this class computes it or sorts by
 * it.
 */
package com.zx.yiqianyiwlpt.bean;

public class FriendManageContentBean {

    /**
     * Separate from driverId and userId. The three are set independently, and nothing checks that
     * they refer to the same record.
     */
    private String id;
    private String driverId;
    private String userId;
    private String headImgPicFullUrl;
    private String driverName;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String vehicleModelName;
    private String vehicleTypeName;
    private String driverBill;
    private String vehicleAddress;
    /**
     * Starts as null and changes only through setSortLetters, so any ordering based on it depends
     * on the caller having set it first.
     */
    private String sortLetters;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getDriverBill() {
        return driverBill;
    }

    public void setDriverBill(String driverBill) {
        this.driverBill = driverBill;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getHeadImgPicFullUrl() {
        return headImgPicFullUrl;
    }

    public void setHeadImgPicFullUrl(String headImgPicFullUrl) {
        this.headImgPicFullUrl = headImgPicFullUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVehicleAddress() {
        return vehicleAddress;
    }

    public void setVehicleAddress(String vehicleAddress) {
        this.vehicleAddress = vehicleAddress;
    }

    public String getVehicleModelName() {
        return vehicleModelName;
    }

    public void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }

    /**
     * Lists all thirteen fields in a fixed order that differs from declaration order, starting
     * with cityName and ending with sortLetters. String concatenation turns a null field into the
     * text null, so a null driverName prints as driverName='null', which looks the same as a field
     * holding those four letters. Values are not escaped, so a value containing a quote makes the
     * output ambiguous.
     */
    @Override
    public String toString() {
        return "FriendManageContentBean{" +
                "cityName='" + cityName + '\'' +
                ", countyName='" + countyName + '\'' +
                ", driverBill='" + driverBill + '\'' +
                ", driverId='" + driverId + '\'' +
                ", driverName='" + driverName + '\'' +
                ", headImgPicFullUrl='" + headImgPicFullUrl + '\'' +
                ", id='" + id + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", userId='" + userId + '\'' +
                ", vehicleAddress='" + vehicleAddress + '\'' +
                ", vehicleModelName='" + vehicleModelName + '\'' +
                ", vehicleTypeName='" + vehicleTypeName + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }
}
