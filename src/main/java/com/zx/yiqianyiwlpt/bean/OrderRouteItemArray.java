/*
 * Carries the data for one route point as a Serializable bean: location, contact, vehicle size,
 * order and remark fields as Strings, plus a list of goods entries and a list of NodeItemBean
 * operation nodes. Getters and setters only store and return values, with no parsing, defaults or
 * checks. Some fields are public and others private, so the public ones can also be changed
 * without going through their setters.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes both lists and their elements, which must
 * themselves be serializable at run time. NodeItemBean implements Serializable.
 */
public class OrderRouteItemArray implements Serializable {
    private String displayDate;
    private String displayDateName;
    private List<GoodsInfoItemBean> goodsInfoArray;
    /**
     * Latitude and longitude are text, so a caller must parse both before using them as
     * coordinates. An unset value is null rather than 0.
     */
    private String latitude; // 纬度
    private String linkBill;
    private String linkManName;
    /**
     * linkPhone, merchandiser, orderNum, receiveCustName and remark are public, so code can assign
     * them directly and bypass their setters. Both routes change the same field.
     */
    public String linkPhone;
    private String longitude; // 经度
    public String merchandiser;
    /**
     * Null until setNodeOperationArray is called, so callers iterating the nodes need a null
     * check. The list's order is whatever the setter received.
     */
    private List<NodeItemBean> nodeOperationArray;
    public String orderNum;
    private String plateNumber;
    public String receiveCustName;
    public String remark;
    private String routeAddress;
    private String routeName;
    /**
     * Vehicle dimensions and weights are Strings with no unit attached. Any comparison or
     * arithmetic needs parsing, because a string comparison would order "12" before "9".
     */
    private String vehicleHeight;//车辆型号高度
    private String vehicleLength;//车辆型号长度
    private String vehicleLoad;//车辆型号载重
    private String vehicleWeight;//车辆型号重量
    private String vehicleWidth;//车辆型号宽度
    private String workTypeName;

    public String getDisplayDate() {
        return displayDate;
    }

    public String getDisplayDateName() {
        return displayDateName;
    }

    public List<GoodsInfoItemBean> getGoodsInfoArray() {
        return goodsInfoArray;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLinkBill() {
        return linkBill;
    }

    public String getLinkManName() {
        return linkManName;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMerchandiser() {
        return merchandiser;
    }

    public List<NodeItemBean> getNodeOperationArray() {
        return nodeOperationArray;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getReceiveCustName() {
        return receiveCustName;
    }

    public String getRemark() {
        return remark;
    }

    public String getRouteAddress() {
        return routeAddress;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getVehicleHeight() {
        return vehicleHeight;
    }

    public String getVehicleLength() {
        return vehicleLength;
    }

    public String getVehicleLoad() {
        return vehicleLoad;
    }

    public String getVehicleWeight() {
        return vehicleWeight;
    }

    public String getVehicleWidth() {
        return vehicleWidth;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setDisplayDateName(String displayDateName) {
        this.displayDateName = displayDateName;
    }

    /**
     * Stores the given list reference, not a copy, so edits to that list show through
     * getGoodsInfoArray.
     */
    public void setGoodsInfoArray(List<GoodsInfoItemBean> goodsInfoArray) {
        this.goodsInfoArray = goodsInfoArray;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLinkBill(String linkBill) {
        this.linkBill = linkBill;
    }

    public void setLinkManName(String linkManName) {
        this.linkManName = linkManName;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMerchandiser(String merchandiser) {
        this.merchandiser = merchandiser;
    }

    /**
     * Keeps the caller's list itself, so later additions or removals in it are visible through
     * getNodeOperationArray.
     */
    public void setNodeOperationArray(List<NodeItemBean> nodeOperationArray) {
        this.nodeOperationArray = nodeOperationArray;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setReceiveCustName(String receiveCustName) {
        this.receiveCustName = receiveCustName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRouteAddress(String routeAddress) {
        this.routeAddress = routeAddress;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setVehicleHeight(String vehicleHeight) {
        this.vehicleHeight = vehicleHeight;
    }

    public void setVehicleLength(String vehicleLength) {
        this.vehicleLength = vehicleLength;
    }

    public void setVehicleLoad(String vehicleLoad) {
        this.vehicleLoad = vehicleLoad;
    }

    public void setVehicleWeight(String vehicleWeight) {
        this.vehicleWeight = vehicleWeight;
    }

    public void setVehicleWidth(String vehicleWidth) {
        this.vehicleWidth = vehicleWidth;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName;
    }
}
