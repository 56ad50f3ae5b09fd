/*
 * Links the password screen to PasswordStatusApi. The presenter forwards logout and status queries
 * to the API, which reports back through PasswordStateListener, and the presenter then updates the
 * attached view.
 */
package com.zx.yiqianyiwlpt.account.password;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;

public class PasswordPresenter extends BasePresenter<PasswordView> implements PasswordStateListener {
    private final Activity activity;
    private final PasswordStatusApi statusApi;

    public PasswordPresenter(Activity activity, PasswordView view) {
        this.attachView(view);
        this.activity = activity;
        this.statusApi = new PasswordStatusApi(activity, this);
    }

    @Override
    public void onLogoutResult(boolean isLogout) {
        // ApplicationInfo is cleared and navigation requested only while a view is attached; with
        // no view, nothing happens and the session data stays.
        if (this.view != null) {
            ApplicationInfo info = ApplicationInfo.getInstance();
            info.clearAll();
            this.view.navigateAfterLogout(isLogout);
        }

    }

    public void logout() {
        this.statusApi.logout(this.activity);
    }

    public void queryPasswordStatus() {
        this.statusApi.queryPasswordStatus();
    }

    @Override
    public void onPasswordSet() {
        if (this.view != null) {
            this.view.refreshView();
        }

    }
}
