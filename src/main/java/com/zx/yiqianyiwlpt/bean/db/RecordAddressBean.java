package com.zx.yiqianyiwlpt.bean.db;

/**
 * One GPS point as sent in the gpsList of inCode 601032. time is "yyyy-MM-dd HH:mm:ss";
 * businessType says why it was taken ("1" fix/timer, "2" moved, "3" entering the app, "5" order
 * node). Rows re-sent from the local store also carry content (the log text) and timeStamp (the
 * stored epoch millis, by which the rows are marked posted).
 */
public class RecordAddressBean {

    private String billId;
    private String latitude;
    private String longitude;
    private String currentVehicleId;
    private String time;
    private String businessType;
    private String content;
    private String timeStamp;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCurrentVehicleId() {
        return currentVehicleId;
    }

    public void setCurrentVehicleId(String currentVehicleId) {
        this.currentVehicleId = currentVehicleId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
