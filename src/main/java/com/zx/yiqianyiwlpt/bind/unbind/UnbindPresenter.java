/*
 * Drives the unbind screen's verification flow. Code and unbind requests go through UnbindRequest,
 * which reports back through the UnbindListener methods. When a code is sent, onSendCodeSuccess
 * starts a two-minute countdown that disables resending and registers an SMS receiver whose codes
 * are typed into the view's code input. The timer and receiver live in fields, so each is created
 * once, and the screen's lifecycle can cancel or unregister them. The unbind button is enabled
 * only while both phone and code are non-blank.
 */
package com.zx.yiqianyiwlpt.bind.unbind;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.CountDownTimer;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

public class UnbindPresenter extends BasePresenter<UnbindView> implements UnbindListener {
    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.b.c.b.d";
    private final UnbindView unbindView;
    private final long tickInterval = 1000L;
    /**
     * 1 × 2 × 60 × 1000 = 120000 ms, ticked once per second by tickInterval.
     */
    private final long totalDuration = 1 * 2 * 60 * 1000;
    private final Activity activity;
    private final UnbindRequest request;
    private VerifyCountDownTimer countDownTimer;
    private SmsCodeReceiver smsReceiver;

    public UnbindPresenter(Activity activity, UnbindView view) {
        attachView(view);
        this.activity = activity;
        this.unbindView=view;
        request = new UnbindRequest(activity, this);
    }

    /**
     * Only sends the code request for billId; the countdown starts later, when UnbindRequest
     * reports success.
     */
    public void setVerifyCode(String billId) {
        request.sendVerifyCode(billId);
    }

    public void updateButtonState(String phone, String verifyCode) {
        if (StringUtil.isBlank(phone) || StringUtil.isBlank(verifyCode)) {
            view.setButtonEnabled(false);
            view.setButtonTextColor(AppUtil.getColorRes(R.color.theme_text_white_off));
        } else {
            view.setButtonEnabled(true);
            view.setButtonTextColor(AppUtil.getColorRes(R.color.theme_button_text_white));
        }
    }

    public void unbindLock(String billId, String verifyCode, String tagLockNo, String platformTagNo) {
        request.unbindLock(billId, verifyCode, tagLockNo, platformTagNo);
    }

    public void registerSmsReceiver() {
        // The guard stops repeated code requests from creating and registering another receiver.
        if (smsReceiver == null) {
            smsReceiver = new SmsCodeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            // SMS_RECEIVED is an ordered broadcast, so the highest priority puts this receiver
            // among the first to get it.
            filter.setPriority(Integer.MAX_VALUE);
            smsReceiver.setListener(new SmsCodeReceiver.SmsCodeListener() {
                @Override
                public void onCodeReceived(String code) {
                    if (view != null) {
                        view.setVerifyCodeInput(code);
                    }
                }
            });
            view.registerSmsReceiver(smsReceiver, filter);
        }
    }

    public void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            activity.unregisterReceiver(smsReceiver);
        }
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // CountDownTimer.cancel() does not call onFinish, so it is called here to restore the
            // retry text and re-enable resend; clearing the field makes the next send build a
            // fresh timer.
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    @Override
    public void onSendCodeSuccess() {
        // An existing timer is reused; start() restarts it from the full two minutes, so each
        // resend resets the countdown.
        if (countDownTimer == null) {
            countDownTimer = new VerifyCountDownTimer(totalDuration, tickInterval);
        }
        countDownTimer.start();
        registerSmsReceiver();
    }

    @Override
    public void onUnbindSuccess() {
        // UnbindRequest has already shown the success toast.
        if (view != null) {
            view.detachView();
        }
    }

    /**
     * Inner class so its callbacks reach the presenter's view; both skip their work while no view
     * is attached.
     */
    class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (view != null) {
                view.setVerifyCode(AppUtil.getString2(R.string.retry_identify));
                view.setResendEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (view != null) {
                // Integer division floors the seconds, e.g. 119500 ms shows 119 followed by the
                // retry_identify1 text.
                view.setVerifyCode(((millisUntilFinished / 1000) + AppUtil.getString2(R.string.retry_identify1)));
                view.setResendEnabled(false);
            }
        }
    }
}
