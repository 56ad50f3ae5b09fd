/*
 * Models a paged list response: the outer bean holds a NotWithItemsBean as content, which carries
 * paging values, a start date and a list of NotWithConetentBean rows. Each row keeps its names,
 * dates and money values as Strings exactly as set, and nothing here parses or checks them. The
 * nested types are inner classes, so each instance needs an enclosing NotWithBean.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

public class NotWithBean extends BaseResponseBean {

    /**
     * The field is public as well as having accessors, so code can assign it directly and skip
     * setContent. Both routes write the same field.
     */
    public NotWithItemsBean content;

    public NotWithItemsBean getContent() {
        return content;
    }

    public void setContent(NotWithItemsBean content) {
        this.content = content;
    }

    public class NotWithItemsBean {

        private int count;
        /**
         * Defaults to false, and the int fields to 0, when never set. An unset page therefore
         * reads as having no next page and a count of 0.
         */
        private boolean hasNext;
        /**
         * Null, not an empty list, until setItems is called, so code that loops over getItems
         * needs a null check.
         */
        private List<NotWithConetentBean> items;
        private int page;
        private String startDate;
        private int totalNum;

        public int getCount() {
            return count;
        }

        public List<NotWithConetentBean> getItems() {
            return items;
        }

        public int getPage() {
            return page;
        }

        public String getStartDate() {
            return startDate;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public void setItems(List<NotWithConetentBean> items) {
            this.items = items;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }

    public class NotWithConetentBean {

        private String driverName;
        private String endCarDate;
        /**
         * Money values such as marginBalance and takeAmount are held as text, so arithmetic on
         * them requires parsing by the caller.
         */
        private String marginBalance;
        private String orderId;
        private String orderNum;
        private String remark;
        private String takeAmount;
        private String tenantName;

        public String getDriverName() {
            return driverName;
        }

        public String getEndCarDate() {
            return endCarDate;
        }

        public String getMarginBalance() {
            return marginBalance;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getRemark() {
            return remark;
        }

        public String getTakeAmount() {
            return takeAmount;
        }

        public String getTenantName() {
            return tenantName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public void setEndCarDate(String endCarDate) {
            this.endCarDate = endCarDate;
        }

        public void setMarginBalance(String marginBalance) {
            this.marginBalance = marginBalance;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setTakeAmount(String takeAmount) {
            this.takeAmount = takeAmount;
        }

        public void setTenantName(String tenantName) {
            this.tenantName = tenantName;
        }
    }
}
