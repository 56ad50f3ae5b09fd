/*
 * Callbacks for a sent SMS code and an accepted phone change.
 */
package com.zx.yiqianyiwlpt.modifyphone;

public interface PhoneChangeListener {
    void onCodeSent();

    void onPhoneChanged();
}
