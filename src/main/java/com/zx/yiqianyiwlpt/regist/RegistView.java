/*
 * Screen operations RegistPresenter drives: marking field errors, where each mark takes and
 * returns the first erroneous view, the code button and code field, the submit button's state and
 * colour, SMS receiver registration, and closing the screen.
 */
package com.zx.yiqianyiwlpt.regist;

import android.content.IntentFilter;
import android.view.View;

import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;

public interface RegistView {
    View markPhoneError(View first);
    View markPasswordError(View first);
    void setIdentifyText(String text);
    void setIdentifyCode(String code);
    void setIdentifyEnabled(boolean enabled);
    void setSubmitColor(int color);
    void setSubmitEnabled(boolean enabled);
    void registerSmsReceiver(SmsCodeReceiver receiver, IntentFilter filter);
    void finishRegist();
    void enableIdentify();
    void disableIdentify();
}
