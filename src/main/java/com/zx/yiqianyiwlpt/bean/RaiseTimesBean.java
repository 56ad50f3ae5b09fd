/*
 * Carries one content object holding numeric limits: four float amounts in min/max pairs and two
 * int counts, each with a plain getter and setter. The content class is non-static, so it is
 * created through an outer instance, e.g. bean.new RaiseTimesContentBean().
 */
package com.zx.yiqianyiwlpt.bean;

public class RaiseTimesBean extends BaseResponseBean{

    /**
     * Public and also behind getContent and setContent; it is null until assigned.
     */
    public RaiseTimesContentBean content;

    public RaiseTimesContentBean getContent() {
        return content;
    }

    public void setContent(RaiseTimesContentBean content) {
        this.content = content;
    }
    public class RaiseTimesContentBean{

        public float getBeforePayMax() {
            return beforePayMax;
        }

        public float getBeforePayMin() {
            return beforePayMin;
        }

        public float getToPayMaxAccount() {
            return toPayMaxAccount;
        }

        public float getToPayMinAccount() {
            return toPayMinAccount;
        }

        public int getToPayNum() {
            return toPayNum;
        }

        public float getWidMaxAccount() {
            return widMaxAccount;
        }

        public float getWidMinAccount() {
            return widMinAccount;
        }

        public int getWidNum() {
            return widNum;
        }

        /**
         * An unset float reads as 0.0f and an unset int as 0, so a missing value cannot be told
         * apart from a real zero. A float keeps about seven significant digits, e.g. 16777217 is
         * stored as 16777216.
         */
        private float beforePayMax;
        private float beforePayMin;
        private float toPayMaxAccount;
        private float toPayMinAccount;

        /**
         * Each setter stores any value, with no check that a minimum stays at or below its paired
         * maximum.
         */
        public void setBeforePayMax(float beforePayMax) {
            this.beforePayMax = beforePayMax;
        }

        public void setBeforePayMin(float beforePayMin) {
            this.beforePayMin = beforePayMin;
        }

        public void setToPayMaxAccount(float toPayMaxAccount) {
            this.toPayMaxAccount = toPayMaxAccount;
        }

        public void setToPayMinAccount(float toPayMinAccount) {
            this.toPayMinAccount = toPayMinAccount;
        }

        public void setToPayNum(int toPayNum) {
            this.toPayNum = toPayNum;
        }

        public void setWidMaxAccount(float widMaxAccount) {
            this.widMaxAccount = widMaxAccount;
        }

        public void setWidMinAccount(float widMinAccount) {
            this.widMinAccount = widMinAccount;
        }

        public void setWidNum(int widNum) {
            this.widNum = widNum;
        }

        private int toPayNum;
        private float widMaxAccount;
        private float widMinAccount;
        private int widNum;
    }
}
