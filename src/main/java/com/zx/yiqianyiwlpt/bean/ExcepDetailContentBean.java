/*
 * Holds one exception record's full detail: text fields for ids, names, addresses, status and fee,
 * plus four lists. One list holds ExcepDetailItemsBean entries and three hold plain strings. There
 * is no logic: getters hand back the stored objects and setters store what they are given.
 * Compared with ExcepManageContentBean, it adds the source, destination and midway addresses, the
 * route name, the duty object name and the lists, and it lacks feeType and tenantId.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

public class ExcepDetailContentBean {
    private String batchNum;
    private String createDate;
    private String custName;
    private String destAddress;
    private String dutyObjName;
    private String endWorkName;
    /**
     * exceptionCount and feeAmount are text, so a caller must parse them and handle null or
     * non-numeric values before any arithmetic.
     */
    private String exceptionCount;
    /**
     * Each list is stored and returned by reference without copying, so edits made through a
     * getter change this bean. Every list is null rather than empty until set.
     */
    private List<ExcepDetailItemsBean> exceptionDualArray;
    private List<String> exceptionDualImageArray;
    private String exceptionNum;
    /**
     * exceptionType and exceptionTypeName are two independent fields, as are handleStatus and
     * handleStatusName below; setting one never updates the other.
     */
    private String exceptionType;
    private String exceptionTypeName;
    private String feeAmount;
    private String feeTypeName;
    private String handleStatus;
    private String handleStatusName;
    private List<String> imagesArray;
    /**
     * Kept as plain strings in the order they were set; nothing here sorts them or removes
     * duplicates.
     */
    private List<String> midwayAddressList;
    private String notes;
    /**
     * orderId and orderNum are separate text fields; nothing here ties them together.
     */
    private String orderId;
    private String orderNum;
    private String routeName;
    private String sourceAddress;
    private String tenantName;

    public String getBatchNum() {
        return batchNum;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCustName() {
        return custName;
    }

    public String getDestAddress() {
        return destAddress;
    }

    public String getDutyObjName() {
        return dutyObjName;
    }

    public String getEndWorkName() {
        return endWorkName;
    }

    public String getExceptionCount() {
        return exceptionCount;
    }

    /**
     * Returns the stored list itself, so a caller iterating it must check for null first.
     */
    public List<ExcepDetailItemsBean> getExceptionDualArray() {
        return exceptionDualArray;
    }

    public List<String> getExceptionDualImageArray() {
        return exceptionDualImageArray;
    }

    public String getExceptionNum() {
        return exceptionNum;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public String getExceptionTypeName() {
        return exceptionTypeName;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public String getFeeTypeName() {
        return feeTypeName;
    }

    public String getHandleStatus() {
        return handleStatus;
    }

    public String getHandleStatusName() {
        return handleStatusName;
    }

    public List<String> getImagesArray() {
        return imagesArray;
    }

    public List<String> getMidwayAddressList() {
        return midwayAddressList;
    }

    public String getNotes() {
        return notes;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setDestAddress(String destAddress) {
        this.destAddress = destAddress;
    }

    public void setDutyObjName(String dutyObjName) {
        this.dutyObjName = dutyObjName;
    }

    public void setEndWorkName(String endWorkName) {
        this.endWorkName = endWorkName;
    }

    public void setExceptionCount(String exceptionCount) {
        this.exceptionCount = exceptionCount;
    }

    public void setExceptionDualArray(List<ExcepDetailItemsBean> exceptionDualArray) {
        this.exceptionDualArray = exceptionDualArray;
    }

    public void setExceptionDualImageArray(List<String> exceptionDualImageArray) {
        this.exceptionDualImageArray = exceptionDualImageArray;
    }

    public void setExceptionNum(String exceptionNum) {
        this.exceptionNum = exceptionNum;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public void setExceptionTypeName(String exceptionTypeName) {
        this.exceptionTypeName = exceptionTypeName;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    public void setFeeTypeName(String feeTypeName) {
        this.feeTypeName = feeTypeName;
    }

    public void setHandleStatus(String handleStatus) {
        this.handleStatus = handleStatus;
    }

    public void setHandleStatusName(String handleStatusName) {
        this.handleStatusName = handleStatusName;
    }

    public void setImagesArray(List<String> imagesArray) {
        this.imagesArray = imagesArray;
    }

    public void setMidwayAddressList(List<String> midwayAddressList) {
        this.midwayAddressList = midwayAddressList;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
}
