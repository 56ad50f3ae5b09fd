/*
 * Drives the phone-number login screens. It validates input, enables or dims buttons, and hands
 * network work to a RegistRequester, which calls back through LoginListener. After a code is sent,
 * startCountdown runs a 60-second timer that keeps the code button disabled and shows the seconds
 * left. It also registers one SMS receiver that writes incoming codes into the view.
 * onLoginSuccess starts push, syncs system config and closes the loading dialog, while
 * unregisterSmsReceiver and cancelCountdown undo the receiver and the timer.
 */
package com.zx.yiqianyiwlpt.login;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.baidupush.PushUtils;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.factory.FragmentFactory;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.ValidateUtil;
import com.zx.yiqianyiwlpt.utils.net.InsertSystemConfigUtil;

public class RegistPresenter extends BasePresenter<LoginView> implements LoginListener {
	private static final String TAG = "com.zx.yiqianyiwlpt.g.d.d";
	private final Activity activity;
	private final RegistRequester requester;
	private final LoginView view2;
	/**
	 * Created on the first countdown and reused after that; cancelCountdown sets it back to null.
	 */
	private IdentifyCountdownTimer timer;
	/**
	 * The timer ticks once a second for 60 seconds in total.
	 */
	private final long tickMillis = 1000;
	private final long totalMillis = 60000;
	/**
	 * Set once by registerSmsReceiver; non-null means registration has already been done.
	 */
	private SmsCodeReceiver receiver;
	
	public RegistPresenter(Activity activity, LoginView view){
		attachView(view);
		this.activity = activity;
		this.view2 = view;
		requester = new RegistRequester(activity, this);
	}
	
	/**
	 * A blank or malformed number resets the code button and shows an error toast, and no request
	 * is sent. A valid number shows loading and asks the requester for a code; if that succeeds,
	 * the requester calls startCountdown.
	 */
	public void requestIdentifyCode(String phone){
		LogUtil.logDebug(TAG, "checkPhoneAndGetIdentify");
		if (StringUtil.isBlank(phone)) {
			view.resetIdentifyButton();
			AppUtil.showToastRes(R.string.empty_regist_phone_number);
		} else {
			if (ValidateUtil.isPhoneNumber(phone)) {
				view.showIdentifyLoading();

				requester.sendIdentifyCode(phone);
			} else {
				AppUtil.showToastRes(R.string.regist_phone_number_error);
				view.resetIdentifyButton();
			}
		}
	}
	
	/**
	 * Only the phone is checked here, and the code goes to the server as entered. A non-null
	 * result from requestPhoneFocus marks a failure and stops the request.
	 */
	public void submitEasyLogin(String phone, String identify){
		View focusView = null;
		
		if (!ValidateUtil.isPhoneNumber(phone)) {
			AppUtil.showToastRes(R.string.regist_phone_number_error);
			focusView = view.requestPhoneFocus(focusView);
		}

		if (focusView == null) {
			requester.easyLogin(phone, identify);
		}
	}

	public void submitPasswordLogin(String phone, String password, String identify) {
		View focusView = null;
		
		if (!ValidateUtil.isPhoneNumber(phone)) {
			AppUtil.showToastRes(R.string.regist_phone_number_error);
			focusView = view.requestPhoneFocus(focusView);
		}

		// The password toast shows only when the phone check passed, so the user sees one message.
		// The focus view already chosen is passed on, so both checks feed one result, and any
		// non-null result blocks the request.
		if (!ValidateUtil.isValidLength(password)) {
			if (focusView == null) {
				AppUtil.showToastRes(R.string.error_password);
			}
			focusView = view.requestPasswordFocus(focusView);
		}

		if (focusView == null) {
			requester.passwordLogin(phone, password, identify);
		}
	}

