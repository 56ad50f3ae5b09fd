/*
 * Sends the password-reset and verification-code requests to the server and reports the outcome.
 * Each method builds a content map inside a request envelope that holds an inCode and the token
 * id. It posts that envelope through HttpManager inside a task bound to the activity and parses
 * the reply as CommonInfoBean. The callback fires only when the reply is non-null, its status is
 * 200 and its content flag equals ServerConfig.yesFlag. Any other outcome shows a toast.
 */
package com.zx.yiqianyiwlpt.mvp.regist;

import android.app.Activity;
import android.os.Build;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.bean.request.RequestRegistBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.utils.update.AppVersionUtil;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.Base64Util;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 */

public class PasswordRepository {
    private static final String TAG = "com.zx.yiqianyiwlpt.g.b.a";

    /**
     * Used both to build the tasks and to send the HTTP requests.
     */
    private final Activity activity;
    private final PasswordCallback callback;

    public PasswordRepository(Activity activity, PasswordCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 找回密码
     */
    public void resetPassword(final RequestRegistBean registBean) {
        AsyncDialogTask resetPasswordTask = new AsyncDialogTask(activity) {
            // Written by doInBackground and read by onSuccess. It stays null if the request
            // throws.
            private CommonInfoBean result;

            @Override
            public void doInBackground() {
                Map<String, Object> content = new HashMap<>();
                content.put("billId", registBean.getBillId());
                content.put("verifyCode", registBean.getVerifyCode());
                // The password goes out as the output of Base64Util.encryptString, not as typed.
                content.put("newPassword", Base64Util.encryptString(registBean.getLoginPwd()));
                // Push ids, app version and device details travel with the reset request.
                content.put("pushAppId", ApplicationInfo.getInstance().getPushAppId());
                content.put("pushChannelId", ApplicationInfo.getInstance().getPushChannelId());
                content.put("appVerNo", AppVersionUtil.getVersionName(AppUtil.getAppContext()));
                content.put("appOsVer", Build.VERSION.RELEASE);
                content.put("mobileType", Build.MODEL);
                content.put("mobileBrand", Build.BRAND);

                // The envelope's inCode picks the server operation, and content carries the fields
                // above.
                Map<String, Object> request = new HashMap<>();
                request.put("inCode", "600006");
                request.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                request.put("content", content);

                // Exceptions are only printed, so a failed request leaves result null and leads to
                // the server-busy toast.
                try {
                    result = HttpManager.postRequest(activity, request, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getMessage() {
                // Supplies the message text for this task from a string resource.
                return AppUtil.getString2(R.string.modify_password_hint);
            }

            @Override
            public void onSuccess() {
                if (result != null) {
                    if (result.getStatus() == 200) {
                        // A null content gives a null flag. Calling equals on the constant with
                        // null gives false, so the failure toast shows instead of an exception.
                        String flag = result.getContent() == null ? null : result.getContent().getFlag();
                        if (ServerConfig.yesFlag.equals(flag)) {
                            callback.onPasswordResetSuccess();
                        } else {
                            AppUtil.showToastRes(R.string.modify_password_failure);
                        }
                    } else {
                        // On a non-200 status the server's own message is shown.
                        AppUtil.showToast(result.getMessage());
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }
        };

        resetPasswordTask.execute();
    }

    public void requestIdentifyCode(final String billId) {
        // Uses NetworkTask (loadData, then onResult, started by startTask) rather than the dialog
        // task used for the reset.
        NetworkTask identifyTask = new NetworkTask(activity) {
            private CommonInfoBean result;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                content.put("billId", billId);
                content.put("type", "2");

                Map<String, Object> request = new HashMap<>();
                request.put("inCode", "601030");
                request.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                request.put("content", content);

                try {
                    result = HttpManager.postRequest(activity, request, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // Same checks as the reset: null result, then status, then flag.
                if (result != null) {
                    if (result.getStatus() == 200) {
                        CommonInfoBean.CommonInfoContentBean con = result.getContent();
                        // A 200 reply with null content shows nothing and fires no callback.
                        if (con != null) {
                            String flag = con.getFlag();
                            int resId;
                            // Only a yes flag tells the presenter to start the countdown. Both
                            // branches end in a toast.
                            if (ServerConfig.yesFlag.equals(flag)) {
                                resId = R.string.send_identify_success;
                                callback.onIdentifyCodeSent();
                            } else {
                                resId = R.string.send_identify_error;
                            }
                            AppUtil.showToastRes(resId);
                        }
                    } else {
                        AppUtil.showToast(result.getMessage());
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }
        };

        identifyTask.startTask();
    }
}
