/*
 * Server calls for driver management: loading a page of drivers, and deleting another driver or
 * changing its bid setting. Each request carries the session's driverId and tokenId from
 * ApplicationInfo, and results go to the DriverPageView given at construction, which
 * DriverListPresenter implements. Loading uses a NetworkTask; delete and bid use AsyncDialogTask,
 * whose onSuccess picks a listener callback or a toast from the response status and content flag.
 */
package com.zx.yiqianyiwlpt.driver.manage;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.MyDriverBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class DriverApi {
    private final Activity activity;
    /**
     * The listener receives outcomes only; the toasts for delete and bid are shown by this class.
     */
    private final DriverPageView listener;

    public DriverApi(Activity activity, DriverPageView driverPageView) {
        this.activity = activity;
        this.listener = driverPageView;
    }

    public void loadPage(int currentPage) {
        new NetworkTask(this.activity) {
            private MyDriverBean pageResponse;

            @Override
            public void onResult() {
                // Three outcomes reach the listener: status 200 with content goes to onPageLoaded
                // and any other status to onRequestFailed. A null response, which also results
                // from a caught exception in loadData, goes to onLoadError. Status 200 with null
                // content calls nothing.
                if (this.pageResponse != null) {
                    if (this.pageResponse.getStatus() == 200) {
                        if (this.pageResponse.getContent() != null) {
                            MyDriverBean.MyDriverContentBean content = this.pageResponse.getContent();
                            DriverApi.this.listener.onPageLoaded(content);
                        }
                    } else {
                        DriverApi.this.listener.onRequestFailed();
                    }
                } else {
                    DriverApi.this.listener.onLoadError();
                }
            }

            @Override
            public void loadData() {
                Map<String, Object> params = new HashMap();
                ApplicationInfo info = ApplicationInfo.getInstance();
                params.put("driverId", info.getDriverId());
                // The page number is sent exactly as the caller gave it, with no range check here.
                params.put("page", currentPage);
                params.put("userId", info.getUserId());
                Map<String, Object> request = new HashMap();
                request.put("inCode", "670061");
                request.put("tokenId", info.getTokenId());
                request.put("content", params);

                try {
                    this.pageResponse = HttpManager.postRequest(DriverApi.this.activity, request, MyDriverBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.startTask();
    }

    public void deleteDriver(final String driverId) {
        final AsyncDialogTask task = new AsyncDialogTask(this.activity) {
            private CommonInfoBean deleteResponse;

            @Override
            public void onSuccess() {
                int stringId;
                // Outcomes: status 200 with SUCCESS_FLAG toasts success and calls onDriverDeleted,
                // while 200 with another flag toasts delete_driver_error. Status 200 with null
                // content is silent, as is any status other than 200, 500 and 501. Status 501
                // shows the server message, 500 shows server_error, and null shows server_busy.
                if (this.deleteResponse != null) {
                    if (this.deleteResponse.getStatus() == 200) {
                        if (this.deleteResponse.getContent() == null) {
                            return;
                        }

                        String resultFlag = this.deleteResponse.getContent().getFlag();
                        if (ServerConfig.SUCCESS_FLAG.equals(resultFlag)) {
                            AppUtil.showToastRes(R.string.delete_driver_success);
                            DriverApi.this.listener.onDriverDeleted();
                            return;
                        }

                        stringId = R.string.delete_driver_error;
                    } else {
                        if (this.deleteResponse.getStatus() == 501) {
                            AppUtil.showToast(this.deleteResponse.getMessage());
                            return;
                        }

                        if (this.deleteResponse.getStatus() != 500) {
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
                ApplicationInfo info = ApplicationInfo.getInstance();
                // The request names both drivers: driverId is the logged-in driver from the
                // session, and otherDriverId is the one given to deleteDriver.
                params.put("driverId", info.getDriverId());
                params.put("otherDriverId", driverId);
                Map<String, Object> request = new HashMap();
                request.put("inCode", "670063");
                request.put("tokenId", info.getTokenId());
                request.put("content", params);

                try {
                    // A thrown exception is only printed and leaves deleteResponse null, which
                    // onSuccess reports as server_busy.
                    this.deleteResponse = HttpManager.postRequest(DriverApi.this.activity, request, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getMessage() {
                return AppUtil.getString2(R.string.delete_driver_tips);
            }
        };
        task.execute();
    }

    /**
     * isBid is captured by the task and read three times: for the request, the dialog message and
     * the result toast.
     */
    public void bidDriver(final String driverId, final String isBid) {
        AsyncDialogTask task = new AsyncDialogTask(this.activity) {
            private CommonInfoBean bidResponse;

            @Override
            public void onSuccess() {
                int stringId;
                // Status handling matches deleteDriver, but the strings depend on isBid: "1"
                // selects the bid strings, and any other value, including null, selects the unbid
                // ones.
                if (this.bidResponse != null) {
                    if (this.bidResponse.getStatus() == 200) {
                        if (this.bidResponse.getContent() == null) {
                            return;
                        }

                        String resultFlag = this.bidResponse.getContent().getFlag();
                        if (ServerConfig.SUCCESS_FLAG.equals(resultFlag)) {
                            // Example: a successful bidDriver(id, "1") shows bid_driver_success,
                            // and bidDriver(id, "0") shows unbid_driver_success; both then call
                            // onDriverBidUpdated.
                            AppUtil.showToastRes("1".equals(isBid) ? R.string.bid_driver_success : R.string.unbid_driver_success);
                            DriverApi.this.listener.onDriverBidUpdated();
                            return;
                        }

                        stringId = "1".equals(isBid) ? R.string.bid_driver_error : R.string.unbid_driver_error;
                    } else {
                        if (this.bidResponse.getStatus() == 501) {
                            AppUtil.showToast(this.bidResponse.getMessage());
                            return;
                        }

                        if (this.bidResponse.getStatus() != 500) {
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
                ApplicationInfo info = ApplicationInfo.getInstance();
                params.put("driverId", info.getDriverId());
                params.put("otherDriverId", driverId);
                // isBid is sent unchanged as authBid, so the server receives the same string that
                // chose the toast wording.
                params.put("authBid", isBid);
                Map<String, Object> request = new HashMap();
                request.put("inCode", "670062");
                request.put("tokenId", info.getTokenId());
                request.put("content", params);

                try {
                    this.bidResponse = HttpManager.postRequest(DriverApi.this.activity, request, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getMessage() {
                // The same "1" test picks the message text.
                return AppUtil.getString2("1".equals(isBid) ? R.string.bid_driver_tips : R.string.unbid_driver_tips);
            }
        };
        task.execute();
    }
}
