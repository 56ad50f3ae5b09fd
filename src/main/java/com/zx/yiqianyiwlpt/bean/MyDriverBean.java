/*
 * Holds one page of driver rows: `content` wraps a MyDriverContentBean with an items list of
 * MyDriverItemBean plus page, total count and has-next fields. Both nested types are non-static
 * inner classes, so their instances need an enclosing MyDriverBean. The accessors only read and
 * write fields.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

public class MyDriverBean extends BaseResponseBean {
    /**
     * Public and also behind getContent/setContent; both paths touch the same field, which is null
     * until set.
     */
    public MyDriverContentBean content;

    public MyDriverContentBean getContent() {
        return content;
    }

    public void setContent(MyDriverContentBean content) {
        this.content = content;
    }

    public class MyDriverContentBean{
        /**
         * items keeps the exact list reference passed in; page and totalNum default to 0 and
         * hasNext to false when never set.
         */
        private List<MyDriverItemBean> items;
        private int page;
        private int totalNum;
        private boolean hasNext;

        public List<MyDriverItemBean> getItems() {
            return items;
        }

        public int getPage() {
            return page;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public void setItems(List<MyDriverItemBean> items) {
            this.items = items;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }
    public class MyDriverItemBean{
        /**
         * Unlike the car item bean, every field here is private and has no initializer, so each
         * getter returns null until its setter runs.
         */
        private String driverBill;
        private String driverName;
        private String plateNumber;//车牌号
        private String vehicleId;//车辆id
        /**
         * driverId, id and vehicleId are separate fields; nothing here ties a row's id to its
         * driverId.
         */
        private String driverId;//承运人id
        private String driverStateName;//承运人状态
        private String headImgPicFullUrl;//头像
        private String id;
        /**
         * isAuthBid is a String rather than a boolean, so checks compare text, and null means
         * unset.
         */
        private String isAuthBid;//司机认证状态

        public String getDriverBill() {
            return driverBill;
        }

        public String getDriverId() {
            return driverId;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getDriverStateName() {
            return driverStateName;
        }

        public String getHeadImgPicFullUrl() {
            return headImgPicFullUrl;
        }

        public String getId() {
            return id;
        }

        public String getIsAuthBid() {
            return isAuthBid;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public void setDriverBill(String driverBill) {
            this.driverBill = driverBill;
        }

        public void setDriverId(String driverId) {
            this.driverId = driverId;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public void setDriverStateName(String driverStateName) {
            this.driverStateName = driverStateName;
        }

        public void setHeadImgPicFullUrl(String headImgPicFullUrl) {
            this.headImgPicFullUrl = headImgPicFullUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsAuthBid(String isAuthBid) {
            this.isAuthBid = isAuthBid;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public void setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
        }
    }
}