	/**
	 * Enabled only when phone and the second field are non-blank, the second field passes
	 * isValidLength, and codeEnabled is true; otherwise the button is disabled and dimmed.
	 */
	public void updateLoginButton(String phone, String passwordOrIdentify, boolean codeEnabled) {
		if (StringUtil.isBlank(phone) || StringUtil.isBlank(passwordOrIdentify) || !codeEnabled
				|| !ValidateUtil.isValidLength(passwordOrIdentify)) {
			view.setButtonEnabled(false);
			view.setButtonTextColor(AppUtil.getColorRes(R.color.theme_text_white_off));
		} else {
			view.setButtonEnabled(true);
			view.setButtonTextColor(AppUtil.getColorRes(R.color.theme_button_text_white));
		}
	}

	@Override
	public void startCountdown() {
		// Because the timer is reused, a resend restarts the same CountDownTimer from 60 seconds.
		if (timer == null) {
			timer = new IdentifyCountdownTimer(totalMillis, tickMillis);
		}
		timer.start();
		
		// Registration happens once per presenter, because registerSmsReceiver checks receiver for
		// null.
		registerSmsReceiver();
	}
	
	/**
	 * Unlike updateLoginButton, this check applies no length rule to the password.
	 */
	public void updateRegisterButton(String phone, String password, boolean identifyAgreed) {
		if (StringUtil.isBlank(phone) || StringUtil.isBlank(password) || !identifyAgreed) {
			view.setButtonEnabled(false);
			view.setButtonTextColor(AppUtil.getColorRes(R.color.theme_text_white_off));
		} else {
			view.setButtonEnabled(true);
			view.setButtonTextColor(AppUtil.getColorRes(R.color.theme_button_text_white));
		}
	}
	
	public void registerSmsReceiver() {
		if (receiver == null) {
			receiver = new SmsCodeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			// Ordered SMS broadcasts reach higher-priority receivers first, so the maximum
			// priority lets this receiver see the message early.
			filter.setPriority(Integer.MAX_VALUE);
			receiver.setListener(new SmsCodeReceiver.SmsCodeListener() {

				@Override
				public void onCodeReceived(String code) {
					// The code can arrive later, after the view is gone, so view is checked first.
					if (view != null) {
						view.setIdentifyCode(code);
					}
				}
			});

			view.registerSmsReceiver(receiver, filter);
		}
	}
	
	public void unregisterSmsReceiver() {
		if (null != receiver) {
			activity.unregisterReceiver(receiver);
		}
	}
	
	class IdentifyCountdownTimer extends CountDownTimer {

		public IdentifyCountdownTimer(long totalMillis, long tickMillis) {
			super(totalMillis, tickMillis);
		}

		@Override
		public void onFinish() {
			if (view != null) {
				view.setIdentifyText(AppUtil.getString2(R.string.retry_identify));
				view.setIdentifyEnabled(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (view != null) {
				// Integer division drops the remainder: with 45300 ms left, the button shows 45
				// followed by the suffix text.
				view.setIdentifyText((millisUntilFinished / 1000) + AppUtil.getString2(R.string.retry_identify1));
				view.setIdentifyEnabled(false);
			}
		}
	}

	public void cancelCountdown() {
		if (timer != null) {
			timer.cancel();
			// CountDownTimer.cancel does not call onFinish, so it is called here by hand to
			// re-enable the button and restore its retry text.
			timer.onFinish();
			// Clearing the field makes the next startCountdown build a fresh timer.
			timer = null;
		}
	}

	@Override
	public void onLoginSuccess() {
		try {
			// A push start failure is only logged, so the remaining login steps still run.
			PushManager.startWork(activity, 0, PushUtils.getMetaData(activity, "api_key"));
		} catch (Exception e1) {
			LogUtil.logError(TAG, "onSubmitLoginSuccess e" + e1.getMessage());
		}

		InsertSystemConfigUtil.syncSystemConfig();

		FragmentFactory.fragments.clear();
		AppUtil.showToastRes(R.string.login_success);
		// warn when connected to the test server
		if (ServerConfig.host.contains("192.168.1.250")) {
			AppUtil.showToastRes(R.string.test_platform);
		}

		// The network reply may arrive after the view has been detached.
		if (view != null) {
			view.dismissLoading();
		}
	}
}
