/*
 * Flat carrier for one fee entry with the same seventeen String fields as FreeBean.FreeItemsBean,
 * without billDateMonth and isTempBill. It is a top-level class that extends nothing, so it can be
 * created without a FreeBean instance and carries no response-level fields. Each accessor only
 * stores or returns its field; nothing is validated or converted.
 */
package com.zx.yiqianyiwlpt.bean;

public class FreeTwoBean {

    private String driverName;
    private String orderId;
    /**
     * manageFee and amount are Strings, so any sum or comparison must parse them, and a null or
     * empty value is passed through unchanged.
     */
    private String manageFee;
    private String amount;
    private String batchId;
    /**
     * Held as text like every other field. Nothing here relates it to manageFee, so any rule
     * between the two lives in the code that reads them.
     */
    private String zeroManageFeeLimit;
    private String routeName;
    private String orderNumber;
    private String tenantName;
    private String endCarDate;
    private String orderDispatchType;
    private String feeName;
    /**
     * Kept independently of orderId; setting one never updates the other.
     */
    private String orderIdStr;
    private String tenantId;
    /**
     * Free text whose format is whatever the filler supplies.
     */
    private String accountPeriod;
    private String orderNum;
    /**
     * Read and written like the other fields. Because this class has no month or temp-bill field,
     * copying from FreeItemsBean drops billDateMonth and isTempBill.
     */
    private String billDate;

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getManageFee() {
        return manageFee;
    }

    public void setManageFee(String manageFee) {
        this.manageFee = manageFee;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getZeroManageFeeLimit() {
        return zeroManageFeeLimit;
    }

    public void setZeroManageFeeLimit(String zeroManageFeeLimit) {
        this.zeroManageFeeLimit = zeroManageFeeLimit;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getEndCarDate() {
        return endCarDate;
    }

    public void setEndCarDate(String endCarDate) {
        this.endCarDate = endCarDate;
    }

    public String getOrderDispatchType() {
        return orderDispatchType;
    }

    public void setOrderDispatchType(String orderDispatchType) {
        this.orderDispatchType = orderDispatchType;
    }

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public String getOrderIdStr() {
        return orderIdStr;
    }

    public void setOrderIdStr(String orderIdStr) {
        this.orderIdStr = orderIdStr;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAccountPeriod() {
        return accountPeriod;
    }

    public void setAccountPeriod(String accountPeriod) {
        this.accountPeriod = accountPeriod;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}
