/*
 * Drives the change-password screen. initView fills in the name, masked phone hint and avatar from
 * ApplicationInfo. updateSubmitButton enables submit only when both fields are usable.
 * submitPasswordChange validates the old and new passwords before ModifyPwdRequester posts them,
 * and a successful change comes back through onPasswordChanged, which closes the view with
 * finish3.
 */
package com.zx.yiqianyiwlpt.modifypassword;

import android.app.Activity;
import android.view.View;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.ValidateUtil;

public class ModifyPwdPresenter extends BasePresenter<ModifyPwdView> implements PasswordModifyListener {

    private static final String LOG_TAG = ModifyPwdPresenter.class.getCanonicalName();
    private final Activity activity;
    private final ModifyPwdRequester requester;

    public ModifyPwdPresenter(Activity activity, ModifyPwdView view) {
        attachView(view);
        this.activity = activity;
        this.requester = new ModifyPwdRequester(activity, this);
    }

    public void initView() {
        ApplicationInfo appInfo = ApplicationInfo.getInstance();
        view.setUserName(appInfo.getUserName());
        view.setHint(AppUtil.getMaskedUserPhone(false));
        // 设置司机头像
        loadPersonIcon();
    }

    /**
     * Avatar priority is the user picture first, then the user file path; nothing is set when both
     * are blank.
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
     * Both fields must be non-blank and pass isValidLength; a single failing field is enough to
     * disable the button and grey its text.
     */
    public void updateSubmitButton(String s1, String s2) {
        if (StringUtil.isBlank(s1) || StringUtil.isBlank(s2) ||
                !ValidateUtil.isValidLength(s1) || !ValidateUtil.isValidLength(s2)) {
            view.setButtonEnabled(false);
            view.setButtonTextColor(AppUtil.getColorRes(R.color.theme_text_white_off));
        } else {
            view.setButtonEnabled(true);
            view.setButtonTextColor(AppUtil.getColorRes(R.color.theme_button_text_white));
        }
    }

    public void submitPasswordChange(String oldPwd, String newPwd) {
        // The first field that fails returns an anchor view, which is passed on to the next
        // show...Error call, and only that first failure shows a toast. For example, a too-short
        // old password with a too-short new one gives a single error_password toast, then
        // showOldPwdError(null), then showNewPwdError with the old field's anchor.
        View errorAnchorView = null;
        if (!ValidateUtil.isValidLength(oldPwd)) {
            AppUtil.showToastRes(R.string.error_password);
            errorAnchorView = view.showOldPwdError(null);
        }
        if (!ValidateUtil.isValidLength(newPwd)) {
            if (errorAnchorView == null) {
                AppUtil.showToastRes(R.string.error_password);
            }
            errorAnchorView = view.showNewPwdError(errorAnchorView);
        } else {
            // The equality check runs only when the new password already has a valid length, so an
            // identical valid pair fails with old_new_pwd_equals rather than with a length error.
            if (newPwd.equals(oldPwd)) {
                if (errorAnchorView == null) {
                    AppUtil.showToastRes(R.string.old_new_pwd_equals);
                }
                errorAnchorView = view.showNewPwdError(errorAnchorView);
            }
        }

        // the request is sent only when the view marked no input as wrong
        if (errorAnchorView == null) {
            requester.modifyLoginPassword(oldPwd, newPwd);
        }
    }

    @Override
    public void onPasswordChanged() {
        // The requester calls this only after a success flag; it is skipped when view is null.
        if (view != null) {
            view.finish3();
        }
    }

}
