/*
 * Results that RegistTask reports back: registration succeeded, or a verification code was sent.
 */
package com.zx.yiqianyiwlpt.regist;

public interface RegistCallback {
    void onRegistSuccess();
    void onIdentifySent();
}
