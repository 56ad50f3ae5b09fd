/*
 * Models a paged response: this BaseResponseBean subclass carries one content object, which holds
 * paging counters and a list of detail rows. Both nested types are non-static inner classes, so
 * each instance is tied to an enclosing CanWithDetailBean. Outside this class it must be created
 * through one, as in outer.new CanWithDetailItemsBean(). Amounts, dates and ids in a row are all
 * kept as text for the caller to parse.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

/**
 * 可提现明细
 */

public class CanWithDetailBean  extends BaseResponseBean{
    /**
     * Public and also exposed by a getter and setter, so code may read or replace it either way;
     * it is null until set.
     */
    public CanWithDetailItemsBean content;

    public CanWithDetailItemsBean getContent() {
        return content;
    }

    public void setContent(CanWithDetailItemsBean content) {
        this.content = content;
    }

    /**
     * Paging fields default to 0 and false when never set, so an unset page cannot be told apart
     * from page 0 or an empty result. Nothing here checks that hasNext, page, count and totalNum
     * agree with each other or with items.
     */
    public class CanWithDetailItemsBean{
        private int count;
        private boolean hasNext;
        /**
         * Stored and returned by reference with no copy, and null rather than empty if never set.
         */
        private List<CanWithDetailContentBean> items;
        private int page;
        private int totalNum;

        public int getCount() {
            return count;
        }

        public List<CanWithDetailContentBean> getItems() {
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

        public void setCount(int count) {
            this.count = count;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public void setItems(List<CanWithDetailContentBean> items) {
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
     * One detail row. orderId, ordOrdersId and orderNum are three separate text fields, and
     * nothing here links them.
     */
    public class CanWithDetailContentBean {
        private String driverName;
        private String endCarDate;
        private String makeupBatch;
        private String manageRateName;
        private String ordOrdersId;
        private String orderId;
        private String orderNum;
        private String remark;
        /**
         * Text, not a number; a caller summing rows must parse each value and handle null first.
         */
        private String takeAmount;
        private String tenantName;

        public String getDriverName() {
            return driverName;
        }

        public String getEndCarDate() {
            return endCarDate;
        }

        public String getMakeupBatch() {
            return makeupBatch;
        }

        public String getManageRateName() {
            return manageRateName;
        }

        public String getOrdOrdersId() {
            return ordOrdersId;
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

        public void setMakeupBatch(String makeupBatch) {
            this.makeupBatch = makeupBatch;
        }

        public void setManageRateName(String manageRateName) {
            this.manageRateName = manageRateName;
        }

        public void setOrdOrdersId(String ordOrdersId) {
            this.ordOrdersId = ordOrdersId;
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
