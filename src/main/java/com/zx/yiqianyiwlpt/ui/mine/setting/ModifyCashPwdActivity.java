/*
 * Sets or changes the withdrawal password, confirmed by an SMS code, as the view of
 * CashPasswordPresenter. onCreate picks the title and hint from whether ApplicationInfo reports an
 * existing withdrawal password, then binds the fields. It attaches a custom KeyboardHelper to the
 * password field and asks the presenter to load user info. Text changes send the trimmed password
 * and code to updateButtonState. The get-code button calls sendIdentifyCode, the eye icon switches
 * the password's input type, and the confirm button calls submitCashPassword. dispatchTouchEvent
 * closes the system or custom keyboard when a touch lands outside the focused field. onDestroy
 * stops the presenter's countdown and SMS listener.
 */
package com.zx.yiqianyiwlpt.ui.mine.setting;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ete56.keyboard.KeyboardHelper;
import com.ete56.keyboard.KeyboardUtils;
import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.cashpassword.identify.CashPasswordPresenter;
import com.zx.yiqianyiwlpt.cashpassword.identify.CashPasswordView;
import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;
import com.zx.yiqianyiwlpt.utils.KeyboardUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.image.CircleTransform;

/**
 * 修改提现密码
 */
public class ModifyCashPwdActivity extends MvpActivity implements View.OnClickListener, CashPasswordView {

    private static final String TAG = ModifyCashPwdActivity.class.getName();


    private ImageView iconImage;// 头像

    private TextView nameText;
    private TextView phoneNumText;
    private EditText loginIdentifyEdit;
    private EditText passwordEdit;
    private TextView loginIdentifyText;// 获取验证码

    private TextView loginButton;
    private ImageView passwordControlIcon;
    /**
     * Starts false to match the masked password type; each toggle flips it and sets the matching
     * input type and icon.
     */
    private boolean passwordVisible = false;// 密码是否可见

    private KeyboardHelper keyboard;
    /**
     * Must be found in initViews before initKeyboard runs, since the KeyboardHelper is built on
     * it.
     */
    private LinearLayout rootLayout; // 根布局，也是键盘的父布局



    /**
     * Both values are trimmed here, but submit sends the password untrimmed, so surrounding spaces
     * count only on submit.
     */
    public void onInputChanged() {
        // 密码
        String password = passwordEdit.getText().toString().trim();
        // 验证码
        String identifyCode = loginIdentifyEdit.getText().toString().trim();

        ((CashPasswordPresenter) presenter).updateButtonState(password, identifyCode);
    }



