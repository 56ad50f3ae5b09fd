/*
 * Sends the re-entered login password to the server and turns the reply into toasts and a
 * callback. verifyLoginPassword builds a content map holding the encoded password and the stored
 * user phone, wraps it with an inCode and the token, and posts it through HttpManager inside an
 * AsyncDialogTask. onSuccess reads the reply from a field, and only a 200 reply with the yes flag
 * reaches PasswordCheckListener.onPasswordChecked.
 */
package com.zx.yiqianyiwlpt.checkpassword;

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

public class CheckPasswordRequester {

    private static final String LOG_TAG = CheckPasswordRequester.class.getCanonicalName();
    private final Activity activity;
    private final PasswordCheckListener listener;

    public CheckPasswordRequester(Activity activity, PasswordCheckListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void verifyLoginPassword(final String pwd) {
        new AsyncDialogTask(activity) {

            // Written by doInBackground and read by onSuccess; it stays null when the post throws.
            private CommonInfoBean response;

            @Override
            public String getMessage() {
                return AppUtil.getString2(R.string.check_login_pwd_tips);
            }

            @Override
            public void doInBackground() {

                Map<String, Object> params = new HashMap<>();
                // The password goes out only after Base64Util.encryptString, and billId is filled
                // from the stored user phone rather than from anything typed on the screen.
                params.put("loginPwd", Base64Util.encryptString(pwd));
                ApplicationInfo appInfo = ApplicationInfo.getInstance();
                params.put("billId", appInfo.getUserPhone());

                Map<String, Object> param = new HashMap<>();
                param.put("inCode", "600062");
                param.put("tokenId", appInfo.getTokenId());
                param.put("content", params);

                try {
                    // Any exception is printed and swallowed, which leaves response null so that
                    // onSuccess shows server_busy.
                    response = HttpManager.postRequest(activity, param, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                // Null response shows server_busy; status 200 with the yes flag shows success and
                // calls the listener, and any other flag shows check_login_pwd_error; 501 shows
                // the server's message and 500 shows server_error; other statuses, and a 200 reply
                // with null content, show nothing.
                if (response != null) {

                    int status = response.status;
                    if (status == 200) {
                        CommonInfoBean.CommonInfoContentBean content = response.getContent();
                        if (content == null) {
                            return;
                        }
                        String flag = content.getFlag();
                        if (ServerConfig.yesFlag.equals(flag)) {

                            AppUtil.showToastRes(R.string.check_login_pwd_success);

                            listener.onPasswordChecked();
                        } else {
                            AppUtil.showToastRes(R.string.check_login_pwd_error);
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
