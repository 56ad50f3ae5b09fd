/*
 * Sends the two vehicle requests of the edit screen through NetworkTask and reports back through
 * ModifyCarsCallback. Each request puts its fields in a content map inside an envelope with inCode
 * and the session tokenId from ApplicationInfo. loadData posts it and keeps the parsed reply in a
 * field of the anonymous task, and onResult then reads that field. addCar always ends with
 * hideProgress, while queryCarByPlate ends with onCarLoaded or onCarNotFound, except when a status
 * 200 reply has no content.
 */
package com.zx.yiqianyiwlpt.modifycars.edit;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ModifyCarsBean;
import com.zx.yiqianyiwlpt.bean.ModifyCarsContentBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

/**
 *<pre>
 *  功能描述：运力修改请求器
 *</pre>
 */
public class ModifyCarsRequester {
    private final Activity activity;
    private final ModifyCarsCallback callback;

    public ModifyCarsRequester(Activity activity, ModifyCarsCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 添加车辆
     *
     * @param cars 车辆信息
     */
    public void addCar(final ModifyCarsContentBean cars) {
        // Only the driver ID and the bean's vehicle ID, owner name, owner bill and ID code are
        // sent; the bean's other fields are not used.
        new NetworkTask(activity) {
            // Written by loadData and read by onResult; it stays null when postRequest throws.
            private CommonInfoBean commonInfo;

            @Override
            public void loadData() {
                ApplicationInfo appInfo = ApplicationInfo.getInstance();
                Map<String, Object> content = new HashMap<>();
                content.put("driverId", appInfo.getDriverId());
                content.put("idCode", cars.getIdCode());
                content.put("vehicleId", cars.getVehicleId());
                content.put("vehicleOwnBill", cars.getVehicleOwnBill());
                content.put("vehicleOwnName", cars.getVehicleOwnName());
                Map<String, Object> map = new HashMap<>();
                map.put("inCode", "670075");
                map.put("tokenId", appInfo.getTokenId());
                map.put("content", content);
                // A thrown exception is only printed, so onResult sees a null reply and shows the
                // server-busy toast.
                try {
                    commonInfo = HttpManager.postRequest(activity,
                            map, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (commonInfo != null) {
                    // Status 200 with content reports success or failure by comparing the flag to
                    // ServerConfig.yesFlag; status 200 without content reports neither.
                    if (commonInfo.getStatus() == 200) {
                        if (commonInfo.getContent() != null) {
                            String successFlag = commonInfo.getContent().getFlag();
                            if (ServerConfig.yesFlag.equals(successFlag)) {
                                callback.onAddSuccess();
                            } else {
                                callback.onAddFailure();
                            }
                        }
                    } else if (commonInfo.getStatus() == 501) {
                        AppUtil.showToast(commonInfo.getMessage());
                    } else if (commonInfo.getStatus() == 500) {
                        AppUtil.showToastRes(R.string.server_error);
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
                // Runs on every path, so the loading from submitCar is hidden once a save reply,
                // or the lack of one, has been handled.
                callback.hideProgress();
            }
        }.startTask();
    }

    /**
     * 查询车辆信息
     *
     * @param plateNumber 车辆牌照号
     * @param showError   是否展示错误提示
     * @param submit      是否提交
     */
    public void queryCarByPlate(final String plateNumber, final boolean showError, final boolean submit) {
        // Uses the same envelope as addCar but carries only the plate.
        new NetworkTask(activity) {
            private ModifyCarsBean carInfo;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                ApplicationInfo appInfo = ApplicationInfo.getInstance();
                content.put("plateNumber", plateNumber);
                Map<String, Object> map = new HashMap<>();
                map.put("inCode", "670076");
                map.put("tokenId", appInfo.getTokenId());
                map.put("content", content);
                try {
                    carInfo = HttpManager.postRequest(activity,
                            map, ModifyCarsBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (carInfo != null) {
                    // A status 200 reply with content goes to onCarLoaded with the caller's submit
                    // flag; one with null content triggers no callback.
                    if (carInfo.getStatus() == 200) {
                        if (carInfo.getContent() != null) {
                            ModifyCarsContentBean cars = carInfo.getContent();
                            callback.onCarLoaded(cars, submit);
                        }
                    } else {
                        // showError only gates the toasts; onCarNotFound runs for every non-200
                        // status and for a null reply, so the form is cleared either way.
                        if (showError) {
                            if (carInfo.getStatus() == 501) {
                                AppUtil.showToast(carInfo.getMessage());
                            } else if (carInfo.getStatus() == 500) {
                                AppUtil.showToastRes(R.string.server_error);
                            }
                        }
                        callback.onCarNotFound();
                    }
                } else {
                    callback.onCarNotFound();
                    if (showError) {
                        AppUtil.showToastRes(R.string.server_busy);
                    }
                }
            }
        }.startTask();
    }
}
