/*
 * Holds one page of per-company order totals: the envelope's status and message, a content object
 * with the page's rows and a hasNext flag, and one row object per logistics company. A list screen
 * reads content, appends its items and asks for another page only while isHasNext is true.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

/**
 * Reply of inCode 690038 (total orders per logistics company, paged).
 */
public class TotleOrderBean extends BaseResponseBean {

    /**
     * Null until set; callers check it before reading items.
     */
    private TotleOrderItemsBean content;

    public TotleOrderItemsBean getContent() {
        return content;
    }

    public void setContent(TotleOrderItemsBean content) {
        this.content = content;
    }

    /**
     * One page of rows: items, and hasNext when a later page exists.
     */
    public static class TotleOrderItemsBean {

        /**
         * Stays null if never set; this class puts no empty list in its place.
         */
        private List<TotleOrderContentBean> items;
        /**
         * A primitive, so it reads false when never set.
         */
        private boolean hasNext;

        public List<TotleOrderContentBean> getItems() {
            return items;
        }

        public void setItems(List<TotleOrderContentBean> items) {
            this.items = items;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }
    }

    /**
     * One logistics company's orders: amount in cents, accountPeriod in days, orderNumber and
     * withdrawOrderNumber counts; tenantId opens its order list.
     */
    public static class TotleOrderContentBean {

        /**
         * All seven values are text: amount and accountPeriod need parsing before any sum or
         * comparison, and tenantId stays text too.
         */
        private String dateIntervalStr;
        private String tenantName;
        private String accountPeriod;
        private String orderNumber;
        private String withdrawOrderNumber;
        private String amount;
        private String tenantId;

        public String getDateIntervalStr() {
            return dateIntervalStr;
        }

        public void setDateIntervalStr(String dateIntervalStr) {
            this.dateIntervalStr = dateIntervalStr;
        }

        public String getTenantName() {
            return tenantName;
        }

        public void setTenantName(String tenantName) {
            this.tenantName = tenantName;
        }

        public String getAccountPeriod() {
            return accountPeriod;
        }

        public void setAccountPeriod(String accountPeriod) {
            this.accountPeriod = accountPeriod;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getWithdrawOrderNumber() {
            return withdrawOrderNumber;
        }

        public void setWithdrawOrderNumber(String withdrawOrderNumber) {
            this.withdrawOrderNumber = withdrawOrderNumber;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        /**
         * Returned unchanged; null if the row never had it set.
         */
        public String getTenantId() {
            return tenantId;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }
    }
}