    // 输入监听
    private void bindTextWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            private void updateInputStyle(EditText editText) {
                // Holds the bound field's text, whether password or code, and logs it on each
                // change.
                String loginPhoneNumber = editText.getText().toString();
                LogUtil.logDebug(TAG, "loginPhoneNumber:" + loginPhoneNumber);

                if (StringUtil.isBlank(loginPhoneNumber)) {
                    markInputError(editText);
                } else {
                    markInputValid(editText);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields get this watcher, and the id switch makes each one restyle only
                // itself.
                switch (editText.getId()) {
                    case R.id.passwordET:
                        updateInputStyle(passwordEdit);
                        break;
                    case R.id.loginIdentifyET:
                        updateInputStyle(loginIdentifyEdit);
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged();
            }
        });
    }

    private void markInputError(EditText editText) {
        editText.setTextColor(Color.RED);
        editText.setHintTextColor(Color.RED);
        editText.setBackgroundResource(R.drawable.bg_red_input);
    }

    private void markInputValid(EditText editText) {
        editText.setBackgroundResource(R.drawable.white_square_circle_btn);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.GRAY);
    }

    /**
     * The hint comes in as a parameter because onCreate chooses it before the views exist.
     */
    private void initViews(String passwordHint) {
        iconImage = (ImageView) findViewById(R.id.iconIV);
        nameText = (TextView) findViewById(R.id.nameTV);
        phoneNumText = (TextView) findViewById(R.id.phoneNumTV);
        loginIdentifyEdit = (EditText) findViewById(R.id.loginIdentifyET);
        loginIdentifyText = (TextView) findViewById(R.id.loginIdentifyTV);// 获取验证码
        passwordEdit = (EditText) findViewById(R.id.passwordET);
        passwordEdit.setHint(passwordHint);
        passwordControlIcon = (ImageView) findViewById(R.id.passwordControlTV);
        // Layout root with id activity_modify_phone_num; initKeyboard places the custom keyboard
        // under it.
        rootLayout = (LinearLayout) findViewById(R.id.activity_modify_phone_num);
        loginButton = (TextView) findViewById(R.id.loginBtn);

        loginIdentifyText.setOnClickListener(this); // 获取验证码
        passwordControlIcon.setOnClickListener(this);// 密码可见
        loginButton.setOnClickListener(this); // 确定

        bindTextWatcher(passwordEdit);
        bindTextWatcher(loginIdentifyEdit);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createCashPasswordPresenter();
    }

    protected CashPasswordPresenter createCashPasswordPresenter() {
        return new CashPasswordPresenter(this,
                this);
    }

    @Override
    public View resolveErrorView(View focusView) {
        // With no view passed in, falls back to the password field and marks it red; a given view
        // is returned without restyling.
        if (focusView == null) {
            focusView = passwordEdit;
            markInputError(passwordEdit);
        }
        return focusView;
    }


    @Override
    public void close() {
        finish();
    }

    @Override
    public void setButtonTextColor(int color) {
        loginButton.setTextColor(color);
    }

    @Override
    public void registerSmsReceiver(SmsCodeReceiver receiver, IntentFilter iFilter) {
        // Registered on this activity for the presenter; onDestroy later calls the presenter's
        // unregisterSmsListener.
        registerReceiver(receiver, iFilter);
    }

    @Override
    public void setIconPath(String iconPath) {
        if (!StringUtil.isBlank(iconPath)) {
            Picasso.with(this).load(iconPath).transform(new CircleTransform()).fit()
                    .into(iconImage);
        }
    }

    @Override
    public void setButtonEnabled(boolean isEnable) {
        loginButton.setEnabled(isEnable);
    }

    @Override
    public void setPhoneText(String phoneText) {
        // The phone text goes into nameText, while setCodeHint writes into phoneNumText.
        nameText.setText(phoneText);
    }

    @Override
    public void setCodeHint(String hint) {
        phoneNumText.setText(hint);
    }

    @Override
    public void showTip(String text) {
        // Replaces the label of the get-code button.
        loginIdentifyText.setText(text);
    }

    @Override
    public void setIdentifyCode(String code) {
        // setText fires the TextWatcher, so a code filled in by the presenter also restyles the
        // field and updates the button.
        loginIdentifyEdit.setText(code);
    }

    @Override
    public void setResendEnabled(boolean isEnabled) {
        // Enables or disables the get-code button itself, not just its label.
        loginIdentifyText.setEnabled(isEnabled);
    }

    // 初始化键盘
    protected void initKeyboard() {
        // Runs after initViews, since it needs rootLayout and passwordEdit.
        keyboard = new KeyboardHelper(this, rootLayout);
        // 绑定密码输入框
        keyboard.bindEditTexts(5, new EditText[] {passwordEdit});
    }

    // 键盘相关
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected, and every event still reaches super.dispatchTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (KeyboardUtils.isTouchInside(getExcludedViews(), ev)) {
                return super.dispatchTouchEvent(ev);
            }
            // The focus is read at touch-down. A touch outside the code field hides the system
            // keyboard, and one outside the password field hides the custom keyboard. Either way
            // focus is cleared.
            View focusView = getCurrentFocus();
            if (KeyboardUtils.containsView(focusView, getIdentifyViews())
                    && !KeyboardUtils.isTouchInside(getIdentifyViews(), ev)) { // 验证码键盘
                KeyboardUtils.hideSoftInput(this, focusView);
                focusView.clearFocus();
            } else if (KeyboardUtils.containsView(focusView, getKeyboardViews())
                    && !KeyboardUtils.isTouchInside(getKeyboardViews(), ev)) { // 自定义键盘
                if (keyboard != null) {
                    keyboard.hideKeyboard();
                }
                focusView.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 使用系统键盘的输入框
    public View[] getIdentifyViews() {
        return new View[] {loginIdentifyEdit};
    }

    // 使用自定义键盘的输入框
    public View[] getKeyboardViews() {
        return new View[] {passwordEdit};
    }

    /**
     * Returns null rather than an empty array, and dispatchTouchEvent passes it to
     * KeyboardUtils.isTouchInside as it is.
     */
    public View[] getExcludedViews() {
        return null;
    }


    @Override
    public void onBackPressed() {// 拦截返回键event
        // When hideKeyboard returns true, back is consumed and the screen stays; otherwise the
        // normal back handling runs.
        if (keyboard != null && keyboard.hideKeyboard()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden on every click before the id is handled.
        KeyboardUtil.hideKeyboard(v);
        switch (v.getId()) {
        case R.id.leftLL:
            finish();
            break;
        case R.id.loginIdentifyTV:
            ((CashPasswordPresenter) presenter).sendIdentifyCode();
            break;
        case R.id.passwordControlTV:
            LogUtil.logDebug(TAG, "passwordControlTV");
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                // 显示成明文
                passwordControlIcon.setImageResource(R.drawable.register_pwd2_02);
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                // 显示成密码
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordControlIcon.setImageResource(R.drawable.register_pwd2_01);
            }

            // Moves the cursor back to the end of the text after the input type changes.
            passwordEdit.setSelection(passwordEdit.length());
            break;

        case R.id.loginBtn:
            // Sent untrimmed, unlike the code and unlike the value checked by updateButtonState.
            String password = passwordEdit.getText().toString();
            String identifyCode = loginIdentifyEdit.getText().toString().trim();

            ((CashPasswordPresenter) presenter).submitCashPassword(password, identifyCode);
            break;

        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_cash_pwd);

        String title = getString(R.string.set_cash_pwd_title);
        String hint = getString(R.string.cash_pwd_hint);

        ApplicationInfo appInfo = ApplicationInfo.getInstance();
        // yesFlag means a withdrawal password already exists, which switches to the modify title
        // and new-password hint; any other value keeps the set wording.
        if (ServerConfig.yesFlag.equals(appInfo.getIsSetWithdrawPassword())) {
            title = getString(R.string.modify_cash_pwd_title);
            hint = getString(R.string.new_cash_pwd_tips);
        }

        setupTitleBar(0, this, title, "", null);

        initViews(hint);
        // Must follow initViews, since the keyboard binds to passwordEdit and rootLayout.
        initKeyboard();

        ((CashPasswordPresenter) presenter).loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        ((CashPasswordPresenter) presenter).cancelCountdown();

        ((CashPasswordPresenter) presenter).unregisterSmsListener();

        // Both presenter cleanups run first, while the activity is not yet torn down.
        super.onDestroy();
    }


}
