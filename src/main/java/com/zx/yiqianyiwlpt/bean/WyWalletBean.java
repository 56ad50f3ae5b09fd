/*
 * Holds the wallet reply: envelope status and message plus one content object with three balances
 * and two order counts, all as text. A screen reads content once and shows or converts each figure
 * itself.
 */
package com.zx.yiqianyiwlpt.bean;

/**
 * Reply of inCode 690020 (my wallet).
 */
public class WyWalletBean extends BaseResponseBean {

    /**
     * Null until set, so check before reading.
     */
    private WyWalletContentBean content;

    public WyWalletContentBean getContent() {
        return content;
    }

    public void setContent(WyWalletContentBean content) {
        this.content = content;
    }

    /**
     * The wallet's figures: accountBalance, balance (withdrawable) and takingBalance (being
     * withdrawn) in cents; totalOrderNum and withdrawOrderNum counts.
     */
    public static class WyWalletContentBean {

        /**
         * Cents as text, so "12345" shows as 123.45 after parsing and dividing by 100; a null
         * balance must be handled before parsing.
         */
        private String accountBalance;
        private String balance;
        private String takingBalance;
        /**
         * Counts kept as text, null when never set.
         */
        private String totalOrderNum;
        private String withdrawOrderNum;

        public String getAccountBalance() {
            return accountBalance;
        }

        public void setAccountBalance(String accountBalance) {
            this.accountBalance = accountBalance;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getTakingBalance() {
            return takingBalance;
        }

        public void setTakingBalance(String takingBalance) {
            this.takingBalance = takingBalance;
        }

        public String getTotalOrderNum() {
            return totalOrderNum;
        }

        public void setTotalOrderNum(String totalOrderNum) {
            this.totalOrderNum = totalOrderNum;
        }

        public String getWithdrawOrderNum() {
            return withdrawOrderNum;
        }

        public void setWithdrawOrderNum(String withdrawOrderNum) {
            this.withdrawOrderNum = withdrawOrderNum;
        }
    }
}
