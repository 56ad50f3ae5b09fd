/*
 * Holds one bid order's detail as plain text fields plus a list of route entries, with no logic
 * beyond get, set and toString. Every scalar, including the count, weight, volume and amount, is a
 * String. Callers must therefore parse those values themselves and cope with null or non-numeric
 * text. The class is Serializable, so an instance can be passed whole through Java serialization.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * With no declared serialVersionUID, Java derives one from the class shape, so adding, removing or
 * retyping a field makes previously serialized instances fail to load.
 */
public class BidOrderDetailContentItemBean implements Serializable{
    private String dispatchDate;
    /**
     * The count, volume, weight and amount fields that follow are stored as text exactly as set;
     * no unit or number format is enforced here.
     */
    private String goodsCount;
    private String goodsInfoStr;
    private String goodsVolume;
    private String goodsWeight;
    private String orderAmount;
    private String orderNum;
    /**
     * The list is stored by reference with no copy, so a caller that changes it changes this bean.
     * For serialization to succeed, every element must itself be serializable; a null list
     * serializes as null.
     */
    private List<OrderRouteItemBean> orderRouteArray;
    private String orderState;
    private String orderStateName;
    private String remark;
    private String takeDate;
    private String tenantName;
    private String trackingNum;
    private String vehicleTypeModel;

    public String getDispatchDate() {
        return dispatchDate;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public String getGoodsInfoStr() {
        return goodsInfoStr;
    }

    public String getGoodsVolume() {
        return goodsVolume;
    }

    public String getGoodsWeight() {
        return goodsWeight;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderNum() {
        return orderNum;
    }

    /**
     * Returns the held list itself, not a copy, and returns null if it was never set.
     */
    public List<OrderRouteItemBean> getOrderRouteArray() {
        return orderRouteArray;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getOrderStateName() {
        return orderStateName;
    }

    public String getRemark() {
        return remark;
    }

    public String getTakeDate() {
        return takeDate;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getTrackingNum() {
        return trackingNum;
    }

    public String getVehicleTypeModel() {
        return vehicleTypeModel;
    }

    public void setDispatchDate(String dispatchDate) {
        this.dispatchDate = dispatchDate;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsInfoStr(String goodsInfoStr) {
        this.goodsInfoStr = goodsInfoStr;
    }

    public void setGoodsVolume(String goodsVolume) {
        this.goodsVolume = goodsVolume;
    }

    public void setGoodsWeight(String goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderRouteArray(List<OrderRouteItemBean> orderRouteArray) {
        this.orderRouteArray = orderRouteArray;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setOrderStateName(String orderStateName) {
        this.orderStateName = orderStateName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTakeDate(String takeDate) {
        this.takeDate = takeDate;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public void setTrackingNum(String trackingNum) {
        this.trackingNum = trackingNum;
    }

    public void setVehicleTypeModel(String vehicleTypeModel) {
        this.vehicleTypeModel = vehicleTypeModel;
    }

    /**
     * Builds a debug string by concatenation: null fields print as "null", and the route list
     * prints through its own toString and so through each element's toString. goodsInfoStr is
     * printed last rather than in declaration order.
     */
    @Override
    public String toString() {
        return "BidOrderDetailContentItemBean{" +
                "dispatchDate='" + dispatchDate + '\'' +
                ", goodsCount='" + goodsCount + '\'' +
                ", goodsVolume='" + goodsVolume + '\'' +
                ", goodsWeight='" + goodsWeight + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", orderRouteArray=" + orderRouteArray +
                ", orderState='" + orderState + '\'' +
                ", orderStateName='" + orderStateName + '\'' +
                ", remark='" + remark + '\'' +
                ", takeDate='" + takeDate + '\'' +
                ", tenantName='" + tenantName + '\'' +
                ", goodsInfoStr='" + goodsInfoStr + '\'' +
                '}';
    }
}
