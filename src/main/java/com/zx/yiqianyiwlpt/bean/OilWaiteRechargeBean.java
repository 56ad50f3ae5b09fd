/*
 * Holds a list response of pending recharge rows. The outer bean wraps an
 * OilWaiteRechargeContentBean with a hasNext flag and a list of OilWaiteRechargeItemBean rows.
 * Unlike the other listing beans here, the content carries no page or total count, only the flag
 * and the list. The nested types are inner classes, so each needs an enclosing
 * OilWaiteRechargeBean.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

public class OilWaiteRechargeBean extends BaseResponseBean {
    public OilWaiteRechargeContentBean content;

    public OilWaiteRechargeContentBean getContent() {
        return content;
    }

    public void setContent(OilWaiteRechargeContentBean content) {
        this.content = content;
    }

    public class OilWaiteRechargeContentBean {
        /**
         * False when never set, which reads the same as the last page.
         */
        private boolean hasNext;
        private List<OilWaiteRechargeItemBean> items;

        public List<OilWaiteRechargeItemBean> getItems() {
            return items;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        /**
         * Stores the given list reference, and getItems returns null until this is called.
         */
        public void setItems(List<OilWaiteRechargeItemBean> items) {
            this.items = items;
        }
    }

    public class OilWaiteRechargeItemBean {
        /**
         * Each row is plain text, including rechargeMoney and rechargeTime, so numeric or date
         * handling is left to the caller.
         */
        private String flowId;
        private String licensePlate;
        private String oilNum;
        private String rechargeMoney;
        private String rechargeTime;
        private String tradingFlowNum;

        public String getFlowId() {
            return flowId;
        }

        public String getLicensePlate() {
            return licensePlate;
        }

        public String getOilNum() {
            return oilNum;
        }

        public String getRechargeMoney() {
            return rechargeMoney;
        }

        public String getRechargeTime() {
            return rechargeTime;
        }

        public String getTradingFlowNum() {
            return tradingFlowNum;
        }

        public void setFlowId(String flowId) {
            this.flowId = flowId;
        }

        public void setLicensePlate(String licensePlate) {
            this.licensePlate = licensePlate;
        }

        public void setOilNum(String oilNum) {
            this.oilNum = oilNum;
        }

        public void setRechargeMoney(String rechargeMoney) {
            this.rechargeMoney = rechargeMoney;
        }

        public void setRechargeTime(String rechargeTime) {
            this.rechargeTime = rechargeTime;
        }

        public void setTradingFlowNum(String tradingFlowNum) {
            this.tradingFlowNum = tradingFlowNum;
        }
    }
}
