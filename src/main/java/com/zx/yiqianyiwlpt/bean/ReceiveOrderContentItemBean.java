/*
 * A flat record in which every field is a String, each with a getter that returns it and a setter
 * that replaces it; nothing is computed, parsed or checked. Amounts, counts, dates and fields
 * named like flags all stay as text, so any arithmetic, date handling or flag test happens in the
 * code that reads them.
 */
package com.zx.yiqianyiwlpt.bean;

public class ReceiveOrderContentItemBean {
    /**
     * Starts as null, like every field here, and a getter on an unset field returns null. Callers
     * that display or compare values must handle that.
     */
    private String batchNum;

    public String getBatchNum() {
        return batchNum;
    }

    public String getBatchOrderId() {
        return batchOrderId;
    }

    public String getBusiTypeName() {
        return busiTypeName;
    }

    public String getCustLinkphone() {
        return custLinkphone;
    }

    public String getCustName() {
        return custName;
    }

    public String getDestAddress() {
        return destAddress;
    }

    public String getDispatchDate() {
        return dispatchDate;
    }

    /**
     * A String, not a boolean. A test written as literal.equals(getIsBeingTransferred()) returns
     * false when the field is null, while getIsBeingTransferred().equals(literal) throws
     * NullPointerException.
     */
    public String getIsBeingTransferred() {
        return isBeingTransferred;
    }

    /**
     * Follows the same String-typed flag pattern as isBeingTransferred; nothing here limits which
     * values may be stored.
     */
    public String getIsEmergency() {
        return isEmergency;
    }

    /**
     * Counts are Strings, so comparing two of them with compareTo orders them as text: "10" sorts
     * before "9".
     */
    public String getNotTakeTaskCount() {
        return notTakeTaskCount;
    }

    public String getObjType() {
        return objType;
    }

    /**
     * The amount is text, and turning it into a number is left to the reader. new
     * BigDecimal(value) parses it exactly, while Double.parseDouble may round it (for example
     * "0.1"), and both throw on null.
     */
    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public String getOrderDispatchType() {
        return orderDispatchType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    /**
     * orderState and orderStateName are stored separately, and nothing keeps them consistent;
     * setting one leaves the other unchanged.
     */
    public String getOrderState() {
        return orderState;
    }

    public String getOrderStateName() {
        return orderStateName;
    }

    public String getRemark() {
        return remark;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public String getTakeDate() {
        return takeDate;
    }

    public String getTaskCount() {
        return taskCount;
    }

    public String getTaskEndDate() {
        return taskEndDate;
    }

    /**
     * Start and end dates are unparsed text, so nothing ensures the end follows the start.
     * Comparing them as Strings orders them correctly only if both use one fixed-width format.
     */
    public String getTaskStartDate() {
        return taskStartDate;
    }

    public String getTenantLinkBill() {
        return tenantLinkBill;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public String getVehicleCount() {
        return vehicleCount;
    }

    public String getVehicleModelName() {
        return vehicleModelName;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    /**
     * These declarations, with the ones at the end of the class, make up the full record.
     * Splitting them around the methods has no effect.
     */
    private String batchOrderId;
    private String busiTypeName;
    private String custLinkphone;
    private String custName;
    private String destAddress;
    private String dispatchDate;
    private String isBeingTransferred;
    private String isEmergency;
    private String notTakeTaskCount;
    private String objType;
    private String orderAmount;
    private String orderCount;
    private String orderDispatchType;
    private String orderId;
    private String orderNum;
    private String orderState;
    private String orderStateName;
    private String remark;

    /**
     * Each setter overwrites its field with whatever it receives, so passing null clears a value.
     */
    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public void setBatchOrderId(String batchOrderId) {
        this.batchOrderId = batchOrderId;
    }

    public void setBusiTypeName(String busiTypeName) {
        this.busiTypeName = busiTypeName;
    }

    public void setCustLinkphone(String custLinkphone) {
        this.custLinkphone = custLinkphone;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setDestAddress(String destAddress) {
        this.destAddress = destAddress;
    }

    public void setDispatchDate(String dispatchDate) {
        this.dispatchDate = dispatchDate;
    }

    public void setIsBeingTransferred(String isBeingTransferred) {
        this.isBeingTransferred = isBeingTransferred;
    }

    public void setIsEmergency(String isEmergency) {
        this.isEmergency = isEmergency;
    }

    public void setNotTakeTaskCount(String notTakeTaskCount) {
        this.notTakeTaskCount = notTakeTaskCount;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public void setOrderDispatchType(String orderDispatchType) {
        this.orderDispatchType = orderDispatchType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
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

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public void setTakeDate(String takeDate) {
        this.takeDate = takeDate;
    }

    public void setTaskCount(String taskCount) {
        this.taskCount = taskCount;
    }

    public void setTaskEndDate(String taskEndDate) {
        this.taskEndDate = taskEndDate;
    }

    public void setTaskStartDate(String taskStartDate) {
        this.taskStartDate = taskStartDate;
    }

    public void setTenantLinkBill(String tenantLinkBill) {
        this.tenantLinkBill = tenantLinkBill;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public void setVehicleCount(String vehicleCount) {
        this.vehicleCount = vehicleCount;
    }

    public void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }

    private String routeName;
    private String sourceAddress;
    private String takeDate;
    private String taskCount;
    private String taskEndDate;
    private String taskStartDate;
    private String tenantLinkBill;
    private String tenantName;
    private String transactionName;
    private String vehicleCount;
    private String vehicleModelName;
    private String vehicleTypeName;
}
