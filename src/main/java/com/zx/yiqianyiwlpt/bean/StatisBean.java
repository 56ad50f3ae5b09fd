/*
 * Holds the parsed order-statistics reply: the status and message from the base envelope plus one
 * content object with six figures, all kept as text. Callers read content first, then each figure;
 * nothing here converts or checks the numbers.
 */
package com.zx.yiqianyiwlpt.bean;

/**
 * Reply of inCode 601041 (order statistics).
 */
public class StatisBean extends BaseResponseBean {

    /**
     * Null until a content object is set; the getter hands back that same object, so a caller must
     * check it before reading any figure.
     */
    private StatisContentBean content;

    public StatisContentBean getContent() {
        return content;
    }

    public void setContent(StatisContentBean content) {
        this.content = content;
    }

    /**
     * Order counts and amounts (cents) of today, this month and this year.
     */
    public static class StatisContentBean {

        /**
         * Each figure stays a String, so the screen parses or formats it itself, and an unset
         * figure is null. The three counts pair with the three amounts by period: today, month,
         * year.
         */
        private String todayOrderNum;
        private String todayOrderAmount;
        private String monthOrderNum;
        private String monthOrderAmount;
        private String yearOrderNum;
        private String yearOrderAmount;

        public String getTodayOrderNum() {
            return todayOrderNum;
        }

        public void setTodayOrderNum(String todayOrderNum) {
            this.todayOrderNum = todayOrderNum;
        }

        public String getTodayOrderAmount() {
            return todayOrderAmount;
        }

        public void setTodayOrderAmount(String todayOrderAmount) {
            this.todayOrderAmount = todayOrderAmount;
        }

        public String getMonthOrderNum() {
            return monthOrderNum;
        }

        public void setMonthOrderNum(String monthOrderNum) {
            this.monthOrderNum = monthOrderNum;
        }

        public String getMonthOrderAmount() {
            return monthOrderAmount;
        }

        public void setMonthOrderAmount(String monthOrderAmount) {
            this.monthOrderAmount = monthOrderAmount;
        }

        public String getYearOrderNum() {
            return yearOrderNum;
        }

        public void setYearOrderNum(String yearOrderNum) {
            this.yearOrderNum = yearOrderNum;
        }

        public String getYearOrderAmount() {
            return yearOrderAmount;
        }

        public void setYearOrderAmount(String yearOrderAmount) {
            this.yearOrderAmount = yearOrderAmount;
        }
    }
}
