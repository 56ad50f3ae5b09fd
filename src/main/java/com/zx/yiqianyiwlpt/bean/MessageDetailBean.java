/*
 * Response wrapper for a single message's details. It extends BaseResponseBean and carries a
 * nested content class. The nested class mixes the message text with withdrawal and bill data:
 * bank account, state, amounts, fee and dates. Every value is a string, so amounts and dates must
 * be parsed by the caller, and any field not set stays null.
 */
package com.zx.yiqianyiwlpt.bean;

public class MessageDetailBean extends BaseResponseBean {

    /**
     * Public as well as exposed through getContent and setContent.
     */
    public MessageDetailContentBean content;

    public MessageDetailContentBean getContent() {
        return content;
    }

    public void setContent(MessageDetailContentBean content) {
        this.content = content;
    }

    /**
     * 消息详情
     */
    public class MessageDetailContentBean {
        /**
         * First field of the non-static inner content class; each instance of that class is tied
         * to an enclosing MessageDetailBean.
         */
        private String acctNo;//银行卡号
        private String authDate;//提现申请日期
        /**
         * Pairs a raw withdrawal state with authStateName on the next line; the two are set
         * independently.
         */
        private String authState;//提现状态
        private String authStateName;//提现状态
        private String authUserName;//账户名称
        private String bankName;//银行名称
        /**
         * Monetary values here and in manageFee and takeAmount are text, so arithmetic on them
         * needs parsing and care over format.
         */
        private String billAmount;//账单金额
        private String billDate;//账单日期
        private String billNum;//账单数
        private String branchName;//银行支行
        /**
         * Kept as a string flag; callers must compare its text to tell whether the withdrawal
         * fields are filled.
         */
        private String isWithdrawInfo;//是否有提现信息
        private String manageFee;//手续费
        private String smsContent;//消息内容
        private String takeAmount;//提现金额
        /**
         * Set separately from takeAmount, and nothing in this class checks that the two agree.
         */
        private String takeCashNum;//提现金额

        public String getAcctNo() {
            return acctNo;
        }

        public String getAuthDate() {
            return authDate;
        }

        public String getAuthState() {
            return authState;
        }

        public String getAuthStateName() {
            return authStateName;
        }

        public String getAuthUserName() {
            return authUserName;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBillAmount() {
            return billAmount;
        }

        public String getBillDate() {
            return billDate;
        }

        public String getBillNum() {
            return billNum;
        }

        public String getBranchName() {
            return branchName;
        }

        public String getIsWithdrawInfo() {
            return isWithdrawInfo;
        }

        public String getManageFee() {
            return manageFee;
        }

        public String getSmsContent() {
            return smsContent;
        }

        public String getTakeAmount() {
            return takeAmount;
        }

        public String getTakeCashNum() {
            return takeCashNum;
        }

        public void setAcctNo(String acctNo) {
            this.acctNo = acctNo;
        }

        public void setAuthDate(String authDate) {
            this.authDate = authDate;
        }

        public void setAuthState(String authState) {
            this.authState = authState;
        }

        public void setAuthStateName(String authStateName) {
            this.authStateName = authStateName;
        }

        public void setAuthUserName(String authUserName) {
            this.authUserName = authUserName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setBillAmount(String billAmount) {
            this.billAmount = billAmount;
        }

        public void setBillDate(String billDate) {
            this.billDate = billDate;
        }

        public void setBillNum(String billNum) {
            this.billNum = billNum;
        }

        public void setBranchName(String branchName) {
            this.branchName = branchName;
        }

        public void setIsWithdrawInfo(String isWithdrawInfo) {
            this.isWithdrawInfo = isWithdrawInfo;
        }

        public void setManageFee(String manageFee) {
            this.manageFee = manageFee;
        }

        public void setSmsContent(String smsContent) {
            this.smsContent = smsContent;
        }

        public void setTakeAmount(String takeAmount) {
            this.takeAmount = takeAmount;
        }

        public void setTakeCashNum(String takeCashNum) {
            this.takeCashNum = takeCashNum;
        }
    }
}
