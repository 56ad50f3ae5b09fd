/*
 * Response wrapper for the details of one lock device. It extends BaseResponseBean and carries a
 * nested content class with the position, battery, GPS signal, speed, state and exception type.
 * Several values come in pairs: a raw value plus a display text with the Str suffix. The two
 * halves of a pair are set on their own and never derived from each other here, so a caller that
 * changes one must also update the other.
 */
package com.zx.yiqianyiwlpt.bean;

/**
 * 锁详情
 */
public class LockDetailBean extends BaseResponseBean {

    /**
     * Public as well as reachable through getContent and setContent.
     */
    public LockDetailContentBean content;

    public LockDetailContentBean getContent() {
        return content;
    }

    public void setContent(LockDetailContentBean content) {
        this.content = content;
    }


    /**
     * Non-static inner class, so instances keep a reference to the enclosing LockDetailBean.
     */
    public class LockDetailContentBean {
        /**
         * Coordinates are held as text and need parsing before any map or distance use; null means
         * not set.
         */
        private String latitude;//纬度
        /**
         * Battery level is kept as a string with no range or unit check.
         */
        private String lockBatteryLevel;//电池电量
        /**
         * Pairs with lockExceptionTypeStr; nothing here maps the raw type to its text.
         */
        private String lockExceptionType;//锁异常类型
        private String lockExceptionTypeStr;//锁异常类型------中文描述
        /**
         * Pairs with lockGpsSignalGradeStr in the same raw-value and description pattern.
         */
        private String lockGpsSignalGrade;//锁信号
        private String lockGpsSignalGradeStr;//锁信号--描述
        private String lockNum;//锁终端号
        /**
         * Speed is text with no unit recorded in this class.
         */
        private String lockSpeed;//速度
        /**
         * Pairs with lockStateStr; the two are filled separately.
         */
        private String lockState;//锁状态
        private String lockStateStr;//锁状态------中文描述
        private String longitude;//经度

        public String getLatitude() {
            return latitude;
        }

        public String getLockBatteryLevel() {
            return lockBatteryLevel;
        }

        public String getLockExceptionType() {
            return lockExceptionType;
        }

        public String getLockExceptionTypeStr() {
            return lockExceptionTypeStr;
        }

        public String getLockGpsSignalGrade() {
            return lockGpsSignalGrade;
        }

        public String getLockGpsSignalGradeStr() {
            return lockGpsSignalGradeStr;
        }

        public String getLockNum() {
            return lockNum;
        }

        public String getLockSpeed() {
            return lockSpeed;
        }

        public String getLockState() {
            return lockState;
        }

        public String getLockStateStr() {
            return lockStateStr;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLockBatteryLevel(String lockBatteryLevel) {
            this.lockBatteryLevel = lockBatteryLevel;
        }

        public void setLockExceptionType(String lockExceptionType) {
            this.lockExceptionType = lockExceptionType;
        }

        public void setLockExceptionTypeStr(String lockExceptionTypeStr) {
            this.lockExceptionTypeStr = lockExceptionTypeStr;
        }

        public void setLockGpsSignalGrade(String lockGpsSignalGrade) {
            this.lockGpsSignalGrade = lockGpsSignalGrade;
        }

        public void setLockGpsSignalGradeStr(String lockGpsSignalGradeStr) {
            this.lockGpsSignalGradeStr = lockGpsSignalGradeStr;
        }

        public void setLockNum(String lockNum) {
            this.lockNum = lockNum;
        }

        public void setLockSpeed(String lockSpeed) {
            this.lockSpeed = lockSpeed;
        }

        public void setLockState(String lockState) {
            this.lockState = lockState;
        }

        public void setLockStateStr(String lockStateStr) {
            this.lockStateStr = lockStateStr;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
