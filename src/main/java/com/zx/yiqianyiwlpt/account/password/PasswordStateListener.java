/*
 * Callbacks PasswordStatusApi uses to report logout and password-status results.
 */
package com.zx.yiqianyiwlpt.account.password;

public interface PasswordStateListener {
    void onLogoutResult(boolean loggedOut);

    void onPasswordSet();
}
