/*
 * Screen operations CashPasswordPresenter calls: button state, user details, countdown tip and
 * resend state, the filled-in code, SMS receiver registration and closing.
 */
package com.zx.yiqianyiwlpt.cashpassword.identify;

import android.content.IntentFilter;
import android.view.View;

import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;

public interface CashPasswordView {
    /**
     * Returns the view to focus on error; a null result lets submission proceed.
     */
    View resolveErrorView(View errorView);

    void close();

    void setIconPath(String path);

    void registerSmsReceiver(SmsCodeReceiver receiver, IntentFilter filter);

    void setButtonEnabled(boolean enabled);

    void setButtonTextColor(int textColor);

    void setPhoneText(String phone);

    void setResendEnabled(boolean enabled);

    void setCodeHint(String hint);

    void showTip(String tip);

    void setIdentifyCode(String code);
}
