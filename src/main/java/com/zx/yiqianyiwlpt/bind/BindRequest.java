/*
 * Sends two lock requests to the server and turns each reply into toasts and listener callbacks.
 * Each method builds a request map holding an inCode, the session tokenId from ApplicationInfo and
 * a content map, posts it in a background step, and reads the stored response in the result step
 * that follows. bindVehicle supplies a waiting message through getMessage and reports success only
 * when the reply flag equals ServerConfig.yesFlag. checkBindStatus forwards the reply's info text
 * to the listener and can stay silent on failure.
 */
package com.zx.yiqianyiwlpt.bind;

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

public class BindRequest {
    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.b.c.c";
    private final Activity activity;
    private final BindListener listener;

    public BindRequest(Activity activity, BindListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void bindVehicle(final String tagLockNo, final String platformTagNo) {
        new AsyncDialogTask(activity) {
            // Written by doInBackground and read by onSuccess; it stays null if the post throws,
            // and onSuccess then shows the server-busy text.
            private CommonInfoBean response;

            @Override
            public String getMessage() {
                return AppUtil.getString2(R.string.bound_confirm_ing);
            }

            @Override
            public void doInBackground() {
                Map<String, String> contentMap = new HashMap<>();
                contentMap.put("lockId", tagLockNo);
                // The platform tag number goes out under the vehicleId key.
                contentMap.put("vehicleId", platformTagNo);
                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "670041");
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
                if (response != null) {
                    if (response.getStatus() == 200) {
                        CommonInfoBean.CommonInfoContentBean x = response.getContent();
                        // A 200 reply without content shows no toast and calls no listener.
                        if (x != null) {
                            String flag = x.getFlag();
                            int resid;
                            // Any flag other than yesFlag shows bound_error and leaves the
                            // listener uncalled.
                            if (ServerConfig.yesFlag.equals(flag)) {
                                // The listener hears of success before the success toast is shown.
                                listener.onBindSuccess();
                                resid = R.string.bound_success;
                            } else {
                                resid = R.string.bound_error;
                            }
                            AppUtil.showToastRes(resid);
                        }
                    } else if (response.getStatus() == 501) {
                        AppUtil.showToast(response.getMessage());
                    } else {
                        AppUtil.showToastRes(R.string.server_busy);
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }
        }.execute();
    }

    /**
     * Queries the lock's bind state with only lockId in the request; vehicleId is not sent but
     * handed back to the listener. showFailure decides whether failures toast and is passed on to
     * onBindResult, where BindPresenter uses it to start bindVehicle.
     */
    public void checkBindStatus(final String tagLockNo, final String vehicleId, final boolean showFailure) {
        new NetworkTask(activity) {
            private CommonInfoBean response;

            @Override
            public void loadData() {
                Map<String, String> contentMap = new HashMap<>();
                contentMap.put("lockId", tagLockNo);
                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "670040");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", contentMap);
                try {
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
                        if (x != null) {
                            String info = x.getInfo();
                            // Forwarded on any 200 reply with content, whatever its flag holds.
                            listener.onBindResult(tagLockNo, vehicleId, info, showFailure);
                        }
                    } else if (showFailure && response.getStatus() == 501) {
                        AppUtil.showToast(response.getMessage());
                    } else if (showFailure) {
                        AppUtil.showToastRes(R.string.server_busy);
                    }
                } else if (showFailure) {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }
        }.startTask();
    }
}
