/*
 * A record of twelve String fields, each with a getter and a setter that store and return the
 * value unchanged; nothing is validated or derived.
 */
package com.zx.yiqianyiwlpt.bean;

public class RegistContentBean {
    /**
     * Returns null until the setter runs. The URL fields hold whatever text was stored, with no
     * check that it is a well-formed address.
     */
    public String getBackIdCardUrl() {
        return backIdCardUrl;
    }

    /**
     * credit is a String, so any numeric use needs parsing, and a null value must be handled
     * first.
     */
    public String getCredit() {
        return credit;
    }

    public String getCurrentVehicleId() {
        return currentVehicleId;
    }

    public String getDriveImgPicFullUrl() {
        return driveImgPicFullUrl;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getFrontIdCardUrl() {
        return frontIdCardUrl;
    }

    public String getHeadImgPicFullUrl() {
        return headImgPicFullUrl;
    }

    /**
     * ownVehicle is text, not a boolean, so checks on it are string comparisons that must allow
     * for null.
     */
    public String getOwnVehicle() {
        return ownVehicle;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getUserBill() {
        return userBill;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }



    /**
     * The fields are declared in two groups around the setters, and their placement does not
     * affect behaviour.
     */
    private String backIdCardUrl;
    private String credit;
    private String currentVehicleId;

    public void setBackIdCardUrl(String backIdCardUrl) {
        this.backIdCardUrl = backIdCardUrl;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setCurrentVehicleId(String currentVehicleId) {
        this.currentVehicleId = currentVehicleId;
    }

    public void setDriveImgPicFullUrl(String driveImgPicFullUrl) {
        this.driveImgPicFullUrl = driveImgPicFullUrl;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setFrontIdCardUrl(String frontIdCardUrl) {
        this.frontIdCardUrl = frontIdCardUrl;
    }

    public void setHeadImgPicFullUrl(String headImgPicFullUrl) {
        this.headImgPicFullUrl = headImgPicFullUrl;
    }

    public void setOwnVehicle(String ownVehicle) {
        this.ownVehicle = ownVehicle;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setUserBill(String userBill) {
        this.userBill = userBill;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String driveImgPicFullUrl;
    private String driverId;
    private String frontIdCardUrl;
    private String headImgPicFullUrl;
    private String ownVehicle;
    private String tokenId;
    private String userBill;
    private String userId;
    private String userName;
}
