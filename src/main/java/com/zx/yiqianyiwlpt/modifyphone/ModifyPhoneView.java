/*
 * Screen contract for changing the phone number, including the countdown label, code field and SMS
 * receiver hooks the presenter uses.
 */
package com.zx.yiqianyiwlpt.modifyphone;

import android.content.IntentFilter;
import android.view.View;

import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;

public interface ModifyPhoneView {

    void setButtonEnabled(boolean enabled);

    void setUserName(String userName);

    void setHint(String hint);

    void setPersonIcon(String localeUrl);

    void finish4();

    /**
     * A non-null return marks the phone as wrong and stops the request.
     */
    View showPhoneError(View errorAnchorView);

    void setButtonTextColor(int colorId);

    void showLoading();

    void hideLoading();

    void setVerifyCode(String text);

    void setIdentifyCode(String code);

    void setCountdownEnabled(boolean enabled);

    void registerReceiver2(SmsCodeReceiver smsReceiver, IntentFilter filter);
}
