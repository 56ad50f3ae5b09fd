/*
 * Password reset screen where the user enters phone, new password and SMS code. RegistPresenter
 * drives validation, code requests, the countdown and the reset call, and calls back through the
 * RegistView methods here. Every text change and every onResume calls submitForm, which passes the
 * trimmed fields to the presenter to update the submit button. The presenter registers its SMS
 * receiver in onStart and unregisters it, after cancelling its timer, in onDestroy. The password
 * field uses a KeyboardHelper keyboard, and dispatchTouchEvent hides whichever keyboard is up when
 * a tap lands outside the focused group.
 */
package com.zx.yiqianyiwlpt.ui;

import android.content.Intent;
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
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.request.RequestRegistBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.mvp.regist.RegistPresenter;
import com.zx.yiqianyiwlpt.mvp.regist.RegistView;
import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;
import com.zx.yiqianyiwlpt.utils.KeyboardUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

/**
 * 忘记密码页面
 */
public class ForgetPasswordActivity extends MvpActivity implements View.OnClickListener, RegistView {
    private EditText phoneEditText, passwordEditText, identifyEditText;
    private TextView identifyButton, registerButton;
    private LinearLayout rootLayout;
    private ImageView passwordToggle;// 密码可见
    /**
     * Flipped by the eye icon; the input type and icon are switched to match.
     */
    private boolean passwordVisible = false;// 密码默认不可见
    /**
     * Created once in onCreate and refilled on each submit.
     */
    private RequestRegistBean registBean;
    /**
     * Stays null until initKeyboard runs, so the touch and back handlers check it first.
     */
    private KeyboardHelper keyboardHelper;


    /**
     * Attaches one watcher per field. It turns the field red while blank and back to normal once
     * it has text, then re-runs submitForm after each edit.
     */
    private void addWatchers(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                EditText target;

                // Maps the watched field's id back to the same field; an unknown id leaves the
                // colours untouched.
                switch (editText.getId()) {
                    case R.id.passwordET:
                        target = passwordEditText;
                        break;
                    case R.id.registPhoneNumberET:
                        target = phoneEditText;
                        break;
                    case R.id.registIdentifyET:
                        target = identifyEditText;
                        break;
                    default:
                        return;
                }
                checkField(target);
            }

