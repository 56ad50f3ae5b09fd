/*
 * What the password screen does after logout and after a status refresh.
 */
package com.zx.yiqianyiwlpt.account.password;

public interface PasswordView {
    void navigateAfterLogout(boolean loggedOut);

    void refreshView();
}
