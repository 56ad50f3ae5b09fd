/*
 * A serializable record of one detail entry: mostly String fields, plus a list of String images
 * and a list of OrderRouteItemArray entries, each with a plain getter and setter and no parsing or
 * checks. Java serialization writes every non-transient field, so both lists and their elements
 * must also be serializable at run time, or writeObject throws NotSerializableException.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;
import java.util.List;

public class ReceiveOrderDetailContentItemBean implements Serializable{
    /**
     * Every field starts as null and each getter returns it unchanged, so callers must allow for
     * absent values.
     */
    private String busiTypeName;

    public String getBusiTypeName() {
        return busiTypeName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCustId() {
        return custId;
    }

    public String getCustLinkphone() {
        return custLinkphone;
    }

    public String getCustName() {
        return custName;
    }

    public String getCustServiceBill() {
        return custServiceBill;
    }

    public String getCustServiceName() {
        return custServiceName;
    }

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

    /**
     * A String, not a boolean, so tests on it are text comparisons. Nothing here ties it to the
     * contents of the images list.
     */
    public String getHasTakeCertificateImg() {
        return hasTakeCertificateImg;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object's state. A
     * never-set list is null, not empty.
     */
    public List<String> getImages() {
        return images;
    }

    public String getIsBeingTransferred() {
        return isBeingTransferred;
    }

    /**
     * The amount is kept as text. Parsing it with new BigDecimal throws NumberFormatException for
     * non-numeric text and NullPointerException when it is unset.
     */
    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderDispatchType() {
        return orderDispatchType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    /**
     * Each element must be of a serializable class for this object to serialize, and the List does
     * not check that when elements are added.
     */
    public List<OrderRouteItemArray> getOrderRouteArray() {
        return orderRouteArray;
    }

    /**
     * orderState and orderStateName are independent fields, and nothing keeps the name in step
     * with the state.
     */
    public String getOrderState() {
        return orderState;
    }

    public String getOrderStateName() {
        return orderStateName;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getRemark() {
        return remark;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getTrackingNum() {
        return trackingNum;
    }

    public void setBusiTypeName(String busiTypeName) {
        this.busiTypeName = busiTypeName;
    }

    /**
     * Placed between the setters, which has no effect. Dates here are plain text, so ordering or
     * formatting them is up to the reader.
     */
    private String createDate;

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setCustLinkphone(String custLinkphone) {
        this.custLinkphone = custLinkphone;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setCustServiceBill(String custServiceBill) {
        this.custServiceBill = custServiceBill;
    }

    public void setCustServiceName(String custServiceName) {
        this.custServiceName = custServiceName;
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

    public void setHasTakeCertificateImg(String hasTakeCertificateImg) {
        this.hasTakeCertificateImg = hasTakeCertificateImg;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setIsBeingTransferred(String isBeingTransferred) {
        this.isBeingTransferred = isBeingTransferred;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderDispatchType(String orderDispatchType) {
        this.orderDispatchType = orderDispatchType;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Stores the caller's list without copying, so later edits to that list appear through
     * getOrderRouteArray and in any later serialization of this object.
     */
    public void setOrderRouteArray(List<OrderRouteItemArray> orderRouteArray) {
        this.orderRouteArray = orderRouteArray;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setOrderStateName(String orderStateName) {
        this.orderStateName = orderStateName;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public void setTrackingNum(String trackingNum) {
        this.trackingNum = trackingNum;
    }

    private String custId;
    private String custLinkphone;
    private String custName;
    private String custServiceBill;
    private String custServiceName;
    private String dispatchDate;
    private String goodsCount;
    private String goodsInfoStr;
    private String goodsVolume;
    private String goodsWeight;
    private String hasTakeCertificateImg;
    private List<String> images;
    private String isBeingTransferred;
    private String orderAmount;
    private String orderDispatchType;
    private String orderNum;
    private List<OrderRouteItemArray> orderRouteArray;
    private String orderState;
    private String orderStateName;
    private String planNo;
    private String remark;
    private String tenantName;
    private String trackingNum;

}
