/*
 * Models the response for a single bank card's details, wrapping holder name, account number, bank
 * name, branch name and a billId in content.
 */
package com.zx.yiqianyiwlpt.bean;

public class BankCardDetailBean extends BaseResponseBean {
    /**
     * Null until set, so read it only after a null check.
     */
    public BankCardDetailContentBean content;

    public BankCardDetailContentBean getContent() {
        return content;
    }

    public void setContent(BankCardDetailContentBean content) {
        this.content = content;
    }

    /**
     * Inner class, so creating one with new needs an enclosing BankCardDetailBean. Compared with
     * the list row in BankCardBean it adds billId and branchName and has no image path or relSeq.
     */
    public class BankCardDetailContentBean {
        private String acctName;
        private String acctNo;
        private String bankName;
        private String billId;
        private String branchName;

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

        public String getBillId() {
            return billId;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public String getBranchName() {
            return branchName;
        }

        public void setBranchName(String branchName) {
            this.branchName = branchName;
        }
    }

}
