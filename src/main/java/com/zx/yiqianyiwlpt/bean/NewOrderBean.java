/*
 * Holds one page of an order listing. The outer bean carries a single NewOrderItemBean as content,
 * which holds summary values for the page and a list of NewOrderContentBean rows. The types only
 * store and return values through paired getters and setters, with no checks, conversion or
 * computed fields. Any meaning of the values therefore comes from the code that fills and reads
 * them. Both nested types are inner (non-static) classes, so each instance is tied to an enclosing
 * NewOrderBean instance, which code that creates them directly must supply.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

public class NewOrderBean extends BaseResponseBean {
    /**
     * Null until setContent is called, and getContent returns it as is, so callers must check for
     * null before reading the page data.
     */
    private NewOrderItemBean content;

    public NewOrderItemBean getContent() {
        return content;
    }

    public void setContent(NewOrderItemBean content) {
        this.content = content;
    }

    public class NewOrderItemBean {
        private int count;
        private String dateIntervalStr;
        private boolean hasNext;
        private String tenantName;
        /**
         * totalAmount is stored as a String, so summing or comparing it needs parsing by the
         * caller, and nothing here checks its format.
         */
        private String totalAmount;
        private int totalNum;

        public int getCount() {
            return count;
        }

        public String getDateIntervalStr() {
            return dateIntervalStr;
        }

        public List<NewOrderContentBean> getItems() {
            return items;
        }

        public int getPage() {
            return page;
        }

        public String getTenantName() {
            return tenantName;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public int getTotalNum() {
            return totalNum;
        }

        /**
         * These fields are declared after the getters that use them, but field order in a Java
         * class does not affect access. items stays null, not an empty list, until setItems is
         * called.
         */
        private List<NewOrderContentBean> items;
        private int page;

        public boolean isHasNext() {
            return hasNext;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDateIntervalStr(String dateIntervalStr) {
            this.dateIntervalStr = dateIntervalStr;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        /**
         * Keeps the given list itself rather than a copy, so later changes to that list show
         * through getItems.
         */
        public void setItems(List<NewOrderContentBean> items) {
            this.items = items;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setTenantName(String tenantName) {
            this.tenantName = tenantName;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }

    /**
     * Every row value, including amount and endCarDate, is a String stored exactly as set, so
     * numeric or date handling is left to the caller.
     */
    public class NewOrderContentBean {
        private String amount;
        private String driverName;
        private String endCarDate;
        private String feeName;
        private String orderId;
        private String orderNum;
        private String routeName;

        public String getAmount() {
            return amount;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getEndCarDate() {
            return endCarDate;
        }

        public String getFeeName() {
            return feeName;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getRouteName() {
            return routeName;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public void setEndCarDate(String endCarDate) {
            this.endCarDate = endCarDate;
        }

        public void setFeeName(String feeName) {
            this.feeName = feeName;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public void setRouteName(String routeName) {
            this.routeName = routeName;
        }
    }
}
