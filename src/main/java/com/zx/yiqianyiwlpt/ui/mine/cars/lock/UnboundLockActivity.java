/*
 * Unbinds an electric lock from a vehicle once the user confirms an SMS code sent to the phone
 * passed in the launching intent. onCreate reads the phone, vehicle id and lock number from the
 * extras, and initViews wires the code field, the send-code label and the confirm button.
 * UnbindPresenter drives the flow. A tap on the label calls its setVerifyCode with the phone, and
 * confirm hands it the phone, code, lock number and vehicle id. It reports back through the
 * UnbindView setters here. onDestroy cancels its countdown and unregisters its SMS receiver.
 */
package com.zx.yiqianyiwlpt.ui.mine.cars.lock;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.bind.unbind.UnbindPresenter;
import com.zx.yiqianyiwlpt.bind.unbind.UnbindView;
import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.KeyboardUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

public class UnboundLockActivity extends MvpActivity implements View.OnClickListener, UnbindView {

    TextView loginButton;
    private EditText identifyEdit;
    private TextView identifyText;
    private TextView phoneText;
    /**
     * Both come from the intent extras and are only passed to unbindLock on confirm; a missing
     * extra gives an empty string.
     */
    private String vehicleId;
    private String lockNum;

    /**
     * Phone the code goes to; it is shown in phoneNumberTV and sent with every presenter call. A
     * blank value means the screen cannot unbind, so it closes.
     */
    private String phone;

    /**
     * Attaches a watcher that restyles the code field as it changes and re-evaluates the confirm
     * button after every edit.
     */
    private void bindPhoneWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is only attached to identifyEdit, so this id check holds on every
                // call made in this class.
                if (editText.getId() == R.id.loginIdentifyET) {
                    validatePhone(identifyEdit);
                }
            }

            // Checks the verification code text: blank turns the field red, anything else restores
            // the normal look.
            private void validatePhone(EditText editText) {
                String loginPhoneNumber = editText.getText().toString();
                LogUtil.logDebug("LoginActivity", "loginPhoneNumber:" + loginPhoneNumber);
                if (StringUtil.isBlank(loginPhoneNumber)) {
                    showErrorStyle(editText);
                } else {
                    showNormalStyle(editText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including text set through setVerifyCodeInput, so the
                // button state follows the code field.
                verifyInput();
            }
        });
    }

    private void showErrorStyle(EditText editText) {
        editText.setTextColor(Color.RED);
        editText.setHintTextColor(Color.RED);
        editText.setBackgroundResource(R.drawable.bg_red_input);
    }

    private void showNormalStyle(EditText editText) {
        editText.setBackgroundResource(R.drawable.white_square_circle_btn);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.GRAY);
    }


    private void initViews() {
        phoneText = (TextView) findViewById(R.id.phoneNumberTV);
        phoneText.setText(phone);
        identifyEdit = (EditText) findViewById(R.id.loginIdentifyET);
        identifyText = (TextView) findViewById(R.id.loginIdentifyTV);
        loginButton = (TextView) findViewById(R.id.loginBtn);
        identifyText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        bindPhoneWatcher(identifyEdit);
    }

    /**
     * Sets RESULT_OK for the screen that started this one, then closes.
     */
    @Override
    public void detachView() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setButtonTextColor(int color) {
        loginButton.setTextColor(color);
    }

    @Override
    public void registerSmsReceiver(SmsCodeReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    @Override
    public void setVerifyCode(String verifyCode) {
        identifyText.setText(verifyCode);
    }

    @Override
    public void setVerifyCodeInput(String code) {
        identifyEdit.setText(code);
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
        LogUtil.logDebug("LoginActivity", "setLoginBtnEnable enabled" + enabled);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void setResendEnabled(boolean enabled) {
        identifyText.setEnabled(enabled);
    }

    /**
     * The casts to UnbindPresenter elsewhere in this class rely on createPresenter returning this
     * type.
     */
    protected UnbindPresenter newPresenter() {
        return new UnbindPresenter(this, this);
    }

    /**
     * The code is trimmed, so surrounding spaces don't count; the presenter decides the button
     * state from phone and code.
     */
    public void verifyInput() {
        String verifyCode = identifyEdit.getText().toString().trim();
        ((UnbindPresenter) presenter).updateButtonState(phone, verifyCode);
    }

    @Override
    public void onClick(View v) {
        KeyboardUtil.hideKeyboard(v);
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.loginIdentifyTV:
                ((UnbindPresenter) presenter).setVerifyCode(phone);
                break;
            case R.id.loginBtn:
                // Sends the trimmed code with the lock number and vehicle id read in onCreate;
                // empty strings go out when those extras were missing.
                String verifyCode = identifyEdit.getText().toString().trim();
                ((UnbindPresenter) presenter).unbindLock(phone, verifyCode, lockNum,vehicleId);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbound_lock);
        setupTitleBar(0, this, getString(R.string.electric_unbound_lock_title), "", null);
        // With no extras at all, phone stays null, the blank check below is skipped and the screen
        // opens anyway.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString("phone", "");
            vehicleId = bundle.getString("vehicle_Id", "");
            lockNum = bundle.getString("electric_lock_num", "");
            // finish only schedules the close, so initViews below still runs and the screen is
            // built before it goes away.
            if (StringUtil.isBlank(phone)) {
                AppUtil.showToast(getString(R.string.cannot_unbound_lock));
                finish();
            }
        }
        initViews();
    }


    @Override
    protected void onDestroy() {
        ((UnbindPresenter) presenter).cancelCountDown();
        ((UnbindPresenter) presenter).unregisterSmsReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the button state on every return to the foreground, including first open,
        // before any edit has fired the watcher.
        verifyInput();
    }
}
