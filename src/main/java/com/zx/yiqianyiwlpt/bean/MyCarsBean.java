/*
 * Holds one page of vehicle list results: `content` wraps a MyCarsContentBean whose items list
 * holds MyCarsItemBean rows, along with a page number, a total count and a has-next flag. Both
 * nested classes are non-static inner classes, so every instance belongs to an enclosing
 * MyCarsBean and must be created through it. The item class exposes its fields publicly and also
 * through getters and setters, and all accessors simply read or write those fields.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

public class MyCarsBean extends BaseResponseBean {
    /**
     * Public as well as wrapped by accessors; it is null until assigned, so getContent() callers
     * should check it before reading items.
     */
    public MyCarsContentBean content;

    public MyCarsContentBean getContent() {
        return content;
    }

    public void setContent(MyCarsContentBean content) {
        this.content = content;
    }
    public class MyCarsContentBean{
        /**
         * The setter stores the given list reference directly; the field is null when never set,
         * and an empty list and a null one are distinct cases.
         */
        private List<MyCarsItemBean> items;//	后端数据集合
        /**
         * page and totalNum default to 0 and hasNext to false, so an unfilled content object looks
         * like an empty last page.
         */
        private int page;//	当前页码
        private int totalNum;//	总记录数
        private boolean hasNext;//	是否有下一页

        public List<MyCarsItemBean> getItems() {
            return items;
        }

        public int getPage() {
            return page;
        }

        public int getTotalNum() {
            return totalNum;
        }

        /**
         * The boolean getter follows the isX naming, so the bean property derived from it is
         * hasNext.
         */
        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public void setItems(List<MyCarsItemBean> items) {
            this.items = items;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }

    public class MyCarsItemBean{
        /**
         * id is the only field in MyCarsItemBean with an initializer: it starts as "" while every
         * other field starts as null, so an unset id and an unset plateNumber behave differently
         * in null checks.
         */
        public String id="";
        public String vehicleId ;
        /**
         * Fields are public as well as exposed by getters and setters; direct assignment skips the
         * setters, but since they contain no logic the effect is the same.
         */
        public String driverBill ;//	承运人手机号
        public String driverName ;//	承运人名称
        public String plateNumber ;//	车牌号码
        public String vehicleOwnBill ;//	车主手机号码
        public String vehicleTypeName ;//	车型
        public String vehicleModelName;//	车长
        public String actualWeight ;//	核定载重量
        public String vehicleHeadImgPicFullUrl ;//	头像全路径
        /**
         * authState, authStateName and displayStateName are three independent Strings; nothing
         * here derives one from another.
         */
        public String authState ;//	认证状态
        public String authStateName ;//	认证状态名称
        public String displayStateName ;//	显示的状态
        public String lockId ;//	用车锁ID
        public String ownVehicle ;//	车辆归属
        public String dataSource ;//	数据来源
        public String getActualWeight() {
            return actualWeight;
        }

        public String getAuthState() {
            return authState;
        }

        public String getAuthStateName() {
            return authStateName;
        }

        public String getDataSource() {
            return dataSource;
        }

        public String getDisplayStateName() {
            return displayStateName;
        }

        public String getDriverBill() {
            return driverBill;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getId() {
            return id;
        }

        public String getLockId() {
            return lockId;
        }

        public String getOwnVehicle() {
            return ownVehicle;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getVehicleHeadImgPicFullUrl() {
            return vehicleHeadImgPicFullUrl;
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public String getVehicleModelName() {
            return vehicleModelName;
        }

        public String getVehicleOwnBill() {
            return vehicleOwnBill;
        }

        public String getVehicleTypeName() {
            return vehicleTypeName;
        }

        public void setActualWeight(String actualWeight) {
            this.actualWeight = actualWeight;
        }

        public void setAuthState(String authState) {
            this.authState = authState;
        }

        public void setAuthStateName(String authStateName) {
            this.authStateName = authStateName;
        }

        public void setDataSource(String dataSource) {
            this.dataSource = dataSource;
        }

        public void setDisplayStateName(String displayStateName) {
            this.displayStateName = displayStateName;
        }

        public void setDriverBill(String driverBill) {
            this.driverBill = driverBill;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLockId(String lockId) {
            this.lockId = lockId;
        }

        public void setOwnVehicle(String ownVehicle) {
            this.ownVehicle = ownVehicle;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public void setVehicleHeadImgPicFullUrl(String vehicleHeadImgPicFullUrl) {
            this.vehicleHeadImgPicFullUrl = vehicleHeadImgPicFullUrl;
        }

        public void setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
        }

        public void setVehicleModelName(String vehicleModelName) {
            this.vehicleModelName = vehicleModelName;
        }

        public void setVehicleOwnBill(String vehicleOwnBill) {
            this.vehicleOwnBill = vehicleOwnBill;
        }

        public void setVehicleTypeName(String vehicleTypeName) {
            this.vehicleTypeName = vehicleTypeName;
        }
    }
}
