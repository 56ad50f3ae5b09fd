/*
 * Holds the driver home screen response. It extends BaseResponseBean and carries one
 * HomeContentBean. The nested HomeContentBean stores task counts, the current order and vehicle,
 * the lock state and notice flags, all as strings. Because HomeContentBean is a non-static inner
 * class, each instance is bound to an enclosing HomeBean and cannot be created on its own with a
 * plain new from outside.
 */
package com.zx.yiqianyiwlpt.bean;

/**
 * 司机首页数据
 */
public class HomeBean extends BaseResponseBean {


    /**
     * Public and also exposed through getContent and setContent, so both forms of access reach the
     * same field.
     */
    public HomeContentBean content;

    public HomeContentBean getContent() {
        return content;
    }

    public void setContent(HomeContentBean content) {
        this.content = content;
    }


    /**
     * Non-static, so every instance keeps a hidden reference to the HomeBean that created it.
     */
    public class HomeContentBean {

        /**
         * The counts here and in exceptionNum, holdTaskNum and orderTaskNum are strings, so
         * callers must parse them and handle null or non-numeric text.
         */
        private String biddingTaskNum;//招标单数量
        private String currentOrderId;//正在做的单子id
        private String currentOrderNum;//正在做的单子num
        private String currentVehicleId;//当前车辆id
        private String currentVehicleIsLock;//是否绑锁
        /**
         * Holds a display name for the lock state that sits alongside the currentVehicleIsLock
         * flag; the two are set separately and are not checked against each other.
         */
        private String currentVehicleLockStateName;//锁状态中文显示名称
        private String currentVehiclePlateNumber;//订单车辆牌照
        private String exceptionNum;//异常订单数量
        /**
         * Kept as a string flag rather than a boolean, so its meaning depends on the exact text
         * the caller compares against.
         */
        private String hasNotice;//是否有通知
        private String holdTaskNum;//待接单数
        private String id;
        private String newsId;//新闻id
        private String objType;
        private String orderState;//状态
        private String orderStateName;//状态名字
        private String orderTaskNum;//进行中任务数量

        public String getBiddingTaskNum() {
            return biddingTaskNum;
        }

        /**
         * Inside this inner class the name content means the String field declared below, not the
         * outer HomeBean.content, so this returns text and not a HomeContentBean.
         */
        public String getContent() {
            return content;
        }

        public String getCurrentOrderId() {
            return currentOrderId;
        }

        public String getCurrentOrderNum() {
            return currentOrderNum;
        }

        public String getCurrentVehicleId() {
            return currentVehicleId;
        }

        public String getCurrentVehicleIsLock() {
            return currentVehicleIsLock;
        }

        public String getCurrentVehicleLockStateName() {
            return currentVehicleLockStateName;
        }

        public String getCurrentVehiclePlateNumber() {
            return currentVehiclePlateNumber;
        }

        public String getExceptionNum() {
            return exceptionNum;
        }

        public String getHasNotice() {
            return hasNotice;
        }

        public String getHoldTaskNum() {
            return holdTaskNum;
        }

        public String getId() {
            return id;
        }

        public String getNewsId() {
            return newsId;
        }

        public String getObjType() {
            return objType;
        }

        public String getOrderState() {
            return orderState;
        }

        public String getOrderStateName() {
            return orderStateName;
        }

        public String getOrderTaskNum() {
            return orderTaskNum;
        }

        /**
         * Declared after the getters but still an ordinary instance field; it hides the outer
         * class's content field of the same name for all code inside HomeContentBean.
         */
        private String content;

        public void setBiddingTaskNum(String biddingTaskNum) {
            this.biddingTaskNum = biddingTaskNum;
        }

        /**
         * Sets only the inner String field; the enclosing HomeBean's content is left unchanged.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public void setCurrentOrderId(String currentOrderId) {
            this.currentOrderId = currentOrderId;
        }

        public void setCurrentOrderNum(String currentOrderNum) {
            this.currentOrderNum = currentOrderNum;
        }

        public void setCurrentVehicleId(String currentVehicleId) {
            this.currentVehicleId = currentVehicleId;
        }

        public void setCurrentVehicleIsLock(String currentVehicleIsLock) {
            this.currentVehicleIsLock = currentVehicleIsLock;
        }

        public void setCurrentVehicleLockStateName(String currentVehicleLockStateName) {
            this.currentVehicleLockStateName = currentVehicleLockStateName;
        }

        public void setCurrentVehiclePlateNumber(String currentVehiclePlateNumber) {
            this.currentVehiclePlateNumber = currentVehiclePlateNumber;
        }

        public void setExceptionNum(String exceptionNum) {
            this.exceptionNum = exceptionNum;
        }

        public void setHasNotice(String hasNotice) {
            this.hasNotice = hasNotice;
        }

        public void setHoldTaskNum(String holdTaskNum) {
            this.holdTaskNum = holdTaskNum;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        public void setObjType(String objType) {
            this.objType = objType;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public void setOrderStateName(String orderStateName) {
            this.orderStateName = orderStateName;
        }

        public void setOrderTaskNum(String orderTaskNum) {
            this.orderTaskNum = orderTaskNum;
        }
    }
}
