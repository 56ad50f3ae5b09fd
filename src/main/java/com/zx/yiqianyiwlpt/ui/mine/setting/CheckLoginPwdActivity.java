/*
 * Checks the user's current login password as the view of CheckPasswordPresenter, titled for
 * changing the phone number. Text changes and onResume send the trimmed password to
 * updateSubmitButton. The presenter answers through setButtonEnabled, setButtonTextColor and the
 * profile setters. The submit click passes the same trimmed text to checkPassword. When finish2 is
 * called, the screen opens ModifyPhoneNumActivity and closes itself. Each presenter use casts to
 * CheckPasswordPresenter, which relies on createPresenter returning that type.
 */
package com.zx.yiqianyiwlpt.ui.mine.setting;

import android.content.Intent;
import android.graphics.Color;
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
import com.zx.yiqianyiwlpt.checkpassword.CheckPasswordPresenter;
import com.zx.yiqianyiwlpt.checkpassword.CheckPasswordView;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.KeyboardUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.image.CircleTransform;

public class CheckLoginPwdActivity extends MvpActivity implements View.OnClickListener, CheckPasswordView {

    private ImageView iconImage;
    private TextView nameText;
    private TextView phoneNumText;
    private EditText oldPasswordEdit;
    private TextView submitText;

    /**
     * Called after every text change and on resume, so the submit button state follows the field's
     * current text.
     */
    public void onInputChanged() {
        // 登录密码
        String pwd_string = oldPasswordEdit.getText().toString().trim();

        ((CheckPasswordPresenter) presenter).updateSubmitButton(pwd_string);
    }

    // 输入监听
    private void bindTextWatcher(final EditText editText) {
        // The watcher captures the editText argument, so the id switch below decides which field
        // gets restyled.
        editText.addTextChangedListener(new TextWatcher() {
            private void updateInputStyle(EditText editText) {
                String value = editText.getText().toString();
                // Blank text turns the field red; any other text restores the normal style.
                if (StringUtil.isBlank(value)) {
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
                // Only oldPasswordET is restyled; another field bound here would still trigger
                // onInputChanged but get no styling.
                switch (editText.getId()) {
                    case R.id.oldPasswordET:
                        updateInputStyle(oldPasswordEdit);
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after styling on every edit, so the presenter sees the field's final text.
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

    private void initViews() {
        iconImage = (ImageView) findViewById(R.id.iconIV);
        nameText = (TextView) findViewById(R.id.nameTV);
        phoneNumText = (TextView) findViewById(R.id.phoneNumTV);
        oldPasswordEdit = (EditText) findViewById(R.id.oldPasswordET);
        submitText = (TextView) findViewById(R.id.submitTV);

        bindTextWatcher(oldPasswordEdit);
        submitText.setOnClickListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createCheckPasswordPresenter();
    }

    /**
     * Kept separate and protected so a subclass can return a different CheckPasswordPresenter
     * while createPresenter stays the same.
     */
    protected CheckPasswordPresenter createCheckPasswordPresenter() {
        return new CheckPasswordPresenter(this, this);
    }

    @Override
    public View showPwdError(View focusView) {
        // With no view passed in, falls back to the password field and marks it red; a given view
        // is returned unchanged and not restyled.
        if (focusView == null) {
            focusView = oldPasswordEdit;
            markInputError(oldPasswordEdit);
        }
        return focusView;
    }

    @Override
    public void finish2() {
        // The next screen starts before this one finishes, so pressing back there skips this check
        // screen.
        startActivity(new Intent(this, ModifyPhoneNumActivity.class));
        finish();
    }

    @Override
    public void setButtonTextColor(int color) {
        submitText.setTextColor(color);
    }

    @Override
    public void setPersonIcon(String iconURL) {
        // A blank URL keeps the layout's default image; otherwise Picasso loads it cropped to a
        // circle and fitted to the view.
        if (!StringUtil.isBlank(iconURL)) {
            Picasso.with(this).load(iconURL).transform(new CircleTransform()).fit()
                    .into(iconImage);
        }
    }

    @Override
    public void setButtonEnabled(boolean isEnable) {
        submitText.setEnabled(isEnable);
    }

    @Override
    public void setUserName(String userName) {
        nameText.setText(userName);
    }

    @Override
    public void setHint(String hint) {
        phoneNumText.setText(hint);
    }

    @Override
    public void onClick(View view) {
        // The soft keyboard is hidden on every click, including back.
        KeyboardUtil.hideKeyboard(view);
        switch (view.getId()) {
        case R.id.leftLL:
            finish();
            break;
        // The password is trimmed the same way as in onInputChanged, so the checked value matches
        // what enabled the button.
        case R.id.submitTV:
            // 密码
            String pwdString = oldPasswordEdit.getText().toString().trim();
            ((CheckPasswordPresenter) presenter).checkPassword(pwdString);
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_login_pwd);
        setupTitleBar(0, this, AppUtil.getString2(R.string.modify_phone_num), "", null);

        // Must run before the presenter's initView, because the view callbacks write into these
        // fields and would hit null otherwise.
        initViews();

        ((CheckPasswordPresenter) presenter).initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the button state on return, since no text change fires at that point.
        onInputChanged();
    }
}
