/*
 * Runs the two server calls of the unbind flow for a bill and reports their outcomes to the
 * UnbindListener given at construction. sendVerifyCode asks for a verification code on a
 * NetworkTask, and a yesFlag reply calls onSendCodeSuccess. unbindLock posts the bill, lock,
 * vehicle and entered code on an AsyncDialogTask, and only a yesFlag reply calls onUnbindSuccess.
 * Both wrap their content map with the inCode and the tokenId from ApplicationInfo. Other outcomes
 * end in a toast, or in nothing for an empty 200 reply to the code request.
 */
package com.zx.yiqianyiwlpt.bind.unbind;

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

/**
 * Sends the SMS verification code and makes the verified unbind call.
 */
public class UnbindRequest {
    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.b.c.b.c";
    private final Activity activity;
    private final UnbindListener listener;

    public UnbindRequest(Activity activity, UnbindListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Asks the server to send a verification code for the bill. The type value is sent as-is.
     */
    public void sendVerifyCode(final String billId) {
        new NetworkTask(activity) {
            // Each task stores its own reply here: loadData writes it and onResult reads it, so
            // repeated sends do not share a reply.
            private CommonInfoBean response;

            @Override
            public void loadData() {
                Map<String, String> contentMap = new HashMap<>();
                contentMap.put("billId", billId);
                contentMap.put("type", "7");
                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "601030");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", contentMap);
                try {
                    // An exception is only printed, so response stays null and onResult reports
                    // server busy.
                    response = HttpManager.postRequest(activity, requestMap, CommonInfoBean.class, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (response != null) {
                    if (response.getStatus() == 200) {
                        CommonInfoBean.CommonInfoContentBean x = response.getContent();
                        // A 200 reply with null content shows no toast and calls no listener.
                        if (x != null) {
                            String flag = x.getFlag();
                            int resId;
                            // Only a yesFlag match reaches onSendCodeSuccess, which starts the
                            // resend countdown.
                            if (ServerConfig.yesFlag.equals(flag)) {
                                listener.onSendCodeSuccess();
                                resId = R.string.send_identify_success;
                            } else {
                                resId = R.string.send_identify_error;
                            }
                            AppUtil.showToastRes(resId);
                        }
                    } else {
                        // Any non-200 status shows the server's own message. The bind calls
                        // instead show generic text for codes other than 501.
                        AppUtil.showToast(response.getMessage());
                    }
                } else {
                    // A null response, including one left by a thrown exception, is shown as
                    // server busy.
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }
        }.startTask();
    }

    /**
     * Unbinds the lock from the vehicle using the code the user entered. Runs behind a progress
     * dialog.
     */
    public void unbindLock(final String billId, final String verifyCode, final String tagLockNo, final String platformTagNo) {
        // Each unbind runs in its own task, with the dialog text taken from getMessage. The
        // listener hears only of success, and every failure path ends in a toast.
        new AsyncDialogTask(activity) {
            // doInBackground fills this field and onSuccess reads it, so a failed post leaves it
            // null.
            private CommonInfoBean response;

            @Override
            public String getMessage() {
                return AppUtil.getString2(R.string.electric_unbound_lock_ing);
            }

            @Override
            public void doInBackground() {
                Map<String, String> contentMap = new HashMap<>();
                contentMap.put("billId", billId);
                contentMap.put("lockId", tagLockNo);
                contentMap.put("vehicleId", platformTagNo);
                // The entered verification code goes in the same content map as the bill, lock and
                // vehicle ids.
                contentMap.put("verifyCode", verifyCode);
                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "670042");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", contentMap);
                try {
                    response = HttpManager.postRequest(activity, requestMap, CommonInfoBean.class, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                String message;
                if (response != null) {
                    // This branch reads the status field directly, while the other branches call
                    // getStatus().
                    if (response.status == 200) {
                        CommonInfoBean.CommonInfoContentBean x = response.getContent();
                        // Unlike bindVehicle, a 200 reply without content is not silent here; it
                        // shows the unbind error.
                        if (x != null) {
                            String flag = x.getFlag();
                            // On success this toasts and then tells the listener, which closes the
                            // screen.
                            if (ServerConfig.yesFlag.equals(flag)) {
                                AppUtil.showToast(activity.getString(R.string.electric_unbound_lock_success));
                                listener.onUnbindSuccess();
                            } else {
                                // A reply whose flag is null or anything other than yesFlag ends
                                // here.
                                message = activity.getString(R.string.electric_unbound_lock_error);
                                AppUtil.showToast(message);
                            }
                        } else {
                            AppUtil.showToastRes(R.string.electric_unbound_lock_error);
                        }
                    } else if (response.getStatus() == 501) {
                        message = response.getMessage();
                        AppUtil.showToast(message);
                    } else if (response.getStatus() == 500) {
                        AppUtil.showToastRes(R.string.server_error);
                    } else {
                        AppUtil.showToastRes(R.string.electric_unbound_lock_error);
                    }
                } else {
                    // No reply at all, including after a thrown exception, shows server busy. The
                    // listener is not called, so the screen stays open.
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }
        }.execute();
    }
}
