/*
 * Runs the SMS-code login screen. bindViews connects the phone and code fields, the agreement
 * links and the buttons to this activity, and a text watcher on each field recolours it and asks
 * RegistPresenter to recheck the login button. onClick sends code requests and submissions to the
 * RegistPresenter made in buildPresenter. The presenter calls back through the LoginView methods
 * to set the button state, the countdown text and an autofilled code, and on success it calls
 * dismissLoading. The presenter's countdown and SMS receiver are stopped in onDestroy because the
 * receiver is registered on this activity.
 */
package com.zx.yiqianyiwlpt.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

public class IdentifyLoginActivity extends MvpActivity implements View.OnClickListener, LoginView {

    private EditText phoneEdit;
    private EditText identifyEdit;
    private TextView identifyText;
    TextView loginButton;
    TextView passwordLoginText;
    private CheckBox protocolCheckBox;
    private TextView protocolText, userProtocolText;

    /**
     * Each field gets its own watcher. Validation and the button refresh run on every edit,
     * including text set by setIdentifyCode.
     */
    private void addTextWatcher(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Maps the watched field's id back to its own field. Ids other than the two login
                // fields return before validate, but afterTextChanged still refreshes the button
                // for them.
                int id = editText.getId();
                EditText edit = null;
                switch (id) {
                    case R.id.loginPhoneNumberET:
                        edit = phoneEdit;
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
                // Runs after every change, so the presenter sees the final text. For example,
                // deleting the last phone digit empties the field, turns it red and rechecks the
                // button with an empty phone.
                notifyInputChanged();
            }

            // Only blankness is checked here: any non-blank text, even a single character,
            // restores the normal style.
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
     * Red text, red hint and a red border mark a field the user still has to fill; markValid
     * reverses all three.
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
        phoneEdit = findViewById(R.id.loginPhoneNumberET);
        identifyEdit = findViewById(R.id.loginIdentifyET);
        identifyText = findViewById(R.id.loginIdentifyTV);
        loginButton = findViewById(R.id.loginBtn);
        passwordLoginText = findViewById(R.id.passwordLoginTV);
        protocolCheckBox = findViewById(R.id.loginProtocolCB);
        protocolText = findViewById(R.id.loginProtocolTV);
        userProtocolText = findViewById(R.id.userProtocolTV);
        // The agreement box starts checked, so the first notifyInputChanged reports the agreement
        // as accepted.
        protocolCheckBox.setChecked(true);
        // Prefills the phone stored in ApplicationInfo; a blank value leaves the hint showing.
        String phone = ApplicationInfo.getInstance().getUserPhone();
        if (!StringUtil.isBlank(phone)) {
            phoneEdit.setText(phone);
        }
        passwordLoginText.setOnClickListener(this);
        identifyText.setOnClickListener(this);
        protocolCheckBox.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        userProtocolText.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Watchers are attached after the prefill, so setting the stored phone does not fire
        // validation. onResume gives the button its first state instead.
        addTextWatcher(phoneEdit);
        addTextWatcher(identifyEdit);
    }

    /**
     * A non-null focus passed in is returned unchanged. Otherwise the phone field becomes the
     * focus and is marked red.
     */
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
        return focus;
    }

    @Override
    public void dismissLoading() {
        // Success hook: sets RESULT_OK, opens IndexActivity and, like LoginActivity, finishes
        // this screen.
        setResult(RESULT_OK);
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
    public void setIdentifyText(String text) {
        identifyText.setText(text);
    }

    @Override
    public void setIdentifyCode(String code) {
        identifyEdit.setText(code);
    }

    @Override
    public void setIdentifyEnabled(boolean enabled) {
        identifyText.setEnabled(enabled);

    }

    @Override
    public void registerSmsReceiver(SmsCodeReceiver smsCodeReceiver, IntentFilter filter){
        // The receiver is registered on this activity's context, so it has to be unregistered,
        // through the presenter, before the activity is destroyed.
        registerReceiver(smsCodeReceiver, filter);
    }

    @Override
    public void showIdentifyLoading() {
        // Only restyles the phone field as valid; resetIdentifyButton below does the opposite.
        markValid(phoneEdit);
    }


    @Override
    public void resetIdentifyButton() {
        markInvalid(phoneEdit);
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Returns the concrete RegistPresenter type. The casts of presenter elsewhere in this class
     * depend on the presenter being this instance.
     */
    protected RegistPresenter buildPresenter() {
        return new RegistPresenter(this, this);
    }


    /**
     * Sends the trimmed phone, the trimmed code and the checkbox state to updateRegisterButton.
     * For example, a code field holding only spaces counts as empty.
     */
    public void notifyInputChanged() {
        String loginPhoneNumber = phoneEdit.getText().toString().trim();
        String identify = identifyEdit.getText().toString().trim();
        boolean protocolChecked = protocolCheckBox.isChecked();
        ((RegistPresenter) presenter).updateRegisterButton(loginPhoneNumber, identify, protocolChecked);
    }


    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden before any action runs, including taps on title-bar views.
        KeyboardUtil.hideKeyboard(v);
        switch (v.getId()) {
            case R.id.rightTV:
                Intent regist = new Intent(this, RegistActivity.class);
                startActivity(regist);
                break;
            // Switches to password login and finishes this screen. LoginActivity does the reverse,
            // so switching back and forth does not pile up screens.
            case R.id.passwordLoginTV:
                Intent intent = new Intent(IdentifyLoginActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.leftLL:
                finish();
                break;
            // The CheckBox toggles its state before its click listener runs, so this refresh sees
            // the new value.
            case R.id.loginProtocolCB:
                notifyInputChanged();
                break;
            case R.id.loginProtocolTV: {
                SystemConfigDbUtil.getInstance(this);
                // Both agreement links open the same web-view screen and differ only in the title
                // string and the page passed as extras.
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
            // This screen changes the code button's text and enabled state only through
            // setIdentifyText and setIdentifyEnabled.
            case R.id.loginIdentifyTV: {
                String loginPhoneNumber = phoneEdit.getText().toString();
                ((RegistPresenter) presenter).requestIdentifyCode(loginPhoneNumber);
                break;
            }
            case R.id.loginBtn: {
                // Phone and code are both trimmed before submission, matching what
                // notifyInputChanged checked.
                String phone = phoneEdit.getText().toString().trim();
                String identify = identifyEdit.getText().toString().trim();
                ((RegistPresenter) presenter).submitEasyLogin(phone, identify);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before setupTitleBar and bindViews, which look up views
        // in this layout.
        setContentView(R.layout.activity_identify_login);
        setupTitleBar(-1, this,
                getString(R.string.login),
                getString(R.string.regist),
                this);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gives the button its first state after onCreate and refreshes it every time the screen
        // returns to the foreground.
        notifyInputChanged();
    }

    @Override
    protected void onDestroy() {
        ((RegistPresenter) presenter).cancelCountdown();
        ((RegistPresenter) presenter).unregisterSmsReceiver();
        // The presenter's countdown and SMS receiver are stopped before super.onDestroy, while the
        // activity is still intact.
        super.onDestroy();
    }

}
