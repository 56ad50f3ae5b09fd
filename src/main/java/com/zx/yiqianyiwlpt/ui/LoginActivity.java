/*
 * Handles password login, with an extra SMS code required on the first launch. The "isFirstIn"
 * preference, read in onCreate before bindViews, decides whether the code row stays visible and
 * whether a blank code blocks the button and the submit. Text watchers on all three fields
 * recolour them and send the trimmed input to updateLoginButton. onClick submits through
 * submitPasswordLogin, and dismissLoading finally clears the flag and opens IndexActivity. The
 * password field uses a KeyboardHelper keyboard and the phone field the system keyboard; touch and
 * back handling close whichever one is open.
 */
package com.zx.yiqianyiwlpt.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ete56.keyboard.KeyboardHelper;
import com.ete56.keyboard.KeyboardUtils;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.login.LoginView;
import com.zx.yiqianyiwlpt.login.RegistPresenter;
import com.zx.yiqianyiwlpt.receiver.SmsCodeReceiver;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;
import com.zx.yiqianyiwlpt.ui.webview.WebViewDetailActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.KeyboardUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends MvpActivity implements View.OnClickListener, LoginView {
    private EditText phoneEdit;
    private EditText passwordEdit;
    TextView identifyButtonText;
    TextView forgotPasswordText;
    TextView loginButton;
    private ImageView passwordToggle;
    private CheckBox protocolCheckBox;
    /**
     * False means masked; flipped on each tap of passwordToggle.
     */
    private boolean passwordVisible = false;
    private TextView protocolText, userProtocolText;
    private boolean fromLogout;
    private LinearLayout identifyLayout;
    private EditText identifyEdit;
    private TextView identifyText;
    /**
     * Read from "isFirstIn" with a default of true, so a fresh install asks for an SMS code along
     * with the password until a login succeeds.
     */
    private boolean firstIn;
    /**
     * Null until setupKeyboard runs; the back and touch handlers check for that.
     */
    private KeyboardHelper keyboard;
    private LinearLayout rootLayout;

    private void addTextWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same id mapping as the code-only screen, extended to the password
                // field. Unknown ids skip validate, but afterTextChanged still refreshes the
                // button.
                int id = editText.getId();
                EditText edit = null;
                switch (id){
                    case R.id.loginPhoneNumberET:
                        edit = phoneEdit;
                        break;
                    case R.id.passwordET:
                        edit = passwordEdit;
                        break;
                    case R.id.loginIdentifyET:
                        edit = identifyEdit;
                        break;
                    default:
                        return;
                }
                validate(edit);
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyInputChanged();
            }

            // A blank value marks the field red and anything non-blank restores it, whichever of
            // the three fields changed.
            private void validate(EditText editText) {
                String loginPhoneNumber = editText.getText().toString();
                LogUtil.logDebug("LoginActivity", "loginPhoneNumber:" + loginPhoneNumber);
                if (StringUtil.isBlank(loginPhoneNumber)) {
                    markInvalid(editText);
                } else {
                    markValid(editText);
                }
            }
        });
    }

    /**
     * Red text, red hint and a red border mark a missing value; markValid reverses all three.
     */
    private void markInvalid(EditText editText) {
        editText.setTextColor(Color.RED);
        editText.setHintTextColor(Color.RED);
        editText.setBackgroundResource(R.drawable.bg_red_input);
    }

    private void markValid(EditText editText) {
        editText.setBackgroundResource(R.drawable.white_square_circle_btn);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.GRAY);
    }

    private void bindViews() {
        phoneEdit = (EditText) findViewById(R.id.loginPhoneNumberET);
        passwordEdit = (EditText) findViewById(R.id.passwordET);
        forgotPasswordText = (TextView) findViewById(R.id.forgotPasswordTV);
        identifyButtonText = (TextView) findViewById(R.id.identifyBtnTV);
        loginButton = (TextView) findViewById(R.id.loginBtn);
        passwordToggle = (ImageView) findViewById(R.id.passwordControlTV);
        protocolCheckBox = (CheckBox) findViewById(R.id.loginProtocolCB);
        protocolText = (TextView) findViewById(R.id.loginProtocolTV);
        userProtocolText = (TextView) findViewById(R.id.userProtocolTV);
        // The code row, its field and its send button are bound even when hidden, because the
        // watcher and notifyInputChanged read identifyEdit in both modes.
        identifyLayout = findViewById(R.id.loginIdentifyLL);
        identifyEdit = findViewById(R.id.loginIdentifyET);
        identifyText = findViewById(R.id.loginIdentifyTV);
        rootLayout = findViewById(R.id.activity_login);

        String phone = ApplicationInfo.getInstance().getUserPhone();
        if (!StringUtil.isBlank(phone)) {
            phoneEdit.setText(phone);
        }
        protocolCheckBox.setChecked(true);
        // Hides the code row after the first successful login. firstIn must already be loaded
        // here, which is why onCreate reads it before calling bindViews.
        if (!firstIn) {
            identifyLayout.setVisibility(View.GONE);
        }
        identifyText.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        identifyButtonText.setOnClickListener(this);
        protocolCheckBox.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        userProtocolText.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Watchers are attached last, so the prefilled phone does not trigger validation; onResume
        // sets the first button state.
        addTextWatcher(phoneEdit);
        addTextWatcher(passwordEdit);
        addTextWatcher(identifyEdit);
    }

    @Override
    public View requestPhoneFocus(View focus) {
        if (focus == null) {
            focus = phoneEdit;
            markInvalid(phoneEdit);
        }
        return focus;
    }

    @Override
    public View requestPasswordFocus(View focus) {
        // Works like requestPhoneFocus for the password: a focus already found is kept, otherwise
        // the password field takes it and turns red.
        if (focus == null) {
            focus = passwordEdit;
            markInvalid(passwordEdit);
        }
        return focus;
    }

    @Override
    public void dismissLoading() {
        setResult(RESULT_OK);
        // Clearing "isFirstIn" after a successful login hides the code row on later visits and
        // makes MainActivity open this screen instead of the guide. commit writes synchronously,
        // before the next screen starts.
        SharedPreferences.Editor editor = cwlptPreferences.edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
        Intent intent = new Intent(this, IndexActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
        LogUtil.logDebug("LoginActivity", "setLoginBtnEnable enabled" + enabled);
    }

    @Override
    public void setButtonTextColor(int color) {
        loginButton.setTextColor(color);
    }

    @Override
    public void setIdentifyText(String text){
        identifyText.setText(text);
    }

    @Override
    public void setIdentifyCode(String code) {
        identifyEdit.setText(code);
    }

    @Override
    public void setIdentifyEnabled(boolean enabled){
        identifyText.setEnabled(enabled);

    }

    @Override
    public void registerSmsReceiver(SmsCodeReceiver smsCodeReceiver, IntentFilter filter){
        registerReceiver(smsCodeReceiver, filter);
    }

    /**
     * Left empty: this screen does not restyle the phone field around code requests, unlike the
     * SMS-only screen.
     */
    @Override
    public void resetIdentifyButton(){

    }

    @Override
    public void showIdentifyLoading(){

    }
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected RegistPresenter buildPresenter() {
        return new RegistPresenter(this, this);
    }


    /**
     * The password is trimmed here only for the button check; the submit in onClick sends it
     * untrimmed.
     */
    public void notifyInputChanged() {
        String loginPhoneNumber = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        boolean protocolChecked = protocolCheckBox.isChecked();
        // On the first launch, an empty code is folded into the flag passed to the presenter. With
        // a filled phone and password, a checked box and an empty code, protocolChecked goes out
        // as false, exactly as an unchecked box would.
        if(firstIn){
            if(StringUtils.isEmpty(identifyEdit.getText().toString().trim())){
                protocolChecked = false;
            }
        }
        ((RegistPresenter) presenter).updateLoginButton(loginPhoneNumber, password, protocolChecked);
    }


    /**
     * On each ACTION_DOWN, a touch outside the focused field closes that field's keyboard and
     * clears the focus: the system soft input for the phone field, the KeyboardHelper keyboard for
     * the password field. Every path still passes the event to super, so taps reach their target
     * views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //判断当前是否点击的是输入框
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //判断是否需要隐藏键盘
            if (KeyboardUtils.isTouchInside(getNoKeyboardViews(), event)) {
                return super.dispatchTouchEvent(event);
            } else {
                // Focus can be in neither list, for example in the code field, in which case no
                // keyboard is closed here.
                View focusView = getCurrentFocus();
                if (KeyboardUtils.containsView(focusView, getPhoneViews()) &&
                        !KeyboardUtils.isTouchInside(getPhoneViews(), event)) {
                    KeyboardUtils.hideSoftInput(this, focusView);
                    focusView.clearFocus();
                } else if (KeyboardUtils.containsView(focusView, getPasswordViews()) &&
                        !KeyboardUtils.isTouchInside(getPasswordViews(), event)) {
                    if (keyboard != null) {
                        keyboard.hideKeyboard();
                    }
                    focusView.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    protected void setupKeyboard() {
        // Binds only the password field to the custom keyboard. It needs rootLayout and
        // passwordEdit from bindViews, which is why onCreate calls it after bindViews.
        keyboard = new KeyboardHelper(this, rootLayout);
        keyboard.bindEditTexts(2, new EditText[]{passwordEdit});
    }

    /**
     * 使用自定义键盘的输入框
     */
    public View[] getPasswordViews() {
        // Builds a new array on each call; dispatchTouchEvent uses these lists to decide which
        // keyboard belongs to the focused field.
        return new View[]{passwordEdit};
    }

    /**
     * 使用系统键盘的输入框
     */
    public View[] getPhoneViews() {
        return new View[]{phoneEdit};
    }

    /**
     * 返回点击时，不需要隐藏键盘的控件，默认为null
     */
    public View[] getNoKeyboardViews() {
        return null;
    }

    @Override
    public void onBackPressed() {
        //自定义键盘显示时先关闭键盘
        if (keyboard != null && keyboard.hideKeyboard()) {
            return;
        }
        // Reached only when no custom keyboard was open to hide.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        KeyboardUtil.hideKeyboard(v);
        // Shared by the navigation cases; the web-page cases build their own intent.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.identifyBtnTV:
                // Switches to SMS-code login and finishes this screen; IdentifyLoginActivity does
                // the reverse.
                intent = new Intent(LoginActivity.this, IdentifyLoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.passwordControlTV:
                LogUtil.logDebug("LoginActivity", "passwordControlTV");
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    passwordToggle.setImageResource(R.drawable.register_pwd2_02);
                    // Both states combine TYPE_CLASS_TEXT with a variation: visible-password when
                    // shown, password when hidden.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
                    passwordToggle.setImageResource(R.drawable.register_pwd2_01);
                }
                // Places the cursor after the last character once the input type has changed.
                passwordEdit.setSelection(passwordEdit.length());
                break;
            case R.id.rightTV:
                intent = new Intent(this, RegistActivity.class);
                startActivity(intent);
                break;
            case R.id.forgotPasswordTV: {
                intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.loginProtocolCB:
                // The checkbox has already toggled when this runs, so the refresh uses the new
                // state.
                notifyInputChanged();
                break;
            case R.id.loginProtocolTV: {
                SystemConfigDbUtil.getInstance(this);
                // Both agreement links open the same web-view screen and differ only in the title
                // string and the page extras.
                Intent intent1 = new Intent(this, WebViewDetailActivity.class);
                intent1.putExtra("title", AppUtil.getString2(R.string.privacy_agreement_protocol));
                String protocolLink = "http://www.platform.example/about_meH5/privacy_agreement.html";
                intent1.putExtra("url", protocolLink);
                startActivity(intent1);
                break;
            }
            case R.id.userProtocolTV: {
                SystemConfigDbUtil.getInstance(this);
                Intent intent1 = new Intent(this, WebViewDetailActivity.class);
                intent1.putExtra("title", AppUtil.getString2(R.string.protocol));
                String protocolLink = "http://www.platform.example/about_meH5/agreement.html";
                intent1.putExtra("url", protocolLink);
                startActivity(intent1);
                break;
            }
            case R.id.loginIdentifyTV: {
                // A code request needs only the trimmed phone; the password is not read.
                String loginPhoneNumber = phoneEdit.getText().toString().trim();
                ((RegistPresenter) presenter).requestIdentifyCode(loginPhoneNumber);
                break;
            }
            case R.id.loginBtn: {
                String loginPhoneNumber = phoneEdit.getText().toString().trim();
                // The password is sent exactly as typed, while phone and code are trimmed.
                String password = passwordEdit.getText().toString();
                String identify = identifyEdit.getText().toString().trim();
                // First-launch guard: a blank code shows a toast, turns the code field red and
                // returns, so the presenter is not called. When firstIn is false, the code is
                // passed along unchecked, empty or not.
                if (firstIn) {
                    if (StringUtil.isBlank(identify)) {
                        AppUtil.showToastRes(R.string.error_identify);
                        markInvalid(identifyEdit);
                        return;
                    }
                }
                ((RegistPresenter) presenter).submitPasswordLogin(loginPhoneNumber, password, identify);
                break;
            }
            case R.id.leftLL: {
                // The title-bar back view calls restartToLogin before finishing, as the back key
                // does in onKeyDown.
                AppUtil.restartToLogin(this);
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Extras are optional; without them fromLogout stays false.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            fromLogout = bundle.getBoolean("login_out", false);
        }
        // Must be read before bindViews, which hides the code row based on it, and before
        // onResume's first notifyInputChanged.
        firstIn = cwlptPreferences.getBoolean("isFirstIn", true);
        setupTitleBar(-1, this,
                getString(R.string.login),
                getString(R.string.regist),
                this);
        bindViews();
        // KeyboardHelper needs rootLayout and the password field, so this runs after bindViews.
        setupKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gives the button its first state after onCreate and refreshes it on every return to the
        // screen.
        notifyInputChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the custom keyboard is showing, back only closes it. Otherwise restartToLogin runs,
        // and super still receives the key, so the normal back handling, including onBackPressed,
        // follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboard != null && keyboard.hideKeyboard()) {
                return true;
            }
            AppUtil.restartToLogin(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
