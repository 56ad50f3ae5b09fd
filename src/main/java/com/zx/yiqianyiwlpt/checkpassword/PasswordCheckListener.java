/*
 * Callback the requester fires once the password check succeeds.
 */
package com.zx.yiqianyiwlpt.checkpassword;

public interface PasswordCheckListener {
    void onPasswordChecked();
}
