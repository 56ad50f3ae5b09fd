/*
 * Carries the detail of one driver entry as eighteen String fields covering location, driver and
 * vehicle state, and a friendship flag. Eleven of its fields share names with
 * FriendManageContentBean, so both can be filled from the same kind of data. This class has no id
 * or sortLetters, and it adds credit, plateNumber, isUserFriend and the two auth state pairs. Each
 * accessor only stores or returns its field.
 */
package com.zx.yiqianyiwlpt.bean;

public class FriendDetailContentBean {

    private String cityName;
    private String countyName;
    /**
     * Credit is text, so ordering or scoring by it needs parsing first.
     */
    private String credit;
    /**
     * Each auth state has a separate name field and nothing ties the two. Setting driverAuthState
     * leaves driverAuthStateName as it was, so the pair can disagree; the same holds for the
     * vehicle pair.
     */
    private String driverAuthState;
    private String driverAuthStateName;
    private String driverBill;
    private String driverId;
    private String driverName;
    /**
     * Holds the image URL exactly as given; nothing here checks that it is well formed or
     * non-empty.
     */
    private String headImgPicFullUrl;
    /**
     * A flag held as a String, so callers must compare its text. Null is distinct from every text
     * value and must be checked before calling equals on it.
     */
    private String isUserFriend;
    private String plateNumber;
    private String provinceName;
    private String userId;
    /**
     * Stored on its own and not built from provinceName, cityName and countyName; the four are set
     * independently.
     */
    private String vehicleAddress;
    private String vehicleAuthState;
    private String vehicleAuthStateName;
    private String vehicleModelName;
    private String vehicleTypeName;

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

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDriverAuthState() {
        return driverAuthState;
    }

    public void setDriverAuthState(String driverAuthState) {
        this.driverAuthState = driverAuthState;
    }

    public String getDriverAuthStateName() {
        return driverAuthStateName;
    }

    public void setDriverAuthStateName(String driverAuthStateName) {
        this.driverAuthStateName = driverAuthStateName;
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

    public String getIsUserFriend() {
        return isUserFriend;
    }

    public void setIsUserFriend(String isUserFriend) {
        this.isUserFriend = isUserFriend;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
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

    public String getVehicleAuthState() {
        return vehicleAuthState;
    }

    public void setVehicleAuthState(String vehicleAuthState) {
        this.vehicleAuthState = vehicleAuthState;
    }

    public String getVehicleAuthStateName() {
        return vehicleAuthStateName;
    }

    public void setVehicleAuthStateName(String vehicleAuthStateName) {
        this.vehicleAuthStateName = vehicleAuthStateName;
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
}
