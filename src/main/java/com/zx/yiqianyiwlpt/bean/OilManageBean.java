/*
 * Represents a paged oil listing response. The outer bean wraps an OilManageContentBean, which
 * holds paging values, a prepayment count and a list of OilManageItemBean rows. All members only
 * store and return what is set. The row type declares Serializable while the content type does
 * not, and both are inner classes bound to an enclosing OilManageBean.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;
import java.util.List;

public class OilManageBean extends BaseResponseBean {
    public OilManageContentBean content;

    public OilManageContentBean getContent() {
        return content;
    }

    public void setContent(OilManageContentBean content) {
        this.content = content;
    }

    public class OilManageContentBean {
        private boolean hasNext;
        private List<OilManageItemBean> items;
        private int page;
        /**
         * Unlike the other fields of this class it is public, and it is a String rather than an
         * int. It can be read or written directly without the accessors, and it needs parsing for
         * arithmetic.
         */
        public String prepaymentCount;
        private int totalNum;

        /**
         * Returns null until setItems is called, and otherwise the very list that was passed in.
         */
        public List<OilManageItemBean> getItems() {
            return items;
        }

        public int getPage() {
            return page;
        }

        public String getPrepaymentCount() {
            return prepaymentCount;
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

        public void setItems(List<OilManageItemBean> items) {
            this.items = items;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPrepaymentCount(String prepaymentCount) {
            this.prepaymentCount = prepaymentCount;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }

    public class OilManageItemBean implements Serializable {
        /**
         * All row fields are public, so the getters and setters below are only optional paths to
         * the same values. Direct assignments and setter calls change one shared field.
         */
        public String driverBill;
        public String driverName;
        public String licensePlate;
        public String oilId;
        public String oilNum;
        public String vehicleHeadImgPicFullUrl;

        public String getDriverBill() {
            return driverBill;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getLicensePlate() {
            return licensePlate;
        }

        public String getOilId() {
            return oilId;
        }

        public String getOilNum() {
            return oilNum;
        }

        public String getVehicleHeadImgPicFullUrl() {
            return vehicleHeadImgPicFullUrl;
        }

        public void setDriverBill(String driverBill) {
            this.driverBill = driverBill;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public void setLicensePlate(String licensePlate) {
            this.licensePlate = licensePlate;
        }

        public void setOilId(String oilId) {
            this.oilId = oilId;
        }

        public void setOilNum(String oilNum) {
            this.oilNum = oilNum;
        }

        public void setVehicleHeadImgPicFullUrl(String vehicleHeadImgPicFullUrl) {
            this.vehicleHeadImgPicFullUrl = vehicleHeadImgPicFullUrl;
        }
    }
}
