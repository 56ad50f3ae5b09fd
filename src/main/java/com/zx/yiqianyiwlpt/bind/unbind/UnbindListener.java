/*
 * Callbacks from the unbind request: code sent, unbind done.
 */
package com.zx.yiqianyiwlpt.bind.unbind;

public interface UnbindListener {
    void onSendCodeSuccess();
    void onUnbindSuccess();
}
