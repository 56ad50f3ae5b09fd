/*
 * Screen for changing the bound phone number: the user enters a new number and an SMS verification
 * code, each field turns red while blank, and after every edit both trimmed values go to the
 * presenter's updateSubmitButton. The code button asks the presenter to request a code, and the
 * presenter drives that button through setCountdownEnabled and setVerifyCode and can fill the code
 * field through setIdentifyCode. The presenter registers its SMS receiver on this activity through
 * registerReceiver2. onDestroy cancels the countdown and unregisters that receiver before the
 * activity is torn down.
 */
package com.zx.yiqianyiwlpt.ui.mine.setting;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.modifyphone.ModifyPhonePresenter;
import com.zx.yiqianyiwlpt.modifyphone.ModifyPhoneView;
import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;
import com.zx.yiqianyiwlpt.utils.KeyboardUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.image.CircleTransform;

public class ModifyPhoneNumActivity extends MvpActivity implements View.OnClickListener, ModifyPhoneView {
    private ImageView icon;
    private TextView name, phoneNum, loginButton, codeButton;
    private EditText phoneInput, codeInput;

    /**
     * Tag for the debug log written on every keystroke in validate.
     */
    private static final String TAG = "com.zx.yiqianyiwlpt.ui.mine.setting.ModifyPhoneNumActivity";

    /**
     * 输入的值不合法
     *
     * @param editText 非法的输入框
     */
    private void markInvalid(EditText editText) {
        editText.setTextColor(0xFFFF0000);
        editText.setHintTextColor(0xFFFF0000);
        editText.setBackgroundResource(R.drawable.bg_red_input);
    }

    /**
     * 输入的值合法
     *
     * @param editText 合法的输入框
     */
    private void markValid(EditText editText) {
        editText.setBackgroundResource(R.drawable.white_square_circle_btn);
        editText.setTextColor(0xFF000000);
        editText.setHintTextColor(0xFF888888);
    }

    protected ModifyPhonePresenter newPresenter() {
        return new ModifyPhonePresenter(this, this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_num);
        setupTitleBar(0, this, getString(R.string.modify_phone_num), "", null);

        initViews();

        ((ModifyPhonePresenter) presenter).initView();
    }

    /**
     * 输入内容框输入发生变化
     *
     * @param editText 输入的输入框
     */
    private void watchInput(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The switch only chooses which captured field validate repaints; an id not listed
                // here leaves the field unchanged.
                switch (editText.getId()) {
                    case R.id.loginPhoneNumberET:
                        validate(phoneInput);
                        break;
                    case R.id.loginIdentifyET:
                        validate(codeInput);
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires after every edit in either field, so the submit button is re-evaluated
                // with both current values.
                checkInputs();
            }

            //验证字符串是否不为空
            private void validate(EditText editText) {
                String text = editText.getText().toString();
                // Logs the current text of whichever field changed, under the same label for both
                // fields.
                LogUtil.logDebug(TAG, "loginPhoneNumber:" + text);
                if (!StringUtil.isBlank(text))
                    markValid(editText);
                else
                    markInvalid(editText);
            }
        });
    }

    @Override
    public void setPersonIcon(String persionIconUrl) {
        if (!StringUtil.isBlank(persionIconUrl)) {
            Picasso.with(this).load(persionIconUrl).transform(new CircleTransform()).fit().into(icon);
        }
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
    }

    @Override
    public void setButtonTextColor(int buttonTextColor) {
        loginButton.setTextColor(buttonTextColor);
    }

    @Override
    public void finish4() {
        finish();
    }

    @Override
    public void setHint(String hint) {
        phoneNum.setText(hint);
    }

    @Override
    public void setUserName(String userName) {
        name.setText(userName);
    }

    @Override
    public void setCountdownEnabled(boolean enabled) {
        codeButton.setEnabled(enabled);
    }

    @Override
    public void setVerifyCode(String text) {
        codeButton.setText(text);
    }

    /**
     * setText fires the TextWatcher, so a code filled in by the presenter is validated and
     * re-checks the button just as typing would.
     */
    @Override
    public void setIdentifyCode(String code) {
        codeInput.setText(code);
    }

    @Override
    public View showPhoneError(View view) {
        View errorView = view;
        if (errorView == null) {
            errorView = phoneInput;
            markInvalid(phoneInput);
        }
        return errorView;
    }

    @Override
    public void showLoading() {
        // Repaints the phone field in its normal style; no progress indicator is shown here.
        markValid(phoneInput);
    }

    @Override
    public void hideLoading() {
        // Repaints the phone field red.
        markInvalid(phoneInput);
    }

    @Override
    public void registerReceiver2(SmsCodeReceiver broadcastReceiver, IntentFilter intentFilter) {
        // Lets the presenter register its receiver against this activity's context;
        // unregisterSmsReceiver in onDestroy is the matching call.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initViews() {
        icon = (ImageView) findViewById(R.id.iconIV);
        name = (TextView) findViewById(R.id.nameTV);
        phoneNum = (TextView) findViewById(R.id.phoneNumTV);

        phoneInput = (EditText) findViewById(R.id.loginPhoneNumberET);
        codeInput = (EditText) findViewById(R.id.loginIdentifyET);
        codeButton = (TextView) findViewById(R.id.loginIdentifyTV);
        loginButton = (TextView) findViewById(R.id.loginBtn);
        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        watchInput(phoneInput);
        watchInput(codeInput);
    }

    @Override
    public void onClick(View view) {
        // Hides the soft keyboard for the clicked view before any button action runs.
        KeyboardUtil.hideKeyboard(view);
        switch (view.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.loginIdentifyTV:
                // The number for the code request is sent untrimmed, unlike the trimmed number
                // sent on submit.
                String phoneNumber = phoneInput.getText().toString();
                ((ModifyPhonePresenter) presenter).requestIdentifyCode(phoneNumber);
                break;
            case R.id.loginBtn:
                // Trimmed values are sent on submit; any checking of the number and code is left
                // to the presenter.
                String loginPhoneNumber = phoneInput.getText().toString().trim();
                String loginIdentifyCode = codeInput.getText().toString().trim();

                ((ModifyPhonePresenter) presenter).submitPhoneChange(loginPhoneNumber, loginIdentifyCode);
                break;
        }
    }

    /**
     * Uses the same trimmed values as submit, so spaces alone do not count as input when the
     * button state is updated.
     */
    public void checkInputs() {
        String phoneNumber = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();

        ((ModifyPhonePresenter)presenter).updateSubmitButton(phoneNumber, code);
    }

    @Override
    protected void onDestroy() {
        ((ModifyPhonePresenter) presenter).cancelCountdown();
        ((ModifyPhonePresenter) presenter).unregisterSmsReceiver();
        // The countdown is cancelled and the receiver unregistered first, while the activity is
        // still alive, so neither outlives the screen.
        super.onDestroy();
    }
}
