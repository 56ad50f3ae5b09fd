/*
 * Screen operations the login presenter drives: button state and colour, field focus, code-button
 * text and state, filling in an SMS code, the loading dialog, and SMS receiver registration.
 */
package com.zx.yiqianyiwlpt.login;

import android.content.IntentFilter;
import android.view.View;

import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;

public interface LoginView {
	void setButtonEnabled(boolean enabled);
	
	void resetIdentifyButton();
	
	void setButtonTextColor(int color);
	
	View requestPhoneFocus(View focusView);
	
	View requestPasswordFocus(View focusView);

	void showIdentifyLoading();

	void setIdentifyEnabled(boolean enabled);

	void setIdentifyText(String text);

	void setIdentifyCode(String code);

	void dismissLoading();

	void registerSmsReceiver(SmsCodeReceiver receiver, IntentFilter filter);
}
