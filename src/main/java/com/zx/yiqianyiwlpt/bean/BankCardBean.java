/*
 * Models a bank-card list response: content wraps a list of cards, each with holder name, account
 * number, bank name, a relSeq value and an image path.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

public class BankCardBean extends BaseResponseBean {
    /**
     * Null until set; both content and its items list need a null check before use.
     */
    public BankCardItemsBean content;

    public BankCardItemsBean getContent() {
        return content;
    }

    public void setContent(BankCardItemsBean content) {
        this.content = content;
    }


    /**
     * Inner class, so creating one with new needs an enclosing BankCardBean.
     */
    public class BankCardItemsBean {
        public List<BankCardContentBean> items;


        public List<BankCardContentBean> getItems() {
            return items;
        }

        public void setItems(List<BankCardContentBean> items) {
            this.items = items;
        }
    }

    public class BankCardContentBean {
        private String acctName;
        private String acctNo;
        private String bankName;
        private String relSeq;

        /**
         * The card detail in BankCardDetailBean has no matching field; only this list row carries
         * an image path.
         */
        private String imagePath;

        public String getAcctName() {
            return acctName;
        }

        public void setAcctName(String acctName) {
            this.acctName = acctName;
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

        public String getRelSeq() {
            return relSeq;
        }

        public void setRelSeq(String relSeq) {
            this.relSeq = relSeq;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }


}
