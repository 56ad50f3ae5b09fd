/*
 * Sends two requests built from the shared ApplicationInfo session: a password-status query and a
 * logout. Each runs as an AsyncDialogTask that fills a response field in doInBackground and reads
 * it in onSuccess. Results go to the PasswordStateListener given at construction, and the status
 * query also writes the returned flag back into ApplicationInfo.
 */
package com.zx.yiqianyiwlpt.account.password;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.database.CityAddressDao2;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class PasswordStatusApi {
    private final PasswordStateListener listener;
    private final Activity activity;
    private final CityAddressDao2 dataStore;

    public PasswordStatusApi(Activity activity, PasswordStateListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.dataStore = CityAddressDao2.getInstance(activity);
    }

    /**
     * Outcomes in onSuccess: status 200 with content stores the flag and notifies the listener.
     * Status 200 without content ends silently, as does any status other than 200, 500 and 501.
     * Status 501 shows the server's message, 500 shows server_error, and a null response shows
     * server_busy.
     */
    public void queryPasswordStatus() {
        AsyncDialogTask q = new AsyncDialogTask(activity) {
            public CommonInfoBean pageResponse;

            @Override
            public void onSuccess() {
                int stringId;
                if (this.pageResponse != null) {
                    if (this.pageResponse.status == 200) {
                        CommonInfoBean.CommonInfoContentBean item = this.pageResponse.getContent();
                        if (item != null) {
                            ApplicationInfo info = ApplicationInfo.getInstance();
                            // The flag is set and cached before onPasswordSet, so ApplicationInfo
                            // already holds the new value when the listener is called.
                            info.setIsSetWithdrawPassword(item.getFlag());
                            info.cacheInfo();
                            PasswordStatusApi.this.listener.onPasswordSet();
                        }

                        return;
                    }

                    if (this.pageResponse.getStatus() == 501) {
                        AppUtil.showToast(this.pageResponse.getMessage());
                        return;
                    }

                    if (this.pageResponse.getStatus() != 500) {
                        return;
                    }

                    stringId = R.string.server_error;
                } else {
                    stringId = R.string.server_busy;
                }

                AppUtil.showToastRes(stringId);
            }

            @Override
            public void doInBackground() {
                ApplicationInfo info = ApplicationInfo.getInstance();
                Map<String, Object> params = new HashMap();
                params.put("userId", info.getUserId());
                // The request envelope carries inCode, the session tokenId and a content map; both
                // requests in this class use this shape.
                Map<String, Object> request = new HashMap();
                request.put("inCode", "690016");
                request.put("tokenId", info.getTokenId());
                request.put("content", params);

                // If postRequest throws, the exception is only printed and pageResponse stays
                // null, which onSuccess turns into the server_busy toast.
                try {
                    this.pageResponse = HttpManager.postRequest(PasswordStatusApi.this.activity, request, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getMessage() {
                return AppUtil.getString2(R.string.search_is_set_cash_pwd);
            }
        };
        q.execute();
    }

    /**
     * Builds the same userId and tokenId request as the status query, but posts it with the
     * activity passed in and with the last postRequest argument set to false.
     */
    public void logout(Activity activity) {
        AsyncDialogTask q = new AsyncDialogTask(activity) {
            public CommonInfoBean logoutResponse;

            @Override
            public void onSuccess() {
                PasswordStatusApi.this.listener.onLogoutResult(true);
            }

            @Override
            public void doInBackground() {
                ApplicationInfo info = ApplicationInfo.getInstance();
                Map<String, Object> params = new HashMap();
                params.put("userId", info.getUserId());
                Map<String, Object> request = new HashMap();
                request.put("inCode", "600003");
                request.put("tokenId", info.getTokenId());
                request.put("content", params);

                try {
                    this.logoutResponse = HttpManager.postRequest(activity, request, CommonInfoBean.class, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getMessage() {
                return AppUtil.getString2(R.string.logoutInfo);
            }
        };
        q.execute();
    }
}
