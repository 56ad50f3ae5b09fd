/*
 * Screen for changing the login password: it collects the old and new password, paints each field
 * red while it is blank and normal once filled, and after every edit hands both trimmed values to
 * the presenter's updateSubmitButton. The presenter is built with this activity as both context
 * and view, so the view methods below (setButtonEnabled, setButtonTextColor, setUserName, setHint,
 * setPersonIcon, the error methods and finish3) are the calls it has available. onCreate must set
 * the layout, then look up views, then bind the custom keyboard, and only then ask the presenter
 * to fill the header. Touches outside the password fields dismiss the custom keyboard, and the
 * back key dismisses it before leaving.
 */
package com.zx.yiqianyiwlpt.ui.mine.setting;

import android.content.Intent;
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
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.modifypassword.ModifyPwdPresenter;
import com.zx.yiqianyiwlpt.modifypassword.ModifyPwdView;
import com.zx.yiqianyiwlpt.ui.LoginActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.image.CircleTransform;

public class ModifyLoginPwdActivity extends MvpActivity implements View.OnClickListener, ModifyPwdView {

    private ImageView icon, passwordToggle;
    private TextView name, phoneNum, submitButton;
    private EditText oldPassword, password;
    /**
     * Custom keyboard shared by both password fields; it stays null until initKeyboard runs, which
     * is why onBackPressed and dispatchTouchEvent check it for null.
     */
    private KeyboardHelper keyboard;
    private LinearLayout rootLayout;

    /**
     * Flipped on each tap of the toggle; only the new password field's input type follows it, and
     * the old password field is never revealed.
     */
    private boolean passwordVisible = false;  //是否显示密码

