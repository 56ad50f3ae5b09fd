/*
 * Holds the detail of one finished or dispatched order as a plain data holder. It keeps order,
 * route, contact and vehicle fields as strings, plus two lists: one of goods and one of transport
 * node operations. Values come in only through the setters or by writing the public fields
 * directly, and the getters hand them back unchanged, with no checks or conversion. The class is
 * Serializable, so a filled instance can be serialized only when both lists and every element in
 * them are serializable too.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 历史订单详情   content
 */
public class HistoryOrderDetailContentItemBean implements Serializable {

    private String displayDate;//派单时间
    private String displayDateName;//完成时间
    /**
     * Unlike most fields here, this one and a few others are public, so code can read or change
     * them without the getter or setter.
     */
    public String linkPhone;//联系方式
    public String merchandiser;//业务员
    public String remark;//带车说明
    /**
     * Latitude and longitude are kept as text, so callers must parse them before using them as
     * numbers, and must allow for null when they were never set.
     */
    private String latitude;//纬度
    private String linkBill;//输单联系（电话）
    private String linkManName;//装货联系(收货人)
    private String longitude;//经度
    /**
     * Stays null until setOrdRouteId is called; nothing here ties it to orderNum or routeName.
     */
    private String ordRouteId;//orderRouteId
    public String orderNum;//订单号
    private String plateNumber;//车牌号
    public String receiveCustName;//收货人
    private String routeAddress;//路线地址
    private String routeName;//运输路段
    /**
     * Every vehicle size and weight value is raw text with no unit or range check, so any parsing
     * and unit handling is left to the caller.
     */
    private String vehicleHeight;//高
    private String vehicleLength;//长度
    private String vehicleLoad;//载重
    private String vehicleWeight;//重
    private String vehicleWidth;//宽
    public String workType;//作业类型
    private String workTypeName;//作业类型名称

    /**
     * Null until set; an empty list and a missing list stay distinct, so callers should check for
     * null before iterating.
     */
    private List<GoodsInfoItemBean> goodsInfoArray;//商品信息
    private List<NodeItemBean> nodeOperationArray;//运输节点操作信息


    public String getDisplayDate() {
        return displayDate;
    }

    public String getDisplayDateName() {
        return displayDateName;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list show up in this
     * object.
     */
    public List<GoodsInfoItemBean> getGoodsInfoArray() {
        return goodsInfoArray;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLinkBill() {
        return linkBill;
    }

    public String getLinkManName() {
        return linkManName;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMerchandiser() {
        return merchandiser;
    }

    public List<NodeItemBean> getNodeOperationArray() {
        return nodeOperationArray;
    }

    public String getOrdRouteId() {
        return ordRouteId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getReceiveCustName() {
        return receiveCustName;
    }

    public String getRemark() {
        return remark;
    }

    public String getRouteAddress() {
        return routeAddress;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getVehicleHeight() {
        return vehicleHeight;
    }

    public String getVehicleLength() {
        return vehicleLength;
    }

    public String getVehicleLoad() {
        return vehicleLoad;
    }

    public String getVehicleWeight() {
        return vehicleWeight;
    }

    public String getVehicleWidth() {
        return vehicleWidth;
    }

    public String getWorkType() {
        return workType;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setDisplayDateName(String displayDateName) {
        this.displayDateName = displayDateName;
    }

    /**
     * Stores the given list reference as is, without copying it, so the caller and this object
     * share one list afterwards.
     */
    public void setGoodsInfoArray(List<GoodsInfoItemBean> goodsInfoArray) {
        this.goodsInfoArray = goodsInfoArray;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLinkBill(String linkBill) {
        this.linkBill = linkBill;
    }

    public void setLinkManName(String linkManName) {
        this.linkManName = linkManName;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMerchandiser(String merchandiser) {
        this.merchandiser = merchandiser;
    }

    /**
     * Like setGoodsInfoArray, this keeps the caller's list rather than a copy, and null is
     * accepted.
     */
    public void setNodeOperationArray(List<NodeItemBean> nodeOperationArray) {
        this.nodeOperationArray = nodeOperationArray;
    }

    public void setOrdRouteId(String ordRouteId) {
        this.ordRouteId = ordRouteId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setReceiveCustName(String receiveCustName) {
        this.receiveCustName = receiveCustName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRouteAddress(String routeAddress) {
        this.routeAddress = routeAddress;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setVehicleHeight(String vehicleHeight) {
        this.vehicleHeight = vehicleHeight;
    }

    public void setVehicleLength(String vehicleLength) {
        this.vehicleLength = vehicleLength;
    }

    public void setVehicleLoad(String vehicleLoad) {
        this.vehicleLoad = vehicleLoad;
    }

    public void setVehicleWeight(String vehicleWeight) {
        this.vehicleWeight = vehicleWeight;
    }

    public void setVehicleWidth(String vehicleWidth) {
        this.vehicleWidth = vehicleWidth;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName;
    }
}
