/*
 * Drives the cash-password screen: it fills in user details, enables the submit button only when
 * both fields are non-blank, and passes requests to CashPasswordApi. When the API reports a code
 * was sent, it starts a 120-second resend countdown and registers an SMS receiver that puts the
 * received code into the view. Saving the password closes the view. Teardown is left to the caller
 * through unregisterSmsListener and cancelCountdown.
 */
package com.zx.yiqianyiwlpt.cashpassword.identify;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.view.View;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.ValidateUtil;

public class CashPasswordPresenter extends BasePresenter<CashPasswordView> implements CashPasswordCallback {
    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.e.a.d";
    private final Activity activity;
    private final CashPasswordApi api;
    private IdentifyCountdown countdown;
    private SmsCodeReceiver smsReceiver;
    /**
     * Tick and total for IdentifyCountdown: one update per second over 120000 ms.
     */
    private final long tickIntervalMs = 1000L;
    private final long totalDurationMs = 120000L;

    public CashPasswordPresenter(Activity activity, CashPasswordView mPasswordView) {
        this.attachView(mPasswordView);
        this.activity = activity;
        this.api = new CashPasswordApi(activity, this);
    }

    private void loadPersonIcon() {
        // The picture takes precedence over the file path; when both are blank, no icon path is
        // passed to the view.
        String path = "";
        if (!StringUtil.isBlank(ApplicationInfo.getInstance().getUserPicture())) {
            path = ApplicationInfo.getInstance().getUserPicture();
        } else if (!StringUtil.isBlank(ApplicationInfo.getInstance().getUserFilePath())) {
            path = ApplicationInfo.getInstance().getUserFilePath();
        }

        LogUtil.logDebug(TAG, "setPersonIcon path: " + path);
        if (!StringUtil.isBlank(path)) {
            this.view.setIconPath(path);
        }

    }

    public void updateButtonState(String passWord, String code) {
        CashPasswordView v;
        int colorId;
        // Example: password "abc" with an empty code disables the button and uses the off text
        // colour; both non-blank enables it with the white colour.
        if (!StringUtil.isBlank(passWord) && !StringUtil.isBlank(code)) {
            this.view.setButtonEnabled(true);
            v = this.view;
            colorId = R.color.theme_button_text_white;
        } else {
            this.view.setButtonEnabled(false);
            v = this.view;
            colorId = R.color.theme_text_white_off;
        }

        v.setButtonTextColor(AppUtil.getColorRes(colorId));
    }

    @Override
    public void onCodeSent() {
        // The timer is created once and reused; calling start again restarts it from the full 120
        // seconds.
        if (this.countdown == null) {
            this.countdown = new IdentifyCountdown(this.totalDurationMs, this.tickIntervalMs);
        }

        this.countdown.start();
        this.registerSmsListener();
    }

    public void submitCashPassword(String password, String identifyNum) {
        // The API call is made only while focusView is still null, so a failed length check blocks
        // submission only if resolveErrorView returns a non-null view.
        View focusView = null;
        if (!ValidateUtil.isValidLength(password)) {
            AppUtil.showToastRes(R.string.error_password);
            focusView = this.view.resolveErrorView(focusView);
        }

        if (focusView == null) {
            this.api.setCashPassword(password, identifyNum);
        }

    }

    public void loadUserInfo() {
        ApplicationInfo info = ApplicationInfo.getInstance();
        this.view.setPhoneText(info.getUserName());
        this.view.setCodeHint(AppUtil.getMaskedUserPhone(false));
        this.loadPersonIcon();
    }

    public void sendIdentifyCode() {
        this.api.sendIdentifyCode();
    }

    public void registerSmsListener() {
        // The null check limits registration to once per presenter; the filter listens for
        // SMS_RECEIVED at the highest int priority, Integer.MAX_VALUE.
        if (this.smsReceiver == null) {
            this.smsReceiver = new SmsCodeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            filter.setPriority(2147483647);
            this.smsReceiver.setListener(new SmsCodeReceiver.SmsCodeListener() {
                @Override
                public void onCodeReceived(String code) {
                    // The receiver can fire at any time after registration, so the code is dropped
                    // when no view is attached.
                    if (CashPasswordPresenter.this.view != null) {
                        CashPasswordPresenter.this.view.setIdentifyCode(code);
                    }

                }
            });
            this.view.registerSmsReceiver(this.smsReceiver, filter);
        }

    }

    public void unregisterSmsListener() {
        if (this.smsReceiver != null) {
            // Unregisters through the activity, although registration is done by the view.
            this.activity.unregisterReceiver(this.smsReceiver);
        }

    }

    public void cancelCountdown() {
        if (this.countdown != null) {
            // cancel alone does not call onFinish, so it is called here to show the retry tip and
            // re-enable resending before the timer is dropped.
            this.countdown.cancel();
            this.countdown.onFinish();
            this.countdown = null;
        }

    }

    @Override
    public void onPasswordSaved() {
        if (this.view != null) {
            this.view.close();
        }

    }

    class IdentifyCountdown extends CountDownTimer {
        public IdentifyCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (CashPasswordPresenter.this.view != null) {
                CashPasswordPresenter.this.view.showTip(AppUtil.getString2(R.string.retry_identify));
                CashPasswordPresenter.this.view.setResendEnabled(true);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (CashPasswordPresenter.this.view != null) {
                // Example: with 119400 ms left the tip starts with 119, since the long division
                // truncates.
                CashPasswordPresenter.this.view.showTip(millisUntilFinished / 1000L + AppUtil.getString2(R.string.retry_identify1));
                CashPasswordPresenter.this.view.setResendEnabled(false);
            }

        }
    }
}
