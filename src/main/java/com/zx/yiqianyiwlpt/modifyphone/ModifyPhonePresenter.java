/*
 * Drives the change-phone screen across two requests. requestIdentifyCode checks the new number
 * and asks PhoneChangeRequester for an SMS code. When the server confirms, onCodeSent starts a
 * two-minute countdown on the code button and registers an SMS receiver that fills in the code
 * field. submitPhoneChange then posts the number and code, and onPhoneChanged closes the view.
 */
package com.zx.yiqianyiwlpt.modifyphone;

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

public class ModifyPhonePresenter extends BasePresenter<ModifyPhoneView> implements PhoneChangeListener {

    private static final String LOG_TAG = ModifyPhonePresenter.class.getCanonicalName();
    private final long tickInterval = 1000L;
    /**
     * 2 * 60 * 1000 = 120000 ms, so the countdown runs for two minutes with one tick per second.
     */
    private final long totalDuration = 2 * 60 * tickInterval;
    private final Activity activity;
    private final PhoneChangeRequester requester;
    /**
     * Created on the first onCodeSent and reused after that; cancelCountdown sets it back to null.
     */
    private IdentifyCountDownTimer countdownTimer;
    /**
     * Set once by registerSmsReceiver; a non-null value makes later registerSmsReceiver calls do
     * nothing.
     */
    private SmsCodeReceiver smsReceiver;

    public ModifyPhonePresenter(Activity activity, ModifyPhoneView view) {
        attachView(view);
        this.activity = activity;
        this.requester = new PhoneChangeRequester(activity, this);
    }

    public void initView() {
        ApplicationInfo appInfo = ApplicationInfo.getInstance();
        view.setUserName(appInfo.getUserName());
        view.setHint(AppUtil.getMaskedUserPhone(false));
        // 设置司机头像
        loadPersonIcon();
    }

    private void loadPersonIcon() {
        String picturePath = "";
        if (!StringUtil.isBlank(ApplicationInfo.getInstance().getUserPicture())) {
            picturePath = ApplicationInfo.getInstance().getUserPicture();
        } else if (!StringUtil.isBlank(ApplicationInfo.getInstance().getUserFilePath())) {
            picturePath = ApplicationInfo.getInstance().getUserFilePath();
        }
        LogUtil.logDebug(LOG_TAG, "setPersonIcon path: " + picturePath);
        if (!StringUtil.isBlank(picturePath)) {
            view.setPersonIcon(picturePath);
        }
    }

    /**
     * Only blankness is checked here; the phone format is checked on submit, and the code is not
     * checked in this class.
     */
    public void updateSubmitButton(String s1, String s2) {
        if (StringUtil.isBlank(s1) || StringUtil.isBlank(s2)) {
            view.setButtonEnabled(false);
            view.setButtonTextColor(AppUtil.getColorRes(R.color.theme_text_white_off));
        } else {
            view.setButtonEnabled(true);
            view.setButtonTextColor(AppUtil.getColorRes(R.color.theme_button_text_white));
        }
    }

    public void requestIdentifyCode(String phone) {
        LogUtil.logDebug(LOG_TAG, "checkPhoneAndGetIdentify");
        if (StringUtil.isBlank(phone)) {
            view.hideLoading();
            AppUtil.showToastRes(R.string.empty_regist_phone_number);
        } else if (!ValidateUtil.isPhoneNumber(phone)) {
            AppUtil.showToastRes(R.string.regist_phone_number_error);
            view.hideLoading();
        } else {
            view.showLoading();
            requester.sendIdentifyCode(phone);
        }
    }

    public void submitPhoneChange(String phone, String identifyCode) {
        // Only the phone number is validated; identifyCode goes to the request as typed, and a
        // non-null anchor from showPhoneError stops the request.
        View errorAnchorView = null;
        if (!ValidateUtil.isPhoneNumber(phone)) {
            AppUtil.showToastRes(R.string.regist_phone_number_error);
            errorAnchorView = view.showPhoneError(errorAnchorView);
        }

        // the request is sent only when the view marked no input as wrong
        if (errorAnchorView == null) {
            requester.modifyPhoneNumber(phone, identifyCode);
        }
    }

    // 开始短信验证码的倒计时
    @Override
    public void onCodeSent() {
        // A timer left from an earlier code request is restarted rather than replaced, and start()
        // counts again from the full 120 seconds.
        if (countdownTimer == null) {
            countdownTimer = new IdentifyCountDownTimer(totalDuration, tickInterval);
        }
        // 启动倒计时
        countdownTimer.start();
        // Comes after the timer starts; it has no effect after the first code request.
        registerSmsReceiver();
    }

    @Override
    public void onPhoneChanged() {
        if (view != null) {
            view.finish4();
        }
    }

    // 短信验证码倒计时
    class IdentifyCountDownTimer extends CountDownTimer {

        public IdentifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // As an inner class, the timer reads the presenter's current view. With 119500 ms
            // left, the label becomes 119 followed by retry_identify1, and the button stays
            // disabled.
            if (view != null) {
                view.setVerifyCode((millisUntilFinished / 1000) + AppUtil.getString2(R.string.retry_identify1));
                view.setCountdownEnabled(false);
            }
        }

        @Override
        public void onFinish() {
            // Restores the retry_identify text and re-enables the button; cancelCountdown also
            // calls this directly.
            if (view != null) {
                view.setVerifyCode(AppUtil.getString2(R.string.retry_identify));
                view.setCountdownEnabled(true);
            }
        }

    }

    public void registerSmsReceiver() {
        if (smsReceiver == null) {
            smsReceiver = new SmsCodeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            // Integer.MAX_VALUE requests the highest priority among receivers of the SMS_RECEIVED
            // broadcast.
            filter.setPriority(Integer.MAX_VALUE);
            smsReceiver.setListener(new SmsCodeReceiver.SmsCodeListener() {
                @Override
                public void onCodeReceived(String code) {
                    if (view != null) {
                        view.setIdentifyCode(code);
                    }
                }
            });

            // Registration goes through the view, while unregisterSmsReceiver uses the activity
            // passed to the constructor.
            view.registerReceiver2(smsReceiver, filter);
        }
    }

    public void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            activity.unregisterReceiver(smsReceiver);
        }
    }

    public void cancelCountdown() {
        if (countdownTimer != null) {
            // CountDownTimer.cancel stops the ticks without calling onFinish, so onFinish is
            // called by hand to reset the label and the button; nulling the field makes the next
            // onCodeSent build a new timer.
            countdownTimer.cancel();
            countdownTimer.onFinish();
            countdownTimer = null;
        }
    }

}
