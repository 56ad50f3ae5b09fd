/*
 * Success callbacks from CashPasswordApi: code sent, and password saved.
 */
package com.zx.yiqianyiwlpt.cashpassword.identify;

public interface CashPasswordCallback {
    void onCodeSent();

    void onPasswordSaved();
}
