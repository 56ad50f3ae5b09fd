/*
 * Serializable search filter for oil records that holds seven strings: start and end times, each
 * paired with a display name, plus a license plate, an oil number and an oil id. Every field
 * starts as an empty string, so getters return non-null values unless a setter was given null.
 */
package com.zx.yiqianyiwlpt.bean.request;

import java.io.Serializable;

public class OilSearchRequestBean implements Serializable {
    private String endTimeName = "";
    private String endTime = "";
    private String licensePlate = "";
    private String oilNum = "";
    private String oilId = "";
    private String startTime = "";
    private String startTimeName = "";

    /**
     * The field initializers have already set each value to an empty string before this body runs.
     */
    public OilSearchRequestBean() {
    }
    /**
     * Resets six fields to empty strings but leaves oilId as it was, so a cleared filter still
     * carries the previous oil id.
     */
    public void clear(){
        this.endTimeName = "";
        this.endTime = "";
        this.licensePlate = "";
        this.oilNum = "";
        this.startTimeName = "";
        this.startTime = "";

    }

    public String getEndTime() {
        return endTime;
    }

    public String getEndTimeName() {
        return endTimeName;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getOilId() {
        return oilId;
    }

    public String getOilNum() {
        return oilNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartTimeName() {
        return startTimeName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeName(String endTimeName) {
        this.endTimeName = endTimeName;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setOilId(String oilId) {
        this.oilId = oilId;
    }

    public void setOilNum(String oilNum) {
        this.oilNum = oilNum;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeName(String startTimeName) {
        this.startTimeName = startTimeName;
    }
}
