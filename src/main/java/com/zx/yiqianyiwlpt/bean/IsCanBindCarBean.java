/*
 * Response wrapper that says whether a vehicle can be added or used for bidding. For each of the
 * two actions it carries a string flag together with explanatory remark text in a nested content
 * class.
 */
package com.zx.yiqianyiwlpt.bean;

public class IsCanBindCarBean extends BaseResponseBean {

    /**
     * Public as well as available through getContent and setContent.
     */
    public IsCanBindCarContentBean content;

    public IsCanBindCarContentBean getContent() {
        return content;
    }

    public void setContent(IsCanBindCarContentBean content) {
        this.content = content;
    }

    /**
     * Non-static inner class, so each instance belongs to an IsCanBindCarBean; it also gets no
     * Serializable marker here.
     */
    public class IsCanBindCarContentBean {
        private String addVehicleRemark;//增加车辆说明
        private String biddingVehicleRemark;//招标车辆说明
        /**
         * The two "is" flags are strings, so any yes/no decision rests on string comparison done
         * by the caller, and each flag is paired with its remark field above.
         */
        private String isAddVehicle;//是否可增加车辆
        private String isBiddingVehicle;//是否可招标车辆

        public String getAddVehicleRemark() {
            return addVehicleRemark;
        }

        public String getBiddingVehicleRemark() {
            return biddingVehicleRemark;
        }

        public String getIsAddVehicle() {
            return isAddVehicle;
        }

        public String getIsBiddingVehicle() {
            return isBiddingVehicle;
        }

        public void setAddVehicleRemark(String addVehicleRemark) {
            this.addVehicleRemark = addVehicleRemark;
        }

        public void setBiddingVehicleRemark(String biddingVehicleRemark) {
            this.biddingVehicleRemark = biddingVehicleRemark;
        }

        public void setIsAddVehicle(String isAddVehicle) {
            this.isAddVehicle = isAddVehicle;
        }

        public void setIsBiddingVehicle(String isBiddingVehicle) {
            this.isBiddingVehicle = isBiddingVehicle;
        }
    }
}
