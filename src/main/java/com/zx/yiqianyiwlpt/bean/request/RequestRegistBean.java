/*
 * Serializable registration request carrying three strings (a bill id, a login password and a
 * verify code), set and read through plain accessors and null until a setter runs.
 */
package com.zx.yiqianyiwlpt.bean.request;

import java.io.Serializable;

public class RequestRegistBean implements Serializable {
    private String billId;
    private String loginPwd;
    private String verifyCode;

    public String getBillId() {
        return billId;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
