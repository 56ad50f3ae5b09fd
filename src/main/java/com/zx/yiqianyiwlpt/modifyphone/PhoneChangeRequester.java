/*
 * Runs the two server calls of the phone change. sendIdentifyCode posts the new number with type
 * "4" in a NetworkTask and calls onCodeSent on a yes flag. modifyPhoneNumber posts the stored user
 * and driver ids with the new number and code in an AsyncDialogTask, and on a yes flag stores the
 * new phone in ApplicationInfo before calling onPhoneChanged. Each keeps its reply in a field that
 * its result method reads.
 */
package com.zx.yiqianyiwlpt.modifyphone;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class PhoneChangeRequester {

    private static final String LOG_TAG = PhoneChangeRequester.class.getCanonicalName();
    private final Activity activity;
    private final PhoneChangeListener listener;

    public PhoneChangeRequester(Activity activity, PhoneChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void sendIdentifyCode(final String phone) {
        new NetworkTask(activity) {

            // Set in loadData and read in onResult; it stays null if the post throws.
            private CommonInfoBean response;

            @Override
            public void loadData() {

                Map<String, Object> params = new HashMap<>();
                // billId here is the number passed in from the screen, unlike the stored phone
                // that the password check sends.
                params.put("billId", phone);
                params.put("type", "4");

                Map<String, Object> param = new HashMap<>();
                param.put("inCode", "601030");
                param.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                param.put("content", params);

                try {
                    // A thrown exception is printed and leaves response null, which onResult
                    // reports as server_busy.
                    response = HttpManager.postRequest(activity, param, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (response != null) {

                    int status = response.getStatus();
                    // Here any status other than 200 shows the server's message, and a 200 reply
                    // with null content shows nothing.
                    if (status == 200) {
                        CommonInfoBean.CommonInfoContentBean content = response.getContent();
                        if (content == null) {
                            return;
                        }
                        if (ServerConfig.yesFlag.equals(content.getFlag())) {

                            // The listener runs before the success toast, so the countdown and SMS
                            // receiver start as soon as the server confirms.
                            listener.onCodeSent();

                            AppUtil.showToastRes(R.string.send_identify_success);
                        } else {
                            AppUtil.showToastRes(R.string.send_identify_error);
                        }
                    } else {
                        AppUtil.showToast(response.getMessage());
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }
        }.startTask();
    }

    public void modifyPhoneNumber(final String newPhone, final String identifyCode) {
        new AsyncDialogTask(activity) {

            private CommonInfoBean response;

            @Override
            public String getMessage() {
                return AppUtil.getString2(R.string.modify_phone_num_tips);
            }

            @Override
            public void doInBackground() {

                Map<String, Object> params = new HashMap<>();
                ApplicationInfo appInfo = ApplicationInfo.getInstance();
                // The user and driver ids come from ApplicationInfo; only the new number and the
                // code come from the screen.
                params.put("userId", appInfo.getUserId());
                params.put("driverId", appInfo.getDriverId());
                params.put("newPhone", newPhone);
                params.put("verifyCode", identifyCode);

                Map<String, Object> param = new HashMap<>();
                param.put("inCode", "600058");
                param.put("tokenId", appInfo.getTokenId());
                param.put("content", params);

                try {
                    // Handled as in sendIdentifyCode: exceptions are printed, and the null
                    // response becomes server_busy.
                    response = HttpManager.postRequest(activity, param, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                // 501 shows the server's message and 500 shows server_error; other statuses, and a
                // 200 reply with null content, show no toast.
                if (response != null) {

                    int status = response.status;
                    if (status == 200) {
                        CommonInfoBean.CommonInfoContentBean content = response.getContent();
                        if (content == null) {
                            return;
                        }
                        String flag = content.getFlag();
                        // On success the new number is written to ApplicationInfo and cacheInfo
                        // runs before the listener, so the stored phone already matches when
                        // finish4 closes the screen.
                        if (ServerConfig.yesFlag.equals(flag)) {
                            ApplicationInfo appInfo = ApplicationInfo.getInstance();
                            appInfo.setUserPhone(newPhone);
                            appInfo.cacheInfo();

                            AppUtil.showToastRes(R.string.modify_phone_num_success);

                            listener.onPhoneChanged();
                        } else {
                            AppUtil.showToastRes(R.string.modify_phone_num_error);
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
