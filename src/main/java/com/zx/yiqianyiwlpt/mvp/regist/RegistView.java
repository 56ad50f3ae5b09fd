/*
 * Screen operations RegistPresenter calls: error marking, button state and colour, countdown text,
 * code filling, closing the page and SMS receiver registration.
 */
package com.zx.yiqianyiwlpt.mvp.regist;

import android.content.IntentFilter;
import android.view.View;

import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;

public interface RegistView {
    /**
     * Takes the current focus view and returns the one to use, so the presenter can chain error
     * checks.
     */
    View showPhoneError(View focusView);

    View showPasswordError(View focusView);

    void showSendingState();

    void resetIdentifyState();

    void setButtonColor(int color);

    void setButtonEnabled(boolean enabled);

    void setIdentifyButtonText(String text);

    void setIdentifyCode(String code);

    void setIdentifyButtonEnabled(boolean enabled);

    void finishPage();

    void registerSmsReceiver(SmsCodeReceiver smsReceiver, IntentFilter filter);
}
