/*
 * Carries one vehicle's record as 33 String fields, each with a getter and a setter and no logic
 * between them. Values pass through unchanged, so any parsing of sizes, weight or coordinates is
 * left to the code that fills and reads it. The same goes for any consistency between paired
 * fields. It is a top-level class, unlike the nested content types in the sibling beans, so it can
 * be constructed without an enclosing instance.
 */
package com.zx.yiqianyiwlpt.bean;

public class ModifyCarsContentBean {
    /**
     * No field has an initializer, so a fresh instance returns null from every getter until the
     * matching setter runs.
     */
    private String vehicleId;
    private String plateNumber;
    /**
     * vehicleType, vehicleModel and useRange each have a separate ...Name companion; the two are
     * set independently and nothing checks that they agree.
     */
    private String vehicleType;
    private String vehicleTypeName;
    private String vehicleModel;
    private String vehicleModelName;
    /**
     * isTail and isSideDoor are flags held as Strings rather than booleans, so tests must compare
     * text, and null means the flag was never set.
     */
    private String isTail;
    private String isSideDoor;
    /**
     * Weight and the three dimensions are text; a value such as "4.2" must be parsed by the
     * caller, and empty or non-numeric strings are stored as given.
     */
    private String actualWeight;
    private String lengthSize;
    private String widthSize;
    private String heightSize;
    private String useRange;
    private String useRangeName;
    /**
     * Each image appears twice, once as vehicleHeadImg, vehicleTailImg or idImg and once as the
     * matching ...PicFullUrl; they are separate fields, so updating one leaves the other
     * unchanged.
     */
    private String vehicleHeadImg;
    private String vehicleHeadImgPicFullUrl;
    private String vehicleTailImg;
    private String vehicleTailImgPicFullUrl;
    private String idImg;
    private String idImgPicFullUrl;
    private String idCode;
    private String vehicleOwnName;
    private String vehicleOwnBill;
    /**
     * Province, city and county each keep an id and a name set through separate setters, so a
     * caller changing an id must also set the name to keep them matched.
     */
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String countyId;
    private String countyName;
    private String vehicleAddress;
    /**
     * Coordinates are Strings, so conversion to double and any range checks happen outside this
     * class.
     */
    private String longitude;
    private String latitude;
    /**
     * authNoReason is an independent field; nothing in this class clears or sets it when other
     * fields change.
     */
    private String authNoReason;

    /**
     * Getters return the stored reference directly with no defaulting, so null reaches the caller
     * unchanged.
     */
    public String getActualWeight() {
        return actualWeight;
    }

    public String getAuthNoReason() {
        return authNoReason;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyId() {
        return countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getHeightSize() {
        return heightSize;
    }

    public String getIdCode() {
        return idCode;
    }

    public String getIdImg() {
        return idImg;
    }

    public String getIdImgPicFullUrl() {
        return idImgPicFullUrl;
    }

    public String getIsSideDoor() {
        return isSideDoor;
    }

    public String getIsTail() {
        return isTail;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLengthSize() {
        return lengthSize;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getUseRange() {
        return useRange;
    }

    public String getUseRangeName() {
        return useRangeName;
    }

    public String getVehicleAddress() {
        return vehicleAddress;
    }

    public String getVehicleHeadImg() {
        return vehicleHeadImg;
    }

    public String getVehicleHeadImgPicFullUrl() {
        return vehicleHeadImgPicFullUrl;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVehicleModelName() {
        return vehicleModelName;
    }

    public String getVehicleOwnBill() {
        return vehicleOwnBill;
    }

    public String getVehicleOwnName() {
        return vehicleOwnName;
    }

    public String getVehicleTailImg() {
        return vehicleTailImg;
    }

    public String getVehicleTailImgPicFullUrl() {
        return vehicleTailImgPicFullUrl;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public String getWidthSize() {
        return widthSize;
    }

    /**
     * Setters only assign; they accept null or empty strings and never validate, trim or
     * normalise.
     */
    public void setActualWeight(String actualWeight) {
        this.actualWeight = actualWeight;
    }

    public void setAuthNoReason(String authNoReason) {
        this.authNoReason = authNoReason;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setHeightSize(String heightSize) {
        this.heightSize = heightSize;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public void setIdImg(String idImg) {
        this.idImg = idImg;
    }

    public void setIdImgPicFullUrl(String idImgPicFullUrl) {
        this.idImgPicFullUrl = idImgPicFullUrl;
    }

    public void setIsSideDoor(String isSideDoor) {
        this.isSideDoor = isSideDoor;
    }

    public void setIsTail(String isTail) {
        this.isTail = isTail;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLengthSize(String lengthSize) {
        this.lengthSize = lengthSize;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setUseRange(String useRange) {
        this.useRange = useRange;
    }

    public void setUseRangeName(String useRangeName) {
        this.useRangeName = useRangeName;
    }

    public void setVehicleAddress(String vehicleAddress) {
        this.vehicleAddress = vehicleAddress;
    }

    public void setVehicleHeadImg(String vehicleHeadImg) {
        this.vehicleHeadImg = vehicleHeadImg;
    }

    public void setVehicleHeadImgPicFullUrl(String vehicleHeadImgPicFullUrl) {
        this.vehicleHeadImgPicFullUrl = vehicleHeadImgPicFullUrl;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public void setVehicleOwnBill(String vehicleOwnBill) {
        this.vehicleOwnBill = vehicleOwnBill;
    }

    public void setVehicleOwnName(String vehicleOwnName) {
        this.vehicleOwnName = vehicleOwnName;
    }

    public void setVehicleTailImg(String vehicleTailImg) {
        this.vehicleTailImg = vehicleTailImg;
    }

    public void setVehicleTailImgPicFullUrl(String vehicleTailImgPicFullUrl) {
        this.vehicleTailImgPicFullUrl = vehicleTailImgPicFullUrl;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }

    public void setWidthSize(String widthSize) {
        this.widthSize = widthSize;
    }
}
