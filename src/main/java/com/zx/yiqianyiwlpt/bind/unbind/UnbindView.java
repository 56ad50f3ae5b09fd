/*
 * Screen operations the unbind presenter drives: countdown text, code input, resend and unbind
 * button states, detaching, and SMS receiver registration.
 */
package com.zx.yiqianyiwlpt.bind.unbind;

import android.content.IntentFilter;

import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;

public interface UnbindView {
    void setVerifyCode(String text);
    void setVerifyCodeInput(String code);
    void setResendEnabled(boolean enabled);
    void setButtonEnabled(boolean enabled);
    void setButtonTextColor(int color);
    void detachView();
    void registerSmsReceiver(SmsCodeReceiver receiver, IntentFilter filter);
}
