/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AMapCarInfo): the truck a route is
 * planned for (plate, type, size and load), Parcelable so screens can pass it as an Intent extra.
 */
package com.amap.api.navi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AMapCarInfo implements Parcelable {
    private String carNumber;
    private String carType;
    private String vehicleLoad;
    private String vehicleWeight;
    private String vehicleLength;
    private String vehicleWidth;
    private String vehicleHeight;
    private boolean vehicleLoadSwitch;
    private boolean restriction;

    public AMapCarInfo() {
    }

    protected AMapCarInfo(Parcel in) {
        carNumber = in.readString();
        carType = in.readString();
        vehicleLoad = in.readString();
        vehicleWeight = in.readString();
        vehicleLength = in.readString();
        vehicleWidth = in.readString();
        vehicleHeight = in.readString();
        vehicleLoadSwitch = in.readInt() != 0;
        restriction = in.readInt() != 0;
    }

    public static final Creator<AMapCarInfo> CREATOR = new Creator<AMapCarInfo>() {
        @Override
        public AMapCarInfo createFromParcel(Parcel in) {
            return new AMapCarInfo(in);
        }

        @Override
        public AMapCarInfo[] newArray(int size) {
            return new AMapCarInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carNumber);
        dest.writeString(carType);
        dest.writeString(vehicleLoad);
        dest.writeString(vehicleWeight);
        dest.writeString(vehicleLength);
        dest.writeString(vehicleWidth);
        dest.writeString(vehicleHeight);
        dest.writeInt(vehicleLoadSwitch ? 1 : 0);
        dest.writeInt(restriction ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    /** "0" is a car, "1" a truck in AMap's coding. */
    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getVehicleLoad() {
        return vehicleLoad;
    }

    public void setVehicleLoad(String vehicleLoad) {
        this.vehicleLoad = vehicleLoad;
    }

    public void setVehicleWeight(String vehicleWeight) {
        this.vehicleWeight = vehicleWeight;
    }

    public String getVehicleLength() {
        return vehicleLength;
    }

    public void setVehicleLength(String vehicleLength) {
        this.vehicleLength = vehicleLength;
    }

    public void setVehicleWidth(String vehicleWidth) {
        this.vehicleWidth = vehicleWidth;
    }

    public String getVehicleHeight() {
        return vehicleHeight;
    }

    public void setVehicleHeight(String vehicleHeight) {
        this.vehicleHeight = vehicleHeight;
    }

    /** Whether the load is taken into account when planning. */
    public void setVehicleLoadSwitch(boolean vehicleLoadSwitch) {
        this.vehicleLoadSwitch = vehicleLoadSwitch;
    }

    /** Whether plate-based driving restrictions are taken into account when planning. */
    public void setRestriction(boolean restriction) {
        this.restriction = restriction;
    }

    @Override
    public String toString() {
        return "AMapCarInfo{carNumber=" + carNumber + ", carType=" + carType + ", load=" + vehicleLoad
                + ", weight=" + vehicleWeight + ", length=" + vehicleLength + ", width=" + vehicleWidth
                + ", height=" + vehicleHeight + ", loadSwitch=" + vehicleLoadSwitch
                + ", restriction=" + restriction + "}";
    }
}
