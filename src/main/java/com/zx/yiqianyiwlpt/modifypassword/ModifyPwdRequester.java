/*
 * Posts a password change to the server and applies the result. modifyLoginPassword sends both
 * passwords, each passed through Base64Util.encryptString, together with the stored user id and
 * the token inside an AsyncDialogTask. onSuccess reads the response field set by doInBackground.
 * On a 200 reply with the yes flag it marks the stored session as logged out before calling
 * PasswordModifyListener.onPasswordChanged.
 */
package com.zx.yiqianyiwlpt.modifypassword;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.Base64Util;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class ModifyPwdRequester {

    private static final String LOG_TAG = ModifyPwdRequester.class.getCanonicalName();
    private final Activity activity;
    private final PasswordModifyListener listener;

    public ModifyPwdRequester(Activity activity, PasswordModifyListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void modifyLoginPassword(final String oldPwd, final String newPwd) {
        new AsyncDialogTask(activity) {

            // Handed from doInBackground to onSuccess; it is null if the post threw.
            private CommonInfoBean response;

            @Override
            public String getMessage() {
                return AppUtil.getString2(R.string.modify_login_pwd_request_tips);
            }

            @Override
            public void doInBackground() {

                Map<String, Object> params = new HashMap<>();
                params.put("oldPassword", Base64Util.encryptString(oldPwd));
                params.put("newPassword", Base64Util.encryptString(newPwd));
                // userId comes from ApplicationInfo rather than from the screen, so the request
                // targets the account currently stored.
                params.put("userId", ApplicationInfo.getInstance().getUserId());

                Map<String, Object> param = new HashMap<>();
                param.put("inCode", "600004");
                param.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                param.put("content", params);

                try {
                    // Exceptions are printed and swallowed; the null response then shows
                    // server_busy.
                    response = HttpManager.postRequest(activity, param, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                // Status 501 shows the server's own message and 500 shows server_error; other
                // statuses, and a 200 reply with null content, produce no toast at all.
                if (response != null) {

                    int status = response.status;
                    if (status == 200) {
                        CommonInfoBean.CommonInfoContentBean content = response.getContent();
                        if (content == null) {
                            return;
                        }
                        String flag = content.getFlag();
                        if (ServerConfig.yesFlag.equals(flag)) {
                            // setIsLogin(false) and cacheInfo run before the toast and the
                            // listener, so the logged-out state is already set in ApplicationInfo
                            // when finish3 closes the screen.
                            ApplicationInfo appInfo = ApplicationInfo.getInstance();
                            appInfo.setIsLogin(false);
                            appInfo.cacheInfo();

                            AppUtil.showToastRes(R.string.modify_login_pwd_success);

                            listener.onPasswordChanged();
                        } else {
                            AppUtil.showToastRes(R.string.modify_login_pwd_error);
                        }
                    } else if (response.getStatus() == 501) {
                        AppUtil.showToast(response.getMessage());
                    } else if (response.getStatus() == 500) {
                        AppUtil.showToastRes(R.string.server_error);
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }
        }.execute();
    }

}
