/*
 * Drives the password-reset screen. It checks the phone and password input, enables the submit
 * button only when phone, password and code are all non-blank, and passes code and reset requests
 * to PasswordRepository. As that repository's PasswordCallback it closes the page after a reset.
 * After a code is sent it starts a two-minute, once-a-second countdown on the code button and
 * registers an SMS receiver that writes incoming codes into the code field.
 */
package com.zx.yiqianyiwlpt.mvp.regist;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.view.View;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.request.RequestRegistBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.ValidateUtil;

public class RegistPresenter extends BasePresenter<RegistView>
        implements PasswordCallback {
    private static final String TAG = "com.zx.yiqianyiwlpt.g.b.b";
    private final Activity activity;
    /**
     * Created on the first successful code send and reused later. cancelTimer sets it back to
     * null.
     */
    private CountdownTimer countdownTimer;
    private final long intervalMillis = 1000;
    /**
     * 2 × 60 × 1000 = 120000 ms, so with the 1000 ms interval the button counts down from about
     * 120 seconds.
     */
    private final long totalMillis = 2 * 60 * 1000;
    private final PasswordRepository passwordRepository;

    /**
     * Created and registered only while null, so repeated code sends do not register a second
     * receiver.
     */
    private SmsCodeReceiver smsReceiver;

    public RegistPresenter(Activity activity, RegistView registView) {
        attachView(registView);
        this.activity = activity;
        // Passing this as the callback routes repository results back to onPasswordResetSuccess
        // and onIdentifyCodeSent.
        passwordRepository = new PasswordRepository(activity, this);
    }

    /**
     * Returns the view to focus after marking errors, or null when both checks pass. Only the
     * first failing check shows a toast: a bad phone plus a short password gives just the phone
     * toast, though both error views are still marked.
     */
    public View validateInputs(String phoneNum, String password) {
        boolean isPhone = ValidateUtil.isPhoneNumber(phoneNum);
        View focusView = null;
        if (!isPhone) {
            // With a null focus view, showError always shows the toast.
            showError(null, AppUtil.getString2(R.string.regist_phone_number_error));
            focusView = view.showPhoneError(focusView);
        }

        if (!ValidateUtil.isValidLength(password)) {
            // Reached with focusView null only when the phone passed, so the password toast shows
            // only then.
            if (focusView == null) {
                showError(focusView, AppUtil.getString2(R.string.error_password));
            }
            // Gets the phone's error view (or null) and returns the view that becomes the result.
            focusView = view.showPasswordError(focusView);
        }
        return focusView;
    }

    /**
     * Shows the toast only when no error view has been chosen yet.
     */
    private void showError(View focusView, String message) {
        if (focusView == null) {
            AppUtil.showToast(message);
        }
    }

    public void resetPassword(final RequestRegistBean registBean) {
        passwordRepository.resetPassword(registBean);
    }

    /**
     * 获取短信验证码
     */
    public void requestIdentifyCode(String phoneNum) {
        LogUtil.logDebug(TAG, "checkPhoneAndGetIdentify");
        boolean canceled = false;
        // Blank and malformed numbers get different toasts. Both reset the code button and stop
        // before any request.
        if (StringUtil.isBlank(phoneNum)) {
            view.resetIdentifyState();
            AppUtil.showToastRes(R.string.empty_regist_phone_number);
            canceled = true;
        } else {
            if (!ValidateUtil.isPhoneNumber(phoneNum)) {
                AppUtil.showToastRes(R.string.regist_phone_number_error);
                view.resetIdentifyState();
                canceled = true;
            }
        }

        if (canceled) {
            return;
        }

        // The sending state shows before the request. The countdown starts only later, from
        // onIdentifyCodeSent.
        view.showSendingState();

        passwordRepository.requestIdentifyCode(phoneNum);
    }

    public void updateButtonState(String phoneNum, String password, String identifyCode) {
        // Any blank field disables the button and gives it the off text colour.
        if (StringUtil.isBlank(password)
                || StringUtil.isBlank(phoneNum)
                || StringUtil.isBlank(identifyCode)) {
            view.setButtonEnabled(false);
            view.setButtonColor(AppUtil.getColorRes(R.color.theme_text_white_off));
        } else {
            view.setButtonEnabled(true);
            view.setButtonColor(AppUtil.getColorRes(R.color.theme_button_text_white));
        }
    }

    /**
     * 取消计时器
     */
    public void cancelTimer() {
        if (countdownTimer != null) {
            // cancel stops the ticks. Calling onFinish by hand then puts back the retry text and
            // re-enables the button at once.
            countdownTimer.cancel();
            countdownTimer.onFinish();
            // Clearing the field makes the next code send build a fresh timer.
            countdownTimer = null;
        }
    }

    @Override
    public void onPasswordResetSuccess() {
        AppUtil.showToastRes(R.string.modify_password_success);
        if (view != null) {
            view.finishPage();
        }
    }

    @Override
    public void onIdentifyCodeSent() {
        if (countdownTimer == null) {
            countdownTimer = new CountdownTimer(totalMillis, intervalMillis);
        }
        // On an existing timer, start begins the full two minutes again.
        countdownTimer.start();
        registerSmsReceiver();
    }

    public void registerSmsReceiver() {
        if (smsReceiver == null) {
            smsReceiver = new SmsCodeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            // Integer.MAX_VALUE is the highest priority value the filter can take.
            intentFilter.setPriority(Integer.MAX_VALUE);
            smsReceiver.setListener(new SmsCodeReceiver.SmsCodeListener() {
                @Override
                public void onCodeReceived(String code) {
                    if (view != null) {
                        // The received code fills the code field.
                        view.setIdentifyCode(code);
                    }
                }
            });
            // Registration goes through the view, while unregisterSmsReceiver uses the activity
            // directly.
            view.registerSmsReceiver(smsReceiver, intentFilter);
        }
    }

    public void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            // Does nothing if no receiver was ever created.
            activity.unregisterReceiver(smsReceiver);
        }
    }

    /**
     * 验证码获取计时器
     */
    class CountdownTimer extends CountDownTimer {

        public CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (view != null) {
                view.setIdentifyButtonText(AppUtil.getString2(R.string.retry_identify));
                view.setIdentifyButtonEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (view != null) {
                // Integer division turns, for example, 119500 ms into 119, which goes in front of
                // the retry_identify1 text.
                view.setIdentifyButtonText(millisUntilFinished / 1000 + AppUtil.getString2(R.string.retry_identify1));
                view.setIdentifyButtonEnabled(false);
            }
        }
    }
}