    /**
     * createPresenter returns this object, and the casts to ModifyPwdPresenter elsewhere in this
     * class rely on it being that type.
     */
    protected ModifyPwdPresenter newPresenter() {
        return new ModifyPwdPresenter(this, this);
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
                // The watcher captures the field it was added to, so this switch only chooses
                // which field validate repaints; an unknown id repaints nothing.
                switch (editText.getId()) {
                    case R.id.oldPasswordET:
                        validate(oldPassword);
                        break;
                    case R.id.passwordET:
                        validate(password);
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change to either field, so the submit button is re-evaluated on
                // each keystroke with both fields' current values.
                checkInputs();
            }

            //验证字符串是否不为空
            private void validate(EditText editText) {
                String text = editText.getText().toString();
                if (!StringUtil.isBlank(text)) {
                    markValid(editText);
                } else {
                    markInvalid(editText);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById returns null until the
        // content view exists.
        setContentView(R.layout.activity_modify_login_pwd);
        setupTitleBar(0, this, getString(R.string.modify_login_pwd), "", null);

        initViews();
        // Called after initViews because it needs rootLayout and both password fields to have been
        // looked up already.
        initKeyboard();
        ((ModifyPwdPresenter)presenter).initView();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected void initKeyboard() {
        keyboard = new KeyboardHelper(this, rootLayout);
        // 为两个密码输入框绑定自定义键盘
        keyboard.bindEditTexts(2, new EditText[]{oldPassword});
        keyboard.bindEditTexts(2, new EditText[]{password});

    }

    private void initViews() {
        icon = (ImageView) findViewById(R.id.iconIV);
        name = (TextView) findViewById(R.id.nameTV);
        phoneNum = (TextView) findViewById(R.id.phoneNumTV);
        oldPassword = (EditText) findViewById(R.id.oldPasswordET);
        password = (EditText) findViewById(R.id.passwordET);
        passwordToggle = (ImageView) findViewById(R.id.passwordControlTV);

        // The submit control is a TextView with a click listener, so its enabled state and text
        // color are set only through setButtonEnabled and setButtonTextColor.
        submitButton = (TextView) findViewById(R.id.submitTV);
        rootLayout = (LinearLayout) findViewById(R.id.activity_modify_login);
        watchInput(oldPassword);
        watchInput(password);
        passwordToggle.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 输入的值不合法
     *
     * @param editText 非法的输入框
     */
    private void markInvalid(EditText editText) {
        // Opaque red in ARGB for text and hint, together with the red-bordered background.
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
        // Restores the normal white background, black text and gray hint that markInvalid
        // replaced.
        editText.setBackgroundResource(R.drawable.white_square_circle_btn);
        editText.setTextColor(0xFF000000);
        editText.setHintTextColor(0xFF888888);
    }

    public View[] getKeyboardExemptViews() {
        return new View[0];
    }

    public View[] getTouchExemptViews() {
        return null;
    }

    /**
     * Only these two fields count as inputs for the custom keyboard: a touch outside both of them
     * while one has focus hides it.
     */
    public View[] getInputViews() {
        return new View[]{oldPassword, password};
    }

    @Override
    public void onBackPressed() {
        if (keyboard != null) {
            // A back press that closes the custom keyboard is consumed, so the user must press
            // back again to leave the screen.
            if (keyboard.hideKeyboard()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is inspected, and every event is still passed on to the superclass, so
        // these checks never swallow a touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (KeyboardUtils.isTouchInside(getTouchExemptViews(), event)) {
                return super.dispatchTouchEvent(event);
            }
            View v = getCurrentFocus();
            // When focus is in a keyboard-exempt view and the touch is outside those views, the
            // system soft input is hidden; otherwise, when focus is in a password field and the
            // touch lands outside both fields, the custom keyboard is hidden; either way the
            // focused view loses focus.
            if (KeyboardUtils.containsView(v, getKeyboardExemptViews())
                    && !KeyboardUtils.isTouchInside(getKeyboardExemptViews(), event)) {
                KeyboardUtils.hideSoftInput(this, v);
                v.clearFocus();
            } else if (KeyboardUtils.containsView(v, getInputViews())
                    && !KeyboardUtils.isTouchInside(getInputViews(), event)) {
                if (keyboard != null) {
                    keyboard.hideKeyboard();
                }
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void checkInputs() {
        // Both values are trimmed, so a field holding only spaces counts as empty here even though
        // validate looks at the raw text.
        String oldPwd = oldPassword.getText().toString().trim();         // 旧密码
        String pwd = password.getText().toString().trim();               // 新密码
        ((ModifyPwdPresenter)presenter).updateSubmitButton(oldPwd, pwd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the button when the screen comes back, so its state matches whatever text the
        // fields hold at that point.
        checkInputs();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                // 返回键
                finish();
                break;
            case R.id.passwordControlTV:
                // 切换密码显示
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    passwordToggle.setImageResource(R.drawable.register_pwd2_02);
                    password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.register_pwd2_01);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                password.setSelection(password.length());
                break;
            case R.id.submitTV:
                // 提交密码修改
                String oldPwd = oldPassword.getText().toString().trim();         // 旧密码
                String pwd = password.getText().toString().trim();               // 新密码

                ((ModifyPwdPresenter)presenter).submitPasswordChange(oldPwd, pwd);
                break;
        }
    }

    @Override
    public View showOldPwdError(View oldPwd) {
        // When the caller already has a view to focus, it is returned unchanged and nothing is
        // repainted; only a null argument paints the old password field red and returns it.
        View errorView = oldPwd;
        if (errorView == null) {
            errorView = oldPassword;
            markInvalid(oldPassword);
        }
        return errorView;
    }

    @Override
    public View showNewPwdError(View newPwd) {
        View errorView = newPwd;
        if (errorView == null) {
            errorView = password;
            markInvalid(password);
        }
        return errorView;
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    @Override
    public void setUserName(String userName) {
        name.setText(userName);
    }

    @Override
    public void setHint(String hint) {
        phoneNum.setText(hint);
    }

    @Override
    public void setPersonIcon(String persionIconUrl) {
        if (!StringUtil.isBlank(persionIconUrl)) {
            // A blank URL leaves the current image; otherwise Picasso loads it, crops it to a
            // circle and scales it to fit the icon view.
            Picasso.with(this).load(persionIconUrl).transform(new CircleTransform()).fit().into(icon);
        }
    }

    @Override
    public void setButtonTextColor(int buttonTextColor) {
        submitButton.setTextColor(buttonTextColor);
    }

    @Override
    public void finish3() {
        // 关闭首页、我的信息和登录页，重新跳到登录界面
        finishActivitiesByClass(IndexActivity.class);
        finishActivitiesByClass(MyInfoActivity.class);
        finishActivitiesByClass(LoginActivity.class);

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

}
