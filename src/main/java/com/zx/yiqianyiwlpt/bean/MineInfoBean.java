/*
 * Holds one account-summary payload in `content` on top of BaseResponseBean, with the nested
 * MineInfoContentBean keeping ten String fields behind plain getters and setters. Nothing is
 * computed or checked: each getter returns the field as last set, and every field is null until
 * something assigns it.
 */
package com.zx.yiqianyiwlpt.bean;

public class MineInfoBean extends BaseResponseBean {
    /**
     * Public and also wrapped by getContent/setContent, so a direct field write and a setter call
     * change the same reference; it stays null until assigned.
     */
    public MineInfoContentBean content;
    public MineInfoContentBean getContent() {
        return content;
    }

    public void setContent(MineInfoContentBean content) {
        this.content = content;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing MineInfoBean and must be
     * created as outer.new MineInfoContentBean(); it cannot be built without an outer instance.
     */
    public class MineInfoContentBean{
        /**
         * Every field is a String, including ones like credit and isSetWithdrawPassword that read
         * as numbers or flags, so callers parse or compare text and must handle null.
         */
        private String credit;
        private String userBill;
        private String headImgPicFullUrl;
        private String userName;
        /**
         * authState and authStateName are set independently; nothing here keeps the name
         * consistent with the state.
         */
        private String authState;
        private String authStateName;
        private String driveImgPicFullUrl;
        private String ownVehicle;
        private String driveNum;
        private String isSetWithdrawPassword;

        public String getAuthState() {
            return authState;
        }

        public String getAuthStateName() {
            return authStateName;
        }

        public String getCredit() {
            return credit;
        }

        public String getDriveImgPicFullUrl() {
            return driveImgPicFullUrl;
        }

        public String getDriveNum() {
            return driveNum;
        }

        public String getHeadImgPicFullUrl() {
            return headImgPicFullUrl;
        }

        public String getIsSetWithdrawPassword() {
            return isSetWithdrawPassword;
        }

        public String getOwnVehicle() {
            return ownVehicle;
        }

        public String getUserBill() {
            return userBill;
        }

        public String getUserName() {
            return userName;
        }

        public void setAuthState(String authState) {
            this.authState = authState;
        }

        public void setAuthStateName(String authStateName) {
            this.authStateName = authStateName;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public void setDriveImgPicFullUrl(String driveImgPicFullUrl) {
            this.driveImgPicFullUrl = driveImgPicFullUrl;
        }

        public void setDriveNum(String driveNum) {
            this.driveNum = driveNum;
        }

        public void setHeadImgPicFullUrl(String headImgPicFullUrl) {
            this.headImgPicFullUrl = headImgPicFullUrl;
        }

        public void setIsSetWithdrawPassword(String isSetWithdrawPassword) {
            this.isSetWithdrawPassword = isSetWithdrawPassword;
        }

        public void setOwnVehicle(String ownVehicle) {
            this.ownVehicle = ownVehicle;
        }

        public void setUserBill(String userBill) {
            this.userBill = userBill;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
