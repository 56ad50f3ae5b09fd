/*
 * Models a paged list of recharge records. The outer bean wraps an OilRechargeDetailContentBean,
 * whose items list holds OilRechargeDetailItemBean rows alongside hasNext, page and totalNum. Each
 * row stores money, fee, time, state code and state name as Strings, unchanged by any method here.
 * Both nested types are inner classes, so instances belong to an enclosing OilRechargeDetailBean.
 */
package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;
import java.util.List;

public class OilRechargeDetailBean extends BaseResponseBean {
    public OilRechargeDetailContentBean content;

    public OilRechargeDetailContentBean getContent() {
        return content;
    }

    public void setContent(OilRechargeDetailContentBean content) {
        this.content = content;
    }

    public class OilRechargeDetailContentBean {
        /**
         * hasNext, page and totalNum come back as false and 0 when never set, so a caller cannot
         * tell an unset page from an empty first page by these fields alone.
         */
        private boolean hasNext;
        /**
         * Null until setItems is called, and the setter stores the list reference, not a copy.
         */
        private List<OilRechargeDetailItemBean> items;
        private int page;
        private int totalNum;

        public List<OilRechargeDetailItemBean> getItems() {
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

        public void setItems(List<OilRechargeDetailItemBean> items) {
            this.items = items;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }

    /**
     * Fields are public and also have accessors, so both paths read or change the same values.
     * This type declares Serializable while OilRechargeDetailContentBean does not.
     */
    public class OilRechargeDetailItemBean implements Serializable {
        public String licensePlate;
        public String oilNum;
        /**
         * poundage and rechargeMoney are text, so totals built from them need parsing by the
         * caller.
         */
        public String poundage;
        public String rechargeMoney;
        /**
         * The state is kept twice, as rechargeState and rechargeStateName, and nothing here keeps
         * the two in step, so setting one leaves the other unchanged.
         */
        public String rechargeState;
        public String rechargeStateName;
        public String rechargeTime;
        public String tradingFlowNum;
        public String vehicleHeadImgPicFullUrl;

        public String getLicensePlate() {
            return licensePlate;
        }

        public String getOilNum() {
            return oilNum;
        }

        public String getPoundage() {
            return poundage;
        }

        public String getRechargeMoney() {
            return rechargeMoney;
        }

        public String getRechargeState() {
            return rechargeState;
        }

        public String getRechargeStateName() {
            return rechargeStateName;
        }

        public String getRechargeTime() {
            return rechargeTime;
        }

        public String getTradingFlowNum() {
            return tradingFlowNum;
        }

        public String getVehicleHeadImgPicFullUrl() {
            return vehicleHeadImgPicFullUrl;
        }

        public void setLicensePlate(String licensePlate) {
            this.licensePlate = licensePlate;
        }

        public void setOilNum(String oilNum) {
            this.oilNum = oilNum;
        }

        public void setPoundage(String poundage) {
            this.poundage = poundage;
        }

        public void setRechargeMoney(String rechargeMoney) {
            this.rechargeMoney = rechargeMoney;
        }

        public void setRechargeState(String rechargeState) {
            this.rechargeState = rechargeState;
        }

        public void setRechargeStateName(String rechargeStateName) {
            this.rechargeStateName = rechargeStateName;
        }

        public void setRechargeTime(String rechargeTime) {
            this.rechargeTime = rechargeTime;
        }

        public void setTradingFlowNum(String tradingFlowNum) {
            this.tradingFlowNum = tradingFlowNum;
        }

        public void setVehicleHeadImgPicFullUrl(String vehicleHeadImgPicFullUrl) {
            this.vehicleHeadImgPicFullUrl = vehicleHeadImgPicFullUrl;
        }
    }
}
