/*
 * Sends the two registration requests and turns their replies into callbacks. register posts the
 * account details in an AsyncDialogTask whose getMessage supplies the registration text; on status
 * 200 it stores the returned session in ApplicationInfo and calls onRegistSuccess.
 * sendIdentifyCode posts the phone number in a NetworkTask and calls onIdentifySent only when the
 * reply's flag equals ServerConfig.yesFlag. In both, the request half fills a result field that
 * the reply half reads, and a null result, from an exception or a null reply, shows the
 * server-busy toast.
 */
package com.zx.yiqianyiwlpt.regist;

import android.app.Activity;
import android.os.Build;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.RegistBean;
import com.zx.yiqianyiwlpt.bean.RegistContentBean;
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

public class RegistTask {

    private static final String TAG = "com.zx.yiqianyiwlpt.g.f.c";

    private final Activity activity;
    private final RegistCallback callback;

    public RegistTask(Activity activity, RegistCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void register(final RequestRegistBean request) {
        new AsyncDialogTask(activity) {

            // Filled by doInBackground and read by onSuccess; it stays null when the post throws.
            private RegistBean result;

            @Override
            public void doInBackground() {
                Map<String, Object> content = new HashMap<>();
                content.put("billId", request.getBillId());
                content.put("verifyCode", request.getVerifyCode());
                // Only the password passes through Base64Util before sending; every other field
                // goes as given.
                content.put("loginPwd", Base64Util.encryptString(request.getLoginPwd()));
                // Push ids and device details are read at request time and sent with the
                // registration.
                content.put("pushAppId", ApplicationInfo.getInstance().getPushAppId());
                content.put("pushChannelId", ApplicationInfo.getInstance().getPushChannelId());
                content.put("appVerNo", AppVersionUtil.getVersionName(AppUtil.getAppContext()));
                content.put("appOsVer", Build.VERSION.RELEASE);
                content.put("mobileType", Build.MODEL);
                content.put("mobileBrand", Build.BRAND);

                Map<String, Object> params = new HashMap<>();
                // Selects the registration operation; both requests in this class use the same
                // envelope of inCode, tokenId and content.
                params.put("inCode", "600015");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", content);
                try {
                    result = HttpManager.postRequest(activity, params, RegistBean.class, false);
                } catch (Exception e) {
                    // The exception is only printed; result stays null, so onSuccess shows the
                    // server-busy toast.
                    e.printStackTrace();
                }
            }

            @Override
            public String getMessage() {
                return AppUtil.getString2(R.string.easy_regist);
            }

            @Override
            public void onSuccess() {
                // Three outcomes: a null result shows server busy, a non-200 status shows the
                // server's message, and only 200 stores the session.
                if (result != null) {
                    if (result.getStatus() == 200) {

                        RegistContentBean content = result.getContent();

                        ApplicationInfo app = ApplicationInfo.getInstance();
                        // The password is not kept on the device; the session runs on the token.
                        app.setPassWord("");
                        app.setIsLogin(true);
                        app.setUserName(content.getUserName());
                        app.setUserPhone(content.getUserBill());
                        app.setUserId(content.getUserId());
                        app.setUserFilePath("");
                        app.setUserPicture(content.getHeadImgPicFullUrl());
                        app.setUserType(content.getOwnVehicle());
                        app.setDriveImgPicFullUrl(content.getDriveImgPicFullUrl());
                        app.setDriverId(content.getDriverId());
                        // The token from the reply replaces the one sent with this request, so
                        // later reads of ApplicationInfo use it.
                        app.setTokenId(content.getTokenId());
                        // cacheInfo follows every setter so it sees the full session, and
                        // onRegistSuccess fires only after that.
                        app.cacheInfo();
                        callback.onRegistSuccess();
                    } else {
                        // No callback fires here, so the screen stays open for another attempt.
                        AppUtil.showToast(result.getMessage());
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }
        }.execute();
    }

    /** 发送验证码 */
    public void sendIdentifyCode(final String billId) {
        // onResult is declared first but handles the reply that loadData fetches.
        new NetworkTask(activity) {

            private CommonInfoBean result;

            @Override
            public void onResult() {
                if (result != null) {
                    if (result.getStatus() == 200) {
                        CommonInfoBean.CommonInfoContentBean content = result.getContent();
                        // A 200 reply without content shows nothing and starts no countdown.
                        if (content != null) {
                            String flag = content.getFlag();
                            // Any flag other than yesFlag counts as a failed send: the error toast
                            // shows and no callback fires.
                            String msg = ServerConfig.yesFlag.equals(flag) ?
                                    AppUtil.getString2(R.string.send_identify_success) :
                                    AppUtil.getString2(R.string.send_identify_error);
                            AppUtil.showToast(msg);
                            if (ServerConfig.yesFlag.equals(flag)) {
                                callback.onIdentifySent();
                            }
                        }
                    } else {
                        AppUtil.showToast(result.getMessage());
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                content.put("billId", billId);
                content.put("type", "3");

                Map<String, Object> params = new HashMap<>();
                params.put("inCode", "601030");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", content);
                try {
                    result = HttpManager.postRequest(activity, params, CommonInfoBean.class, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.startTask();
    }
}
