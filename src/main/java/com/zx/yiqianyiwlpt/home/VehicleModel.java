/*
 * Sends the home-screen network requests and turns their replies into HomeView calls or toasts.
 * Each request builds a params map with an inCode, the session tokenId and a nested content map,
 * then posts it through HttpManager.postRequest, which parses the reply into a typed bean. Reads
 * run as NetworkTask (loadData, then onResult). Settings changes run as AsyncDialogTask, which
 * supplies a dialog message from getMessage, runs doInBackground, then onSuccess. The bean lives
 * in a field of the anonymous task so the background step can hand it to the result step. In all
 * four requests, a null bean from an exception or an empty reply ends in the server-busy toast.
 */
package com.zx.yiqianyiwlpt.home;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.HomeBean;
import com.zx.yiqianyiwlpt.bean.MyCarsBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class VehicleModel {

    private final Activity activity;
    private final HomeView view;

    public VehicleModel(Activity activity, HomeView view) {
        this.activity = activity;
        this.view = view;
    }

    public void loadHome() {
        // Only status 200 with non-null content reaches showHomeInfo. Statuses 501 and 500 are
        // matched but produce no feedback, and any other status is ignored.
        new NetworkTask(activity) {
            private HomeBean homeBean;

            @Override
            public void onResult() {
                if (homeBean != null) {
                    if (homeBean.getStatus() == 200) {
                        HomeBean.HomeContentBean contentBean = homeBean.getContent();
                        if (contentBean != null) {
                            view.showHomeInfo(contentBean);
                        }
                    } else if (homeBean.getStatus() == 501) {
                    } else if (homeBean.getStatus() == 500) {
                        //服务器内部错误
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }

            @Override
            public void loadData() {
                // The inner content map carries only the driver id, and the session token travels
                // at the outer level.
                Map<String, Object> param = new HashMap<>();
                ApplicationInfo appInfo = ApplicationInfo.getInstance();
                param.put("driverId", appInfo.getDriverId());
                Map<String, Object> params = new HashMap<>();
                params.put("inCode", "601040");
                params.put("tokenId", appInfo.getTokenId());
                params.put("content", param);
                try {

                    // Any exception is printed and leaves homeBean null, which onResult turns into
                    // the busy toast.
                    homeBean = com.zx.yiqianyiwlpt.utils.net.HttpManager.postRequest(activity, params, HomeBean.class, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.startTask();
    }

    /**
     * HomePresenter passes a vehicle id here, and it is sent under the key "id".
     */
    public void setCarSetting(final String plateNumber) {
        new AsyncDialogTask(activity) {
            private CommonInfoBean infoBean;

            @Override
            public String getMessage() {
                return activity.getString(R.string.setting_tips);
            }

            @Override
            public void onSuccess() {
                if (infoBean != null) {
                    if (infoBean.getStatus() == 200) {
                        CommonInfoBean.CommonInfoContentBean contentBean = infoBean.getContent();
                        // Null content returns silently, with no toast.
                        if (contentBean == null) {
                            return;
                        }
                        String flag = contentBean.getFlag();
                        // Success is decided by the flag in the content, not by the status alone.
                        // On yesFlag, the success toast is followed by refreshHome so the home
                        // screen reloads. Any other flag only shows the failure toast.
                        if (ServerConfig.yesFlag.equals(flag)) {
                            AppUtil.showToast(activity.getString(R.string.set_success));
                            view.refreshHome();
                        } else {
                            AppUtil.showToast(activity.getString(R.string.set_failure));
                        }
                    } else if (infoBean.getStatus() == 501) {
                        // For 501 the server's own message text is shown. Statuses other than 200,
                        // 500 and 501 give no feedback.
                        AppUtil.showToast(infoBean.getMessage());
                    } else if (infoBean.getStatus() == 500) {
                        //服务器内部错误
                        AppUtil.showToastRes(R.string.server_error);
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }

            @Override
            public void doInBackground() {
                Map<String, Object> param = new HashMap<>();
                param.put("id", plateNumber);
                Map<String, Object> params = new HashMap<>();
                params.put("inCode", "670081");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", param);
                try {
                    infoBean = com.zx.yiqianyiwlpt.utils.net.HttpManager.postRequest(activity, params, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.execute();
    }

    /**
     * lockState picks both the wording and the type sent. For example, lockCar(true, reason) sends
     * type "2" with the unlock tip and toasts, and false sends type "1" with the locked tip and
     * toasts.
     */
    public void setCarLockState(final boolean lockState, final String lockReason) {
        new AsyncDialogTask(activity) {
            private CommonInfoBean infoBean;

            @Override
            public String getMessage() {
                return activity.getString(lockState ?
                        R.string.car_unlock_state_tips :
                        R.string.car_locked_state_tips);
            }

            @Override
            public void onSuccess() {
                if (infoBean != null) {
                    if (infoBean.getStatus() == 200) {
                        CommonInfoBean.CommonInfoContentBean contentBean = infoBean.getContent();
                        if (contentBean == null) {
                            return;
                        }
                        String flag = contentBean.getFlag();
                        if (ServerConfig.yesFlag.equals(flag)) {
                            AppUtil.showToast(activity.getString(
                                    lockState ? R.string.car_unlock_state_success :
                                            R.string.car_locked_state_success));
                            // After a successful change the lock state is forwarded to
                            // showLoading, so true shows the loading dialog and false hides it.
                            view.showLoading(lockState);
                        } else {
                            AppUtil.showToast(activity.getString(
                                    lockState ? R.string.car_unlock_state_error :
                                            R.string.car_locked_state_error));
                        }
                    } else if (infoBean.getStatus() == 501) {
                        AppUtil.showToast(infoBean.getMessage());
                    } else if (infoBean.getStatus() == 500) {
                        //服务器内部错误
                        AppUtil.showToastRes(R.string.server_error);
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }

            @Override
            public void doInBackground() {
                String lockType = lockState ? "2" : "1";
                Map<String, Object> param = new HashMap<>();
                // The reason is sent as given, with no blank check.
                param.put("restCarReason", lockReason);
                param.put("type", lockType);
                Map<String, Object> params = new HashMap<>();
                params.put("inCode", "670084");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", param);
                try {
                    infoBean = com.zx.yiqianyiwlpt.utils.net.HttpManager.postRequest(activity, params, CommonInfoBean.class, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }


    /**
     * Only status 200 with non-null content reaches showMyCars. Unlike the other requests, there
     * are no 500 or 501 branches, so every other status is silent.
     */
    public void loadMyCars() {
        new NetworkTask(activity) {
            private MyCarsBean myCarsBean;

            @Override
            public void onResult() {
                if (myCarsBean != null) {
                    if (myCarsBean.getStatus() == 200) {
                        MyCarsBean.MyCarsContentBean contentBean = myCarsBean.getContent();
                        if (contentBean != null) {
                            view.showMyCars(contentBean);
                        }
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }

            @Override
            public void loadData() {
                Map<String, Object> param = new HashMap<>();
                ApplicationInfo appInfo = ApplicationInfo.getInstance();
                // Same request shape as loadHome: the driver id in content and the token at the
                // outer level, with a different inCode.
                param.put("driverId", appInfo.getDriverId());
                Map<String, Object> params = new HashMap<>();
                params.put("inCode", "670080");
                params.put("tokenId", appInfo.getTokenId());
                params.put("content", param);
                try {

                    myCarsBean = com.zx.yiqianyiwlpt.utils.net.HttpManager.postRequest(activity, params, MyCarsBean.class, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.startTask();
    }

}
