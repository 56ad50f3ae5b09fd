/*
 * Drives a screen that asks the signed-in user to enter the login password again. initView fills
 * in the name, masked phone hint and avatar from the ApplicationInfo singleton. updateSubmitButton
 * enables or disables submit as the text changes. checkPassword validates the input and hands it
 * to CheckPasswordRequester, which calls back onPasswordChecked on success so the view can close.
 */
package com.zx.yiqianyiwlpt.checkpassword;

import android.app.Activity;
import android.view.View;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.ValidateUtil;

public class CheckPasswordPresenter extends BasePresenter<CheckPasswordView> implements PasswordCheckListener {

    private static final String LOG_TAG = CheckPasswordPresenter.class.getCanonicalName();
    private final Activity activity;
    private final CheckPasswordRequester requester;

    public CheckPasswordPresenter(Activity activity, CheckPasswordView view) {
        attachView(view);
        this.activity = activity;
        this.requester = new CheckPasswordRequester(activity, this);
    }

    public void initView() {
        ApplicationInfo appInfo = ApplicationInfo.getInstance();
        view.setUserName(appInfo.getUserName());
        view.setHint(AppUtil.getMaskedUserPhone(false));
        // 设置司机头像
        loadPersonIcon();
    }

    /**
     * Chooses the avatar path by priority: getUserPicture when it is not blank, otherwise
     * getUserFilePath; when both are blank the view's icon is left as it is.
     */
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
     * The button is enabled, with the active text color, only when s1 is non-blank and passes
     * ValidateUtil.isValidLength; otherwise it is disabled and its text greyed.
     */
    public void updateSubmitButton(String s1) {
        if (StringUtil.isBlank(s1) || !ValidateUtil.isValidLength(s1)) {
            view.setButtonEnabled(false);
            view.setButtonTextColor(AppUtil.getColorRes(R.color.theme_text_white_off));
        } else {
            view.setButtonEnabled(true);
            view.setButtonTextColor(AppUtil.getColorRes(R.color.theme_button_text_white));
        }
    }

    public void checkPassword(String pwd) {
        View errorAnchorView = null;
        if (!ValidateUtil.isValidLength(pwd)) {
            AppUtil.showToastRes(R.string.error_password);
            // errorAnchorView is still null when passed here, and the returned value decides the
            // outcome: a non-null view blocks the request below, while a null one lets the request
            // go out even after the toast.
            errorAnchorView = view.showPwdError(errorAnchorView);
        }
        // the request is sent only when the view marked no input as wrong
        if (errorAnchorView == null) {
            requester.verifyLoginPassword(pwd);
        }
    }

    @Override
    public void onPasswordChecked() {
        if (view != null) {
            view.finish2();
        }
    }
}
