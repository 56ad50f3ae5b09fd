/*
 * Holds the result of a bank card binding lookup as five strings: the account name, account
 * number, bank, a success flag and a reference number. It only stores and returns values, without
 * checking them.
 */
package com.zx.yiqianyiwlpt.bean;

public class IsBindCardContentBean {

    private String acctName;//acct_name 账户名称
    private String acctNo;//acct_no 账户
    private String bankName;//bank_name 绑卡银行
    /**
     * The flag is text, not a boolean, so callers decide success by comparing the string, and null
     * means the flag was never set.
     */
    private String flag;//flag 是否绑卡成功
    private String relSeq;//rel_seq 进件单号

    public String getAcctName() {
        return acctName;
    }

    public String getAcctNo() {
        return acctNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getFlag() {
        return flag;
    }

    public String getRelSeq() {
        return relSeq;
    }

    public void setAcctName(String acctName) {
        this.acctName = acctName;
    }

    public void setAcctNo(String acctNo) {
        this.acctNo = acctNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setRelSeq(String relSeq) {
        this.relSeq = relSeq;
    }
}
