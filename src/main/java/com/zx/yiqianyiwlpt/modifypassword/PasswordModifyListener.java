/*
 * Callback fired after the server accepts a password change.
 */
package com.zx.yiqianyiwlpt.modifypassword;

public interface PasswordModifyListener {
    void onPasswordChanged();
}
