/*
 * Carries the fields of one operation node as text values, plus an array of image names, through
 * getter and setter pairs with no checks or conversion. It implements Serializable, and every
 * field is a String or a String array, which are themselves serializable.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;

public class NodeItemBean implements Serializable {
    private String autoOperType; // 是否自动操作节点
    private String buttonInteractionEnabled;
    private String nodeId;  //节点ID
    private String nodeName;//节点名称
    /**
     * The ordering value is text, so comparing two values as strings places "10" before "2". Parse
     * it first when a numeric order is needed.
     */
    private String nodeOrder;//节点排序值
    private String nodeType;
    private String nodeTypeName;
    private String opDate;
    private String[] opImageArray;//图片名称
    private String orderId;//运单ID
    private String orderRouteId;//运单线路ID
    private String workId;

    public String getAutoOperType() {
        return autoOperType;
    }

    public String getButtonInteractionEnabled() {
        return buttonInteractionEnabled;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodeOrder() {
        return nodeOrder;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getNodeTypeName() {
        return nodeTypeName;
    }

    public String getOpDate() {
        return opDate;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements changes this bean. It
     * is null until setOpImageArray is called.
     */
    public String[] getOpImageArray() {
        return opImageArray;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderRouteId() {
        return orderRouteId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setAutoOperType(String autoOperType) {
        this.autoOperType = autoOperType;
    }

    public void setButtonInteractionEnabled(String buttonInteractionEnabled) {
        this.buttonInteractionEnabled = buttonInteractionEnabled;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setNodeOrder(String nodeOrder) {
        this.nodeOrder = nodeOrder;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public void setNodeTypeName(String nodeTypeName) {
        this.nodeTypeName = nodeTypeName;
    }

    public void setOpDate(String opDate) {
        this.opDate = opDate;
    }

    /**
     * Stores the caller's array reference directly, so later edits to that array are seen through
     * getOpImageArray.
     */
    public void setOpImageArray(String[] opImageArray) {
        this.opImageArray = opImageArray;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderRouteId(String orderRouteId) {
        this.orderRouteId = orderRouteId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }
}
