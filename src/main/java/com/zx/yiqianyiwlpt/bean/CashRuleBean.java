/*
 * Wraps a response whose single content object holds four text settings; nothing here validates or
 * parses them.
 */
package com.zx.yiqianyiwlpt.bean;

/**
 * 提现规则
 */

public class CashRuleBean extends BaseResponseBean{
    public CashRuleContentBean content;

    public CashRuleContentBean getContent() {
        return content;
    }

    public void setContent(CashRuleContentBean content) {
        this.content = content;
    }

    /**
     * A non-static inner class, so an instance needs an enclosing CashRuleBean. Its fields are
     * public as well as reachable through getters, so a change through either path is seen by the
     * other.
     */
    public class CashRuleContentBean {
        /**
         * The date and limits are Strings, so comparisons need parsing first. Compared as text,
         * "10" orders before "9".
         */
        public String beginDate;
        public String dayDown;
        public String limitDay;
        public String lowerLimit;

        public String getBeginDate() {
            return beginDate;
        }

        public String getDayDown() {
            return dayDown;
        }

        public String getLimitDay() {
            return limitDay;
        }

        public String getLowerLimit() {
            return lowerLimit;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public void setDayDown(String dayDown) {
            this.dayDown = dayDown;
        }

        public void setLimitDay(String limitDay) {
            this.limitDay = limitDay;
        }

        public void setLowerLimit(String lowerLimit) {
            this.lowerLimit = lowerLimit;
        }
    }

}
