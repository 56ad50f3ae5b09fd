/*
 * Server calls for the cash-password screen: one requests a verification code for the session's
 * phone, the other submits the new cash password with that code. Both build requests from the
 * ApplicationInfo session and report success through CashPasswordCallback, while failures are
 * shown as toasts here. The set call's wording switches between set and modify depending on
 * whether ApplicationInfo's withdraw-password flag equals SUCCESS_FLAG.
 */
package com.zx.yiqianyiwlpt.cashpassword.identify;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.Base64Util;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class CashPasswordApi {
    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.e.a.c";
    private final Activity activity;
    private final CashPasswordCallback listener;

    public CashPasswordApi(Activity activity, CashPasswordCallback passwordInterface) {
        this.activity = activity;
        this.listener = passwordInterface;
    }

    /**
     * Uses NetworkTask, so the work is split into loadData and onResult, and there is no
     * getMessage text as in the AsyncDialogTask calls.
     */
    public void sendIdentifyCode() {
        new NetworkTask(this.activity) {
            private CommonInfoBean pageResponse;

            @Override
            public void onResult() {
                // Outcomes: status 200 with content and a flag equal to SUCCESS_FLAG calls
                // onCodeSent, then toasts success. Status 200 with any other flag toasts the error
                // string, and 200 with null content does nothing. Any other status shows the
                // server message, and a null response, including one left null by a caught
                // exception, shows server_busy.
                if (this.pageResponse != null) {
                    if (this.pageResponse.getStatus() == 200) {
                        CommonInfoBean.CommonInfoContentBean item = this.pageResponse.getContent();
                        if (item != null) {
                            String resultFlag = item.getFlag();
                            int stringId;
                            if (ServerConfig.SUCCESS_FLAG.equals(resultFlag)) {
                                CashPasswordApi.this.listener.onCodeSent();
                                stringId = R.string.send_identify_success;
                            } else {
                                stringId = R.string.send_identify_error;
                            }

                            AppUtil.showToastRes(stringId);
                        }

                        return;
                    }

                    AppUtil.showToast(this.pageResponse.getMessage());
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }

            }

            @Override
            public void loadData() {
                Map<String, Object> params = new HashMap();
                ApplicationInfo info = ApplicationInfo.getInstance();
                params.put("billId", info.getUserPhone());
                // The billId is the phone number from the session, not a value passed in by the
                // caller.
                params.put("type", "5");
                Map<String, Object> request = new HashMap();
                request.put("inCode", "601030");
                request.put("tokenId", info.getTokenId());
                request.put("content", params);

                try {
                    this.pageResponse = HttpManager.postRequest(CashPasswordApi.this.activity, request, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.startTask();
    }

    public void setCashPassword(final String password, final String identifyNum) {
        // info is fetched once and captured; the set-versus-modify choice in onSuccess and
        // getMessage uses whatever getIsSetWithdrawPassword returns at the moment each runs.
        final ApplicationInfo info = ApplicationInfo.getInstance();
        AsyncDialogTask task = new AsyncDialogTask(this.activity) {
            private CommonInfoBean setResponse;

            @Override
            public void onSuccess() {
                int stringId;
                // Outcomes: status 200 with SUCCESS_FLAG toasts success and calls onPasswordSaved,
                // while 200 with another flag toasts the matching error. Status 200 with null
                // content is silent, as is any status other than 200, 500 and 501. Status 501
                // shows the server message, 500 shows server_error, and null shows server_busy.
                if (this.setResponse != null) {
                    if (this.setResponse.status == 200) {
                        CommonInfoBean.CommonInfoContentBean item = this.setResponse.getContent();
                        if (item == null) {
                            return;
                        }

                        String resultFlag = item.getFlag();
                        if (ServerConfig.SUCCESS_FLAG.equals(resultFlag)) {
                            // Example: when getIsSetWithdrawPassword equals SUCCESS_FLAG,
                            // modify_cash_pwd_success is chosen, otherwise set_cash_pwd_success;
                            // the failure branch below picks between the error strings the same
                            // way.
                            AppUtil.showToastRes(ServerConfig.SUCCESS_FLAG.equals(info.getIsSetWithdrawPassword()) ? R.string.modify_cash_pwd_success : R.string.set_cash_pwd_success);
                            CashPasswordApi.this.listener.onPasswordSaved();
                            return;
                        }

                        stringId = ServerConfig.SUCCESS_FLAG.equals(info.getIsSetWithdrawPassword()) ? R.string.modify_cash_pwd_error : R.string.set_cash_pwd_error;
                    } else {
                        if (this.setResponse.getStatus() == 501) {
                            AppUtil.showToast(this.setResponse.getMessage());
                            return;
                        }

                        if (this.setResponse.getStatus() != 500) {
                            return;
                        }

                        stringId = R.string.server_error;
                    }
                } else {
                    stringId = R.string.server_busy;
                }

                AppUtil.showToastRes(stringId);
            }

            @Override
            public void doInBackground() {
                Map<String, Object> params = new HashMap();
                params.put("billId", info.getUserPhone());
                // The password is not sent as typed but goes through Base64Util.encryptString,
                // while the verification code is sent unchanged.
                params.put("withdrawPwd", Base64Util.encryptString(password));
                params.put("verifyCode", identifyNum);
                Map<String, Object> request = new HashMap();
                request.put("inCode", "690015");
                request.put("tokenId", info.getTokenId());
                request.put("content", params);

                try {
                    this.setResponse = HttpManager.postRequest(CashPasswordApi.this.activity, request, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getMessage() {
                return AppUtil.getString2(ServerConfig.SUCCESS_FLAG.equals(info.getIsSetWithdrawPassword()) ? R.string.request_modify_cash_pwd_tips : R.string.request_set_cash_pwd_tips);
            }
        };
        task.execute();
    }
}
