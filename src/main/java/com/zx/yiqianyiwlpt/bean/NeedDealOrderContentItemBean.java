/*
 * Describes one order row as 32 String fields, each with a getter placed directly before its
 * setter, and no other behaviour. Dates, amounts, counts and flags all stay text. Formatting and
 * parsing are left to callers, as is any agreement between related fields such as orderState and
 * orderStateName.
 */
package com.zx.yiqianyiwlpt.bean;

public class NeedDealOrderContentItemBean {

    /**
     * No field has an initializer, so every getter returns null until its setter runs.
     */
    private String routeName;
    private String driverBill;
    /**
     * taskCount, goodsWeight, goodsCount and goodsVolume hold numbers as text; a caller summing
     * weights must parse each value and decide how to treat null or empty strings.
     */
    private String taskCount;
    private String goodsWeight;
    private String goodsCount;
    /**
     * takeDate, taskStartDate, taskEndDate and dispatchDate are plain Strings with no enforced
     * format, so sorting them as text matches time order only if every value uses the same
     * fixed-width layout.
     */
    private String takeDate;
    /**
     * orderState and orderStateName are separate fields; setting one leaves the other as it was.
     */
    private String orderState;
    private String destAddress;
    /**
     * orderId and orderNum are distinct fields and neither is derived from the other here.
     */
    private String orderId;
    /**
     * isBeingTransferred and isEmergency are flags stored as Strings, so tests must compare text,
     * and null means the flag was never filled.
     */
    private String isBeingTransferred;
    private String goodsVolume;
    private String busiTypeName;
    private String driverName;
    private String plateNumber;
    private String objType;
    private String orderNum;
    private String orderStateName;
    private String remark;
    private String custLinkphone;
    /**
     * Only the ...Name forms exist here, with no vehicleType or vehicleModel field beside them,
     * unlike ModifyCarsContentBean.
     */
    private String vehicleTypeName;
    private String vehicleModelName;
    private String isEmergency;
    /**
     * tenantLinkBill, custLinkphone and driverBill are three independent contact strings; no
     * getter falls back from one to another when a value is null.
     */
    private String tenantLinkBill;
    private String orderDispatchType;
    private String custName;
    private String taskStartDate;
    private String sourceAddress;
    private String tenantName;
    private String transactionName;
    /**
     * orderAmount is text per row; the page total in NeedDealOrderContentBean.totalOrderAmount is
     * a separate String and is not computed from these values here.
     */
    private String orderAmount;
    private String taskEndDate;
    private String dispatchDate;

    /**
     * Getters hand back the stored String directly, with no default substituted for null.
     */
    public String getRouteName() {
        return routeName;
    }

    /**
     * Setters assign the given value as is, accepting null or empty strings without checks.
     */
    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getDriverBill() {
        return driverBill;
    }

    public void setDriverBill(String driverBill) {
        this.driverBill = driverBill;
    }

    public String getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(String taskCount) {
        this.taskCount = taskCount;
    }

    public String getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(String goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getTakeDate() {
        return takeDate;
    }

    public void setTakeDate(String takeDate) {
        this.takeDate = takeDate;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getDestAddress() {
        return destAddress;
    }

    public void setDestAddress(String destAddress) {
        this.destAddress = destAddress;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getIsBeingTransferred() {
        return isBeingTransferred;
    }

    public void setIsBeingTransferred(String isBeingTransferred) {
        this.isBeingTransferred = isBeingTransferred;
    }

    public String getGoodsVolume() {
        return goodsVolume;
    }

    public void setGoodsVolume(String goodsVolume) {
        this.goodsVolume = goodsVolume;
    }

    public String getBusiTypeName() {
        return busiTypeName;
    }

    public void setBusiTypeName(String busiTypeName) {
        this.busiTypeName = busiTypeName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderStateName() {
        return orderStateName;
    }

    public void setOrderStateName(String orderStateName) {
        this.orderStateName = orderStateName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCustLinkphone() {
        return custLinkphone;
    }

    public void setCustLinkphone(String custLinkphone) {
        this.custLinkphone = custLinkphone;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }

    public String getVehicleModelName() {
        return vehicleModelName;
    }

    public void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public String getIsEmergency() {
        return isEmergency;
    }

    public void setIsEmergency(String isEmergency) {
        this.isEmergency = isEmergency;
    }

    public String getTenantLinkBill() {
        return tenantLinkBill;
    }

    public void setTenantLinkBill(String tenantLinkBill) {
        this.tenantLinkBill = tenantLinkBill;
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

    public String getTaskStartDate() {
        return taskStartDate;
    }

    public void setTaskStartDate(String taskStartDate) {
        this.taskStartDate = taskStartDate;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getTaskEndDate() {
        return taskEndDate;
    }

    public void setTaskEndDate(String taskEndDate) {
        this.taskEndDate = taskEndDate;
    }

    public String getDispatchDate() {
        return dispatchDate;
    }

    public void setDispatchDate(String dispatchDate) {
        this.dispatchDate = dispatchDate;
    }
}
