/*
 * Results that PasswordRepository reports back after a reset or a code send succeeds.
 */
package com.zx.yiqianyiwlpt.mvp.regist;

public interface PasswordCallback {
    /**
     * 密码重置成功
     */
    void onPasswordResetSuccess();

    /**
     * 验证码发送成功
     */
    void onIdentifyCodeSent();

}
