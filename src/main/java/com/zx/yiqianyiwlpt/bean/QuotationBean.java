/*
 * Carries a paged list of entries in three nested layers: a BaseResponseBean subclass holds one
 * content object, and that object holds a has-next flag and a list of item objects. Each item
 * field is a String or a list of Strings. The inner classes are non-static, so an item can only be
 * created through an existing content object, and a content object only through an existing outer
 * instance. No method computes or checks anything: each getter returns the stored reference and
 * each setter replaces it.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

public class QuotationBean extends BaseResponseBean {
    /**
     * Public and also reached through getContent and setContent, so a direct write and the setter
     * change the same field. It stays null until one of them assigns it, so check it before
     * calling getContent().getItems().
     */
    public QuotationContentBean content;

    public QuotationContentBean getContent() {
        return content;
    }

    public void setContent(QuotationContentBean content) {
        this.content = content;
    }

    /**
     * Being non-static, each instance keeps a hidden reference to the QuotationBean it came from.
     * It must be built through an outer object, e.g. bean.new QuotationContentBean().
     */
    public class QuotationContentBean{
        /**
         * Defaults to false when never set, so a missing flag reads the same as an explicit false.
         */
        private boolean hasNext;

        /**
         * Returns the stored list itself, not a copy, so changes the caller makes show up in this
         * object. It is null until setItems is called.
         */
        public List<QuotationItemBean> getItems() {
            return items;
        }

        private List<QuotationItemBean> items;

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public void setItems(List<QuotationItemBean> items) {
            this.items = items;
        }

        /**
         * Also non-static, so each item is tied to one content object and is created as
         * content.new QuotationItemBean(). Its counts, weights, volumes, dates and offer are all
         * kept as raw Strings that nothing here parses or validates.
         */
        public class QuotationItemBean{
            private String batchId;
            private String batchNum;
            private String bidEndDate;

            public String getBatchId() {
                return batchId;
            }

            public String getBatchNum() {
                return batchNum;
            }

            public String getBidEndDate() {
                return bidEndDate;
            }

            public String getBidRemark() {
                return bidRemark;
            }

            public String getBidState() {
                return bidState;
            }

            public String getDestAddress() {
                return destAddress;
            }

            /**
             * The count comes back as text, and a caller needing a number must parse it.
             * Integer.parseInt(null) throws NumberFormatException, so check for an unset value
             * first.
             */
            public String getGoodsCount() {
                return goodsCount;
            }

            public String getGoodsVolume() {
                return goodsVolume;
            }

            public String getGoodsWeight() {
                return goodsWeight;
            }

            /**
             * Returns the stored list reference directly. It is null when never set, and empty
             * only if an empty list was stored.
             */
            public List<String> getImages() {
                return images;
            }

            /**
             * A String rather than a boolean, so callers compare it as text. Null means it was
             * never set, and no value is normalised here.
             */
            public String getIsMultipleOrder() {
                return isMultipleOrder;
            }

            public String getMaxDistance() {
                return maxDistance;
            }

            public String getOffer() {
                return offer;
            }

            public String getOrderBidId() {
                return orderBidId;
            }

            public String getOrderCount() {
                return orderCount;
            }

            public String getOrderDispatchType() {
                return orderDispatchType;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getPlateNumber() {
                return plateNumber;
            }

            public String getRemark() {
                return remark;
            }

            public String getRouteName() {
                return routeName;
            }

            public String getSourceAddress() {
                return sourceAddress;
            }

            public String getTakeDate() {
                return takeDate;
            }

            public String getTenantLinkBill() {
                return tenantLinkBill;
            }

            public String getTenantName() {
                return tenantName;
            }

            public String getVehicleCount() {
                return vehicleCount;
            }

            public String getVehicleId() {
                return vehicleId;
            }

            /**
             * These fields sit after the getters but belong to the same item, and their placement
             * has no effect. Each starts as null and changes only through its setter.
             */
            private String bidRemark;
            private String bidState;
            private String destAddress;
            private String goodsCount;
            private String goodsVolume;
            private String goodsWeight;
            private List<String> images;
            private String isMultipleOrder;
            private String maxDistance;
            private String offer;
            private String orderBidId;
            private String orderCount;
            private String orderDispatchType;
            private String orderId;
            private String plateNumber;
            private String remark;
            private String routeName;
            private String sourceAddress;
            private String takeDate;
            private String tenantLinkBill;
            private String tenantName;
            private String vehicleCount;
            private String vehicleId;

            public void setBatchId(String batchId) {
                this.batchId = batchId;
            }

            public void setBatchNum(String batchNum) {
                this.batchNum = batchNum;
            }

            public void setBidEndDate(String bidEndDate) {
                this.bidEndDate = bidEndDate;
            }

            public void setBidRemark(String bidRemark) {
                this.bidRemark = bidRemark;
            }

            public void setBidState(String bidState) {
                this.bidState = bidState;
            }

            public void setDestAddress(String destAddress) {
                this.destAddress = destAddress;
            }

            public void setGoodsCount(String goodsCount) {
                this.goodsCount = goodsCount;
            }

            public void setGoodsVolume(String goodsVolume) {
                this.goodsVolume = goodsVolume;
            }

            public void setGoodsWeight(String goodsWeight) {
                this.goodsWeight = goodsWeight;
            }

            /**
             * Stores the caller's list as is, so later changes to that list are visible through
             * getImages.
             */
            public void setImages(List<String> images) {
                this.images = images;
            }

            public void setIsMultipleOrder(String isMultipleOrder) {
                this.isMultipleOrder = isMultipleOrder;
            }

            public void setMaxDistance(String maxDistance) {
                this.maxDistance = maxDistance;
            }

            public void setOffer(String offer) {
                this.offer = offer;
            }

            public void setOrderBidId(String orderBidId) {
                this.orderBidId = orderBidId;
            }

            public void setOrderCount(String orderCount) {
                this.orderCount = orderCount;
            }

            public void setOrderDispatchType(String orderDispatchType) {
                this.orderDispatchType = orderDispatchType;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public void setPlateNumber(String plateNumber) {
                this.plateNumber = plateNumber;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setRouteName(String routeName) {
                this.routeName = routeName;
            }

            public void setSourceAddress(String sourceAddress) {
                this.sourceAddress = sourceAddress;
            }

            public void setTakeDate(String takeDate) {
                this.takeDate = takeDate;
            }

            public void setTenantLinkBill(String tenantLinkBill) {
                this.tenantLinkBill = tenantLinkBill;
            }

            public void setTenantName(String tenantName) {
                this.tenantName = tenantName;
            }

            public void setVehicleCount(String vehicleCount) {
                this.vehicleCount = vehicleCount;
            }

            public void setVehicleId(String vehicleId) {
                this.vehicleId = vehicleId;
            }
        }
    }
}
