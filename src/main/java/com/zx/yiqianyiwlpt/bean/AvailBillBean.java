/*
 * Models the response for the list of withdrawable bills. The common response fields come from
 * BaseResponseBean, and content carries one page of paging counters plus a list of bill rows. Both
 * nested classes are inner (non-static) classes, so creating one with new needs an enclosing
 * AvailBillBean instance. Every amount and id in a row is a String, matching the sample payloads
 * in the class notes.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

/**
 * 可提现账单列表
 */
public class AvailBillBean extends BaseResponseBean {
    /**
     * Public as well as exposed through the getter and setter. It is null until set, so callers
     * should check it before reading items or counters.
     */
    public AvailBillItemsBean content;

    public AvailBillItemsBean getContent() {
        return content;
    }

    public void setContent(AvailBillItemsBean content) {
        this.content = content;
    }

    /**
     * count : 0
     * items : [{"actualAmount":"可提现余额为0","billDate":"","billNum":"","growthEarnings":"","id":"","manageFee":"","takeAmount":"","withdrawOrderNum":""}]
     * page : 0
     * total_num : 0
     */
    public class AvailBillItemsBean {
        /**
         * The int counters default to 0 and hasNext to false when they are never set, which reads
         * the same as an empty last page.
         */
        private int count;
        private int page;
        private int totalNum;
        private boolean hasNext;
        /**
         * Null until set rather than an empty list, so a loop over it needs a null check first.
         */
        private List<AvailBillContentBean> items;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<AvailBillContentBean> getItems() {
            return items;
        }

        public void setItems(List<AvailBillContentBean> items) {
            this.items = items;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }
    }


    /**
     * actualAmount : 可提现余额为0
     * billDate :
     * billNum :
     * growthEarnings :
     * id :
     * manageFee :
     * takeAmount :
     * withdrawOrderNum :
     */
    public class AvailBillContentBean {
        /**
         * The sample shows actualAmount holding display text when the balance is zero, so it
         * cannot be assumed to parse as a number, and the other fields may be empty strings in
         * that case.
         */
        private String actualAmount;
        private String billDate;
        private String billNum;
        private String growthEarnings;
        private String id;
        private String manageFee;
        private String takeAmount;
        private String withdrawOrderNum;

        public String getActualAmount() {
            return actualAmount;
        }

        public void setActualAmount(String actualAmount) {
            this.actualAmount = actualAmount;
        }

        public String getBillDate() {
            return billDate;
        }

        public void setBillDate(String billDate) {
            this.billDate = billDate;
        }

        public String getBillNum() {
            return billNum;
        }

        public void setBillNum(String billNum) {
            this.billNum = billNum;
        }

        public String getGrowthEarnings() {
            return growthEarnings;
        }

        public void setGrowthEarnings(String growthEarnings) {
            this.growthEarnings = growthEarnings;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getManageFee() {
            return manageFee;
        }

        public void setManageFee(String manageFee) {
            this.manageFee = manageFee;
        }

        public String getTakeAmount() {
            return takeAmount;
        }

        public void setTakeAmount(String takeAmount) {
            this.takeAmount = takeAmount;
        }

        public String getWithdrawOrderNum() {
            return withdrawOrderNum;
        }

        public void setWithdrawOrderNum(String withdrawOrderNum) {
            this.withdrawOrderNum = withdrawOrderNum;
        }
    }

}
