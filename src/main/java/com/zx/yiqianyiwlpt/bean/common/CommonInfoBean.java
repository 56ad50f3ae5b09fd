/*
 * Holds the parsed reply of requests that report success plus a few optional values.
 * BaseResponseBean supplies the status and message, and content carries the nested
 * CommonInfoContentBean. A caller such as FriendDetailsActivity checks the status first, then
 * content for null, then compares flag with ServerConfig.yesFlag, and falls back to info for a
 * message. Nothing here validates or converts; every field is null until a setter fills it.
 */
package com.zx.yiqianyiwlpt.bean.common;

import com.zx.yiqianyiwlpt.bean.BaseResponseBean;

/**
 * Generic reply {status, message, content:{flag, info, ...}} of the requests that only say
 * whether they worked.
 */
public class CommonInfoBean extends BaseResponseBean {

    /**
     * Null when the reply carried no content, so callers test it before reading flag or info, as
     * FriendDetailsActivity does on every branch that reads it.
     */
    private CommonInfoContentBean content;

    public CommonInfoContentBean getContent() {
        return content;
    }

    public void setContent(CommonInfoContentBean content) {
        this.content = content;
    }

    /**
     * content of a generic reply. flag is "Y" (ServerConfig.yesFlag) when the action succeeded;
     * info is a text for the user (e.g. a lock's state). The other fields are filled only by the
     * replies that carry them: operationDate (node signed), goodsCount/goodsVolume/goodsWeight
     * (node figures), the login fields (userName ... backIdCardUrl), and orderId/orderState/
     * refreshFlag (reply to accepting or refusing a dispatched order).
     */
    public static class CommonInfoContentBean {

        /**
         * Compared as text: FriendDetailsActivity writes ServerConfig.yesFlag.equals(flag), so a
         * missing (null) flag counts as failure instead of throwing.
         */
        private String flag;
        /**
         * When flag is not the yes value, FriendDetailsActivity shows this text to the user if it
         * is not blank, and only otherwise falls back to a generic server error.
         */
        private String info;
        /**
         * Kept as the text that was set; no date parsing or format check happens here.
         */
        private String operationDate;
        /**
         * The three goods figures are strings, so a caller that adds or compares them must parse
         * them itself and handle blank or null.
         */
        private String goodsCount;
        private String goodsVolume;
        private String goodsWeight;
        /**
         * The login fields are plain holders; this class does not copy them into ApplicationInfo
         * or anywhere else.
         */
        private String userName;
        private String userBill;
        private String userId;
        private String tokenId;
        private String headImgPicFullUrl;
        private String ownVehicle;
        private String driveImgPicFullUrl;
        private String driverId;
        private String currentVehicleId;
        private String frontIdCardUrl;
        private String backIdCardUrl;
        /**
         * orderId, orderState and refreshFlag are text like the rest; nothing here limits their
         * values, so compare them as strings and expect null on replies that do not carry them.
         */
        private String orderId;
        private String orderState;
        private String refreshFlag;

        public String getFlag() {
            return flag;
        }

        /**
         * Stores the value as given, null included, with no trimming or check.
         */
        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getOperationDate() {
            return operationDate;
        }

        public void setOperationDate(String operationDate) {
            this.operationDate = operationDate;
        }

        public String getGoodsCount() {
            return goodsCount;
        }

        public void setGoodsCount(String goodsCount) {
            this.goodsCount = goodsCount;
        }

        public String getGoodsVolume() {
            return goodsVolume;
        }

        public void setGoodsVolume(String goodsVolume) {
            this.goodsVolume = goodsVolume;
        }

        public String getGoodsWeight() {
            return goodsWeight;
        }

        public void setGoodsWeight(String goodsWeight) {
            this.goodsWeight = goodsWeight;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserBill() {
            return userBill;
        }

        public void setUserBill(String userBill) {
            this.userBill = userBill;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getHeadImgPicFullUrl() {
            return headImgPicFullUrl;
        }

        public void setHeadImgPicFullUrl(String headImgPicFullUrl) {
            this.headImgPicFullUrl = headImgPicFullUrl;
        }

        public String getOwnVehicle() {
            return ownVehicle;
        }

        public void setOwnVehicle(String ownVehicle) {
            this.ownVehicle = ownVehicle;
        }

        public String getDriveImgPicFullUrl() {
            return driveImgPicFullUrl;
        }

        public void setDriveImgPicFullUrl(String driveImgPicFullUrl) {
            this.driveImgPicFullUrl = driveImgPicFullUrl;
        }

        public String getDriverId() {
            return driverId;
        }

        public void setDriverId(String driverId) {
            this.driverId = driverId;
        }

        public String getCurrentVehicleId() {
            return currentVehicleId;
        }

        public void setCurrentVehicleId(String currentVehicleId) {
            this.currentVehicleId = currentVehicleId;
        }

        public String getFrontIdCardUrl() {
            return frontIdCardUrl;
        }

        public void setFrontIdCardUrl(String frontIdCardUrl) {
            this.frontIdCardUrl = frontIdCardUrl;
        }

        public String getBackIdCardUrl() {
            return backIdCardUrl;
        }

        public void setBackIdCardUrl(String backIdCardUrl) {
            this.backIdCardUrl = backIdCardUrl;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getRefreshFlag() {
            return refreshFlag;
        }

        public void setRefreshFlag(String refreshFlag) {
            this.refreshFlag = refreshFlag;
        }
    }
}
