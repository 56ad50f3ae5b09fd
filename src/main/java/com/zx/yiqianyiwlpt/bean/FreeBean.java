/*
 * Holds a paged response whose content is a list of fee items. FreeBean adds one content field to
 * what BaseResponseBean carries; that content holds the paging values and the item list, and each
 * item is a flat set of String values. Nothing here computes or validates anything: every method
 * only stores or returns a field, so whatever fills these objects decides what the values mean.
 * Both nested classes are inner (non-static) classes, so code that creates them with new needs an
 * enclosing FreeBean instance, written as bean.new FreeContentBean().
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

public class FreeBean extends BaseResponseBean {

    /**
     * Stays null until setContent is called, so callers reading getContent().getItems() must check
     * both levels for null.
     */
    private FreeContentBean content;

    public FreeContentBean getContent() {
        return content;
    }

    public void setContent(FreeContentBean content) {
        this.content = content;
    }

    /**
     * Paging data for one page of items. When never set, page, totalNum and count default to 0 and
     * hasNext defaults to false, so a missing value looks the same as a real zero or false.
     */
    public class FreeContentBean {
        private int page;
        private int totalNum;
        private boolean hasNext;
        private int count;
        /**
         * Holds the list reference exactly as passed to setItems, and getItems returns that same
         * reference. Changes made through getItems are therefore seen by every holder of this
         * object. It is null until set.
         */
        private List<FreeItemsBean> items;
        /**
         * Kept as a String, so any date arithmetic has to parse it first, and its format is
         * whatever the filler supplies.
         */
        private String startDate;

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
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

        /**
         * Named isHasNext so that the boolean field hasNext follows the is-prefix getter
         * convention.
         */
        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<FreeItemsBean> getItems() {
            return items;
        }

        public void setItems(List<FreeItemsBean> items) {
            this.items = items;
        }


    }

    /**
     * One fee entry in which every field is a String, including amount and manageFee. Sums or
     * comparisons need parsing, and the caller has to handle a null or non-numeric value.
     */
    public class FreeItemsBean {

        private String driverName;
        private String orderId;
        private String manageFee;
        private String amount;
        private String batchId;
        private String zeroManageFeeLimit;
        private String routeName;
        private String orderNumber;
        private String billDate;
        private String tenantName;
        private String endCarDate;
        private String orderDispatchType;
        private String feeName;
        private String orderIdStr;
        private String tenantId;
        private String accountPeriod;
        private String orderNum;

        /**
         * Stored separately from billDate and never derived from it, so setting billDate leaves
         * billDateMonth unchanged.
         */
        private String billDateMonth;

        /**
         * A flag held as a String, so checks on it compare text rather than a boolean, and null
         * means it was never set.
         */
        private String isTempBill;

        public String getIsTempBill() {
            return isTempBill;
        }

        public void setIsTempBill(String isTempBill) {
            this.isTempBill = isTempBill;
        }

        public String getBillDate() {
            return billDate;
        }

        public void setBillDate(String billDate) {
            this.billDate = billDate;
        }

        public String getBillDateMonth() {
            return billDateMonth;
        }

        public void setBillDateMonth(String billDateMonth) {
            this.billDateMonth = billDateMonth;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getManageFee() {
            return manageFee;
        }

        public void setManageFee(String manageFee) {
            this.manageFee = manageFee;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getBatchId() {
            return batchId;
        }

        public void setBatchId(String batchId) {
            this.batchId = batchId;
        }

        public String getZeroManageFeeLimit() {
            return zeroManageFeeLimit;
        }

        public void setZeroManageFeeLimit(String zeroManageFeeLimit) {
            this.zeroManageFeeLimit = zeroManageFeeLimit;
        }

        public String getRouteName() {
            return routeName;
        }

        public void setRouteName(String routeName) {
            this.routeName = routeName;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getTenantName() {
            return tenantName;
        }

        public void setTenantName(String tenantName) {
            this.tenantName = tenantName;
        }

        public String getEndCarDate() {
            return endCarDate;
        }

        public void setEndCarDate(String endCarDate) {
            this.endCarDate = endCarDate;
        }

        public String getOrderDispatchType() {
            return orderDispatchType;
        }

        public void setOrderDispatchType(String orderDispatchType) {
            this.orderDispatchType = orderDispatchType;
        }

        public String getFeeName() {
            return feeName;
        }

        public void setFeeName(String feeName) {
            this.feeName = feeName;
        }

        public String getOrderIdStr() {
            return orderIdStr;
        }

        public void setOrderIdStr(String orderIdStr) {
            this.orderIdStr = orderIdStr;
        }

        public String getTenantId() {
            return tenantId;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public String getAccountPeriod() {
            return accountPeriod;
        }

        public void setAccountPeriod(String accountPeriod) {
            this.accountPeriod = accountPeriod;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }
    }
}
