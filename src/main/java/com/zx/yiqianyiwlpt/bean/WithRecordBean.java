/*
 * Holds one page of withdrawal records: the envelope's status and message, a content object with
 * the page's rows and a hasNext flag, and one row object per withdrawal. A list screen reads
 * content, shows each row, and asks for the next page only while isHasNext is true.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

/**
 * Reply of inCode 690030 (withdrawal records, paged).
 */
public class WithRecordBean extends BaseResponseBean {

    /**
     * Null until set; callers check it before reading items.
     */
    private WithRecordItemsBean content;

    public WithRecordItemsBean getContent() {
        return content;
    }

    public void setContent(WithRecordItemsBean content) {
        this.content = content;
    }

    /**
     * One page of rows: items, and hasNext when a later page exists.
     */
    public static class WithRecordItemsBean {

        private List<WithRecordContentBean> items;
        /**
         * Primitive, so false when never set.
         */
        private boolean hasNext;

        public List<WithRecordContentBean> getItems() {
            return items;
        }

        public void setItems(List<WithRecordContentBean> items) {
            this.items = items;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }
    }

    /**
     * One withdrawal: relSeq and billDate identify it for the detail list; actualAmount in cents;
     * authState "2" marks a refused one; takeCashDate is "yyyy-MM-dd HH:mm:ss".
     */
    public static class WithRecordContentBean {

        /**
         * Every field is a String and null when never set, so amounts and dates are parsed by the
         * caller; nothing here checks the cent value or the date pattern.
         */
        private String relSeq;
        private String billDate;
        private String actualAmount;
        /**
         * A code kept as text, so a check for the refused state compares strings, as in
         * "2".equals(authState), which also copes with a null value.
         */
        private String authState;
        private String authStateName;
        private String takeCashNum;
        private String takeCashDate;
        /**
         * These four are passed through untouched; a missing one reads null, so a text view
         * showing it needs a fallback.
         */
        private String authRemark;
        private String acctNo;
        private String bankName;
        private String acctName;

        public String getRelSeq() {
            return relSeq;
        }

        public void setRelSeq(String relSeq) {
            this.relSeq = relSeq;
        }

        public String getBillDate() {
            return billDate;
        }

        public void setBillDate(String billDate) {
            this.billDate = billDate;
        }

        public String getActualAmount() {
            return actualAmount;
        }

        public void setActualAmount(String actualAmount) {
            this.actualAmount = actualAmount;
        }

        public String getAuthState() {
            return authState;
        }

        public void setAuthState(String authState) {
            this.authState = authState;
        }

        public String getAuthStateName() {
            return authStateName;
        }

        public void setAuthStateName(String authStateName) {
            this.authStateName = authStateName;
        }

        public String getTakeCashNum() {
            return takeCashNum;
        }

        public void setTakeCashNum(String takeCashNum) {
            this.takeCashNum = takeCashNum;
        }

        /**
         * Returned as received; nothing here parses it against its pattern, so a caller that needs
         * only the date or the time part parses or cuts the text itself.
         */
        public String getTakeCashDate() {
            return takeCashDate;
        }

        public void setTakeCashDate(String takeCashDate) {
            this.takeCashDate = takeCashDate;
        }

        public String getAuthRemark() {
            return authRemark;
        }

        public void setAuthRemark(String authRemark) {
            this.authRemark = authRemark;
        }

        public String getAcctNo() {
            return acctNo;
        }

        public void setAcctNo(String acctNo) {
            this.acctNo = acctNo;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getAcctName() {
            return acctName;
        }

        public void setAcctName(String acctName) {
            this.acctName = acctName;
        }
    }
}
