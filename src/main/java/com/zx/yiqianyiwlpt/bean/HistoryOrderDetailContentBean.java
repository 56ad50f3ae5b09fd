/*
 * Carries the full detail of one order as twenty-six String fields plus two lists: the route
 * entries in orderRouteArray and the image strings in images. It implements Serializable, so a
 * whole instance can be written through Java serialization, but this succeeds only if the list
 * implementations and their elements are serializable too. Every accessor only stores or returns
 * its field with no conversion, so state codes, flags, amounts and quantities all stay text.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;
import java.util.List;

public class HistoryOrderDetailContentBean implements Serializable {

    private String custLinkphone;
    /**
     * createDate and dispatchDate are Strings, so any comparison or date math needs parsing in a
     * format this class does not fix.
     */
    private String createDate;
    private String custId;
    /**
     * This flag, like hiddenStartCar, notInteractionEnabled, isBeingTransferred and
     * hasTakeCertificateImg, is a String. Checks must compare text and handle null, which is the
     * value when the field was never set.
     */
    private String isCancelTurnOrder;
    private String orderStateName;
    private String hiddenStartCar;
    private String busiTypeName;
    /**
     * orderState and orderStateName are set separately, and nothing here derives the name from the
     * code, so they can disagree if only one is updated.
     */
    private String orderState;
    /**
     * orderNum and trackingNum are separate values, set independently.
     */
    private String orderNum;
    private String remark;
    private String notInteractionEnabled;
    private String singleTurnId;
    /**
     * goodsWeight, goodsCount and goodsVolume are text. A weight of "12.5", for example, has to be
     * parsed before it can be added to another order's weight, and a null or empty value has to be
     * handled first.
     */
    private String goodsWeight;
    private String orderDispatchType;
    private String custName;
    private String custServiceName;
    private String custServiceBill;
    private String goodsCount;
    private String goodsVolume;
    private String tenantName;
    /**
     * orderAmount is also text, so totals need parsing, and this class never checks its format.
     */
    private String orderAmount;
    private String isBeingTransferred;
    private String dispatchDate;
    private String hasTakeCertificateImg;
    /**
     * A single String with no link to any list of GoodsInfoItemBean; nothing here builds one from
     * the other.
     */
    private String goodsInfoStr;
    private String trackingNum;
    /**
     * Both lists are stored and returned as the same reference that was set, so changes made
     * through a getter reach this object. Each is null until set, so callers must check before
     * iterating.
     */
    private List<HistoryOrderDetailContentItemBean> orderRouteArray;
    private List<String> images;


    public String getCustLinkphone() {
        return custLinkphone;
    }

    public void setCustLinkphone(String custLinkphone) {
        this.custLinkphone = custLinkphone;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getIsCancelTurnOrder() {
        return isCancelTurnOrder;
    }

    public void setIsCancelTurnOrder(String isCancelTurnOrder) {
        this.isCancelTurnOrder = isCancelTurnOrder;
    }

    public String getOrderStateName() {
        return orderStateName;
    }

    public void setOrderStateName(String orderStateName) {
        this.orderStateName = orderStateName;
    }

    public String getHiddenStartCar() {
        return hiddenStartCar;
    }

    public void setHiddenStartCar(String hiddenStartCar) {
        this.hiddenStartCar = hiddenStartCar;
    }

    public String getBusiTypeName() {
        return busiTypeName;
    }

    public void setBusiTypeName(String busiTypeName) {
        this.busiTypeName = busiTypeName;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNotInteractionEnabled() {
        return notInteractionEnabled;
    }

    public void setNotInteractionEnabled(String notInteractionEnabled) {
        this.notInteractionEnabled = notInteractionEnabled;
    }

    public String getSingleTurnId() {
        return singleTurnId;
    }

    public void setSingleTurnId(String singleTurnId) {
        this.singleTurnId = singleTurnId;
    }

    public String getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(String goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public String getOrderDispatchType() {
        return orderDispatchType;
    }

    public void setOrderDispatchType(String orderDispatchType) {
        this.orderDispatchType = orderDispatchType;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustServiceName() {
        return custServiceName;
    }

    public void setCustServiceName(String custServiceName) {
        this.custServiceName = custServiceName;
    }

    public String getCustServiceBill() {
        return custServiceBill;
    }

    public void setCustServiceBill(String custServiceBill) {
        this.custServiceBill = custServiceBill;
    }

    public List<HistoryOrderDetailContentItemBean> getOrderRouteArray() {
        return orderRouteArray;
    }

    public void setOrderRouteArray(List<HistoryOrderDetailContentItemBean> orderRouteArray) {
        this.orderRouteArray = orderRouteArray;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getGoodsVolume() {
        return goodsVolume;
    }

    public void setGoodsVolume(String goodsVolume) {
        this.goodsVolume = goodsVolume;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getIsBeingTransferred() {
        return isBeingTransferred;
    }

    public void setIsBeingTransferred(String isBeingTransferred) {
        this.isBeingTransferred = isBeingTransferred;
    }

    public String getDispatchDate() {
        return dispatchDate;
    }

    public void setDispatchDate(String dispatchDate) {
        this.dispatchDate = dispatchDate;
    }

    public String getHasTakeCertificateImg() {
        return hasTakeCertificateImg;
    }

    public void setHasTakeCertificateImg(String hasTakeCertificateImg) {
        this.hasTakeCertificateImg = hasTakeCertificateImg;
    }

    public String getGoodsInfoStr() {
        return goodsInfoStr;
    }

    public void setGoodsInfoStr(String goodsInfoStr) {
        this.goodsInfoStr = goodsInfoStr;
    }

    public String getTrackingNum() {
        return trackingNum;
    }

    public void setTrackingNum(String trackingNum) {
        this.trackingNum = trackingNum;
    }


    /**
     * Returns the stored list itself, not a copy, so callers that iterate must handle both a null
     * list and an empty one.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }


}
