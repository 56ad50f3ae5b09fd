/*
 * Drives the registration screen: it validates input, toggles the submit and code buttons on the
 * attached RegistView, and hands network work to a RegistTask, which answers through the
 * RegistCallback methods. Once a code is sent, onIdentifySent starts a two-minute countdown that
 * locks the code button and registers an SMS receiver whose codes are written into the view.
 * cancelCountDown and unregisterSmsReceiver undo these, and the countDown and smsReceiver fields
 * keep that state between calls.
 */
package com.zx.yiqianyiwlpt.regist;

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

public class RegistPresenter extends BasePresenter<RegistView> implements RegistCallback {

    private static final String TAG = "com.zx.yiqianyiwlpt.g.f.d";

    private final Activity activity;
    private final RegistTask task;
    /**
     * The countdown refreshes the button once a second over 120000 ms.
     */
    private final long tickInterval = 1000L;
    private final long totalDuration = 120000L;
    private IdentifyCountDown countDown;
    private SmsCodeReceiver smsReceiver;

    public RegistPresenter(Activity activity, RegistView view) {
        attachView(view);
        this.activity = activity;
        this.task = new RegistTask(activity, this);
    }

    /**
     * Shows a toast only when no view is passed; with a non-null view it gives no feedback at all.
     */
    private void showError(View v, String error) {
        if (v == null) {
            AppUtil.showToast(error);
        }
    }

    /**
     * Checks phone, then password, and returns whatever view the RegistView marks, or null when
     * both pass. v is passed into markPhoneError and markPasswordError so each can keep an earlier
     * field as the first error. If markPhoneError returns a non-null view, a short password adds
     * no second toast.
     */
    public View validateInput(String phone, String password) {
        View v = null;
        if (!ValidateUtil.isPhoneNumber(phone)) {
            showError(null, AppUtil.getString2(R.string.regist_phone_number_error));
            v = view.markPhoneError(v);
        }
        if (!ValidateUtil.isValidLength(password)) {
            // only toast when no earlier field already reported an error
            if (v == null) {
                showError(v, AppUtil.getString2(R.string.error_password));
            }
            v = view.markPasswordError(v);
        }
        return v;
    }

    public void register(RequestRegistBean request) {
        task.register(request);
    }

    /**
     * A blank or an invalid number disables the code button with different toasts; only a valid
     * number enables it and asks the task to send a code.
     */
    public void requestIdentify(String phone) {
        LogUtil.logDebug(TAG, "checkPhoneAndGetIdentify");
        if (!StringUtil.isBlank(phone)) {
            if (!ValidateUtil.isPhoneNumber(phone)) {
                AppUtil.showToastRes(R.string.regist_phone_number_error);
                view.disableIdentify();
            } else {
                view.enableIdentify();
                task.sendIdentifyCode(phone);
            }
        } else {
            view.disableIdentify();
            AppUtil.showToastRes(R.string.empty_regist_phone_number);
        }

    }

    /**
     * Submit is enabled only when phone, password and code are all non-blank and identifyEnable is
     * true; the colour follows the same decision.
     */
    public void updateSubmitState(String billId, String loginPwd, String verifyCode, boolean identifyEnable) {
        if (StringUtil.isBlank(loginPwd) || StringUtil.isBlank(billId) ||
                StringUtil.isBlank(verifyCode) || !identifyEnable) {
            view.setSubmitEnabled(false);
            view.setSubmitColor(AppUtil.getColorRes(R.color.theme_text_white_off));
        } else {
            view.setSubmitEnabled(true);
            view.setSubmitColor(AppUtil.getColorRes(R.color.theme_button_text_white));
        }
    }

    @Override
    public void onRegistSuccess() {
        AppUtil.showToastRes(R.string.regist_success);
        if (view != null) {
            view.finishRegist();
        }
    }

    /**
     * Inner class, so its callbacks reach the presenter's view: each tick shows the seconds left
     * and keeps the button disabled, and finishing restores the retry text and enables it.
     */
    class IdentifyCountDown extends CountDownTimer {
        public IdentifyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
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
                // Whole seconds, truncated: 65400 ms remaining shows as 65 followed by the suffix
                // string.
                view.setIdentifyText((millisUntilFinished / 1000) +
                        AppUtil.getString2(R.string.retry_identify1));
                view.setIdentifyEnabled(false);
            }
        }
    }

    public void cancelCountDown() {
        if (countDown != null) {
            countDown.cancel();
            // CountDownTimer.cancel does not call onFinish, so it is invoked directly to restore
            // the button; nulling the field lets the next onIdentifySent build a fresh timer.
            countDown.onFinish();
            countDown = null;
        }
    }

    public void registerSmsReceiver() {
        // Guarded so that a later sent code does not build and register a second receiver.
        if (smsReceiver == null) {
            smsReceiver = new SmsCodeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            // The highest priority asks the system to deliver the SMS broadcast to this receiver
            // ahead of others.
            intentFilter.setPriority(Integer.MAX_VALUE);
            smsReceiver.setListener(new SmsCodeReceiver.SmsCodeListener() {
                @Override
                public void onCodeReceived(String code) {
                    if (view != null) {
                        view.setIdentifyCode(code);
                    }
                }
            });

            // Registration goes through the view together with the filter, while unregistering
            // below goes through the activity.
            view.registerSmsReceiver(smsReceiver, intentFilter);
        }
    }

    public void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            activity.unregisterReceiver(smsReceiver);
        }
    }

    @Override
    public void onIdentifySent() {
        // A timer is built on the first sent code and reused by later ones until cancelCountDown
        // clears it.
        if (countDown == null) {
            countDown = new IdentifyCountDown(totalDuration, tickInterval);
        }
        countDown.start();

        // The receiver is registered only after the server confirms a code was sent.
        registerSmsReceiver();
    }
}
