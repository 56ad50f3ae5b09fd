/*
 * Holds one exception row of a list page: text fields for batch, order, tenant, type, status, fee
 * and notes, with no logic. The fields it shares with ExcepDetailContentBean use the same names.
 * It adds feeType and tenantId, and it has no addresses, route name or lists.
 */
package com.zx.yiqianyiwlpt.bean;

public class ExcepManageContentBean {
    private String batchNum;
    private String createDate;
    private String custName;
    private String endWorkName;
    /**
     * exceptionCount and feeAmount are text; a caller must parse them and handle null before any
     * sum or comparison, since "10" sorts before "9" as text.
     */
    private String exceptionCount;
    private String exceptionNum;
    /**
     * Each code field here (exceptionType, feeType and handleStatus) sits beside a matching name
     * field. The two are set independently, and nothing keeps them consistent.
     */
    private String exceptionType;
    private String exceptionTypeName;
    private String feeAmount;
    private String feeType;
    private String feeTypeName;
    private String handleStatus;
    private String handleStatusName;
    private String notes;
    /**
     * orderId, orderNum and tenantId are separate text fields; nothing here links them.
     */
    private String orderId;
    private String orderNum;
    private String tenantId;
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

    public String getEndWorkName() {
        return endWorkName;
    }

    public String getExceptionCount() {
        return exceptionCount;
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

    public String getFeeType() {
        return feeType;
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

    public String getNotes() {
        return notes;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getTenantId() {
        return tenantId;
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

    public void setEndWorkName(String endWorkName) {
        this.endWorkName = endWorkName;
    }

    public void setExceptionCount(String exceptionCount) {
        this.exceptionCount = exceptionCount;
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

    public void setFeeType(String feeType) {
        this.feeType = feeType;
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

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
}
