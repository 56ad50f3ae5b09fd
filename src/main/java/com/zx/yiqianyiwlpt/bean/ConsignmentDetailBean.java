/*
 * Holds one consignment row: text addresses, names, an order number and a remark, plus numeric ids
 * and an order type. It is Serializable, and with no declared serialVersionUID the JVM derives one
 * from the class shape. Changing the fields therefore breaks loading of older serialized
 * instances.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;

public class ConsignmentDetailBean implements Serializable{
    private String beginAddress;
    /**
     * The ids are primitive longs, so an id that was never set reads as 0 rather than null and
     * can't be told apart from a real 0.
     */
    private long custId;
    private String custName;
    private String endAddress;
    private long feeOrderId;
    private String orderNum;
    /**
     * A primitive int defaulting to 0; nothing here limits it to a set of values.
     */
    private int orderType;
    private String remark;
    private long takeCustId;
    private String takeCustName;

    public String getBeginAddress() {
        return beginAddress;
    }

    public long getCustId() {
        return custId;
    }

    public String getCustName() {
        return custName;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public long getFeeOrderId() {
        return feeOrderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getRemark() {
        return remark;
    }

    public long getTakeCustId() {
        return takeCustId;
    }

    public String getTakeCustName() {
        return takeCustName;
    }

    public void setBeginAddress(String beginAddress) {
        this.beginAddress = beginAddress;
    }

    public void setCustId(long custId) {
        this.custId = custId;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setFeeOrderId(long feeOrderId) {
        this.feeOrderId = feeOrderId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTakeCustId(long takeCustId) {
        this.takeCustId = takeCustId;
    }

    public void setTakeCustName(String takeCustName) {
        this.takeCustName = takeCustName;
    }
}