            private void checkField(EditText editText) {
                String s = editText.getText().toString();
                if (!StringUtil.isBlank(s)) {
                    clearFieldError(editText);
                } else {
                    showFieldError(editText);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs for every edit so the submit button tracks the current text; the switch
                // below does nothing for any id.
                submitForm();
                switch (editText.getId()) {
                    case R.id.passwordET:
                        break;
                    case R.id.registPhoneNumberET:
                    case R.id.registIdentifyET:
                        break;
                }
            }
        });
    }

    /**
     * 改变输入框错误状态
     */
    private void showFieldError(EditText editText) {
        // Red text, red hint and a red-bordered background mark a field as invalid.
        editText.setTextColor(Color.RED);
        editText.setHintTextColor(Color.RED);
        editText.setBackgroundResource(R.drawable.bg_red_input);
    }

    /**
     * 改变输入框正常状态
     */
    private void clearFieldError(EditText editText) {
        // Undoes showFieldError with the normal background, black text and gray hint.
        editText.setBackgroundResource(R.drawable.white_square_circle_btn);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.GRAY);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        phoneEditText = (EditText) findViewById(R.id.registPhoneNumberET);
        passwordEditText = (EditText) findViewById(R.id.passwordET);
        passwordToggle = (ImageView) findViewById(R.id.passwordControlTV);
        identifyEditText = (EditText) findViewById(R.id.registIdentifyET);
        rootLayout = (LinearLayout) findViewById(R.id.activity_forget_password);
        // Watchers go on only after the fields are looked up, since submitForm reads all three
        // fields.
        addWatchers(passwordEditText);
        addWatchers(phoneEditText);
        addWatchers(identifyEditText);
        identifyButton = (TextView) findViewById(R.id.registIdentifyTV);
        registerButton = (TextView) findViewById(R.id.registTV);
        passwordToggle.setOnClickListener(this);
        identifyButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public View showPasswordError(View focusView) {
        // Marks the password only when no earlier field has failed, and returns the first failing
        // view. For example, if the phone failed first, focusView is the phone and the password
        // stays unmarked.
        if (focusView == null) {
            focusView = passwordEditText;
            showFieldError(passwordEditText);
        }
        return focusView;
    }

    @Override
    public void resetIdentifyState() {
        // The presenter uses this to mark the phone field red.
        showFieldError(phoneEditText);
    }

    @Override
    public void setButtonColor(int color) {
        registerButton.setTextColor(color);
    }

    @Override
    public void registerSmsReceiver(SmsCodeReceiver smsReceiver, IntentFilter filter) {
        // The presenter passes its receiver and filter here because registration needs the
        // activity.
        registerReceiver(smsReceiver, filter);
    }

    @Override
    public void setButtonEnabled(boolean isEnable) {
        registerButton.setEnabled(isEnable);
    }

    @Override
    public void setIdentifyButtonText(String text) {
        identifyButton.setText(text);
    }

    @Override
    public void setIdentifyCode(String code) {
        identifyEditText.setText(code);
    }

    @Override
    public void setIdentifyButtonEnabled(boolean isEnabled) {
        identifyButton.setEnabled(isEnabled);
    }

    @Override
    public View showPhoneError(View focusView) {
        // Same rule as showPasswordError: the phone is marked and returned only when no earlier
        // view failed.
        if (focusView == null) {
            focusView = phoneEditText;
            showFieldError(phoneEditText);
        }
        return focusView;
    }

    @Override
    public void showSendingState() {
        // Clears the phone field's red state once a code request goes out.
        clearFieldError(phoneEditText);
    }

    /**
     * Opens the login page and finishes this one, so it does not stay on the back stack.
     */
    @Override
    public void finishPage() {
        Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createRegistPresenter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined; taps inside the ignored views pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (KeyboardUtils.isTouchInside(getIgnoredViews(), ev)) {
                return super.dispatchTouchEvent(ev);
            }
            View v = getCurrentFocus();
            // Focus on phone or code with a tap outside both closes the system keyboard and drops
            // focus, so moving between those two fields keeps the keyboard open.
            if (KeyboardUtils.containsView(v, getPhoneAndCodeViews())//焦点在账号或验证码输入框
                    && !KeyboardUtils.isTouchInside(getPhoneAndCodeViews(), ev)) {//点击的不是账号和验证码输入框
                KeyboardUtils.hideSoftInput(this, v);
                v.clearFocus();
            } else if (KeyboardUtils.containsView(v, getPasswordViews())//焦点在密码输入框且点击在其外，关闭自定义密码输入法
                    && !KeyboardUtils.isTouchInside(getPasswordViews(), ev)) {
                // The password field uses the custom keyboard, so it is closed through
                // keyboardHelper instead of the system.
                if (keyboardHelper != null) {
                    keyboardHelper.hideKeyboard();
                }
                v.clearFocus();//点击其他控件时候自动清除输入框焦点
            }
        }
        // The event is always dispatched afterwards, so the tapped view still gets it.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the button state against any text restored while the page was away.
        submitForm();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((RegistPresenter) presenter).registerSmsReceiver();
    }

    /**
     * Values are trimmed before the presenter sees them, so spaces alone count as empty.
     */
    public void submitForm() {
        String phone = phoneEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String code = identifyEditText.getText().toString().trim();
        ((RegistPresenter) presenter).updateButtonState(phone, password, code);
    }

    /**
     * 初始化密码输入键盘
     */
    protected void initKeyboard() {
        keyboardHelper = new KeyboardHelper(this, rootLayout);
        //初始化密码键盘
        keyboardHelper.bindEditTexts(2, new EditText[]{passwordEditText});
    }

    /**
     * 使用自定义密码键盘的输入框
     */
    public View[] getPasswordViews() {
        // Each call builds a new array; the touch handler calls these on every ACTION_DOWN.
        return new View[]{passwordEditText};
    }

    /**
     * 手机号和验证码焦点
     */
    public View[] getPhoneAndCodeViews() {
        return new View[]{phoneEditText, identifyEditText};
    }

    /**
     * 忽略点击事件的的控件
     */
    public View[] getIgnoredViews() {
        return null;
    }

    protected RegistPresenter createRegistPresenter() {
        return new RegistPresenter(this, this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard when hideKeyboard returns true; only otherwise
        // does it leave the page.
        if (keyboardHelper != null && keyboardHelper.hideKeyboard()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                // Hides the keyboard before finishing so it does not stay on top of the previous
                // page.
                KeyboardUtil.hideKeyboard(v);
                finish();
                break;
            case R.id.passwordControlTV:
                passwordVisible = !passwordVisible;
                // Visible combines TYPE_CLASS_TEXT with the visible-password variation. Hidden combines
                // TYPE_CLASS_TEXT with the password variation.
                if (passwordVisible) {
                    //设置可见
                    passwordToggle.setImageResource(R.drawable.register_pwd2_02);
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // 设置不可见
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.register_pwd2_01);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                passwordEditText.setSelection(passwordEditText.length());
                break;

            case R.id.registIdentifyTV:
                // The phone text is sent without trimming, unlike the submit path.
                String billId = phoneEditText.getText().toString();
                ((RegistPresenter) presenter).requestIdentifyCode(billId);
                break;
            case R.id.registTV:
                KeyboardUtil.hideKeyboard(v);//隐藏键盘
                String phoneStr = phoneEditText.getText().toString().trim();
                String passWordStr = passwordEditText.getText().toString().trim();
                String codeStr = identifyEditText.getText().toString().trim();
                // validateInputs returns null when phone and password pass; the code field is not
                // checked here.
                View focusView = ((RegistPresenter) presenter).validateInputs(phoneStr, passWordStr);
                if (focusView == null) {
                    // The shared registBean is overwritten with the current values before each
                    // reset request.
                    registBean.setBillId(phoneStr);
                    registBean.setLoginPwd(passWordStr);
                    registBean.setVerifyCode(codeStr);
                    ((RegistPresenter) presenter).resetPassword(registBean);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        setupTitleBar(0, this, getString(R.string.forgot_password1), "", null);
        registBean = new RequestRegistBean();
        initViews();
        initKeyboard();


    }

    @Override
    protected void onDestroy() {
        ((RegistPresenter) presenter).cancelTimer();
        ((RegistPresenter) presenter).unregisterSmsReceiver();
        // The presenter's timer and receiver are released before the activity itself is torn down.
        super.onDestroy();
    }


}
