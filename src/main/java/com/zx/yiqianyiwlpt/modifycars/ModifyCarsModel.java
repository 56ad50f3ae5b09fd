/*
 * Sends vehicle data to the server and loads one vehicle's details, each through a new NetworkTask
 * subclass created per call. saveCarInfo packs the bean's fields into a content map and posts it
 * with a request code and the session token. It then reports the outcome to the callback and shows
 * a toast. loadCarInfo posts a vehicle id and hands the returned details to the callback. The only
 * state shared across calls is the activity and callback given to the constructor.
 */
package com.zx.yiqianyiwlpt.modifycars;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ModifyCarsBean;
import com.zx.yiqianyiwlpt.bean.ModifyCarsContentBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class ModifyCarsModel {

    private final Activity activity;
    /**
     * Receives every outcome; in this package it is the presenter that created this model.
     */
    private final ModifyCarsCallback callback;

    public ModifyCarsModel(Activity activity, ModifyCarsCallback carCallback) {
        this.activity = activity;
        this.callback = carCallback;
    }

    /**
     * A vehicleId that StringUtil.isBlank treats as blank selects the add request code and add
     * toasts; any other value selects the modify ones. Each call starts its own task, so two quick
     * calls send two requests.
     */
    public void saveCarInfo(final ModifyCarsContentBean carInfo, final String vehicleId) {
        NetworkTask task = new NetworkTask(activity) {
            // Set by loadData and read by onResult; stays null when the request throws, and
            // onResult reports that as a busy server.
            private CommonInfoBean commonResponse;

            @Override
            public void loadData() {
                ApplicationInfo appInfo = ApplicationInfo.getInstance();

                // The content map carries the bean's fields under the server's key names; HashMap
                // accepts null values, so unset fields are still put in.
                Map<String, String> params = new HashMap<>();
                params.put("latitude", carInfo.getLatitude());
                params.put("longitude", carInfo.getLongitude());
                params.put("actualWeight", carInfo.getActualWeight());
                params.put("cityId", carInfo.getCityId());
                params.put("countyId", carInfo.getCountyId());
                params.put("heightSize", carInfo.getHeightSize());
                params.put("idCode", carInfo.getIdCode());
                params.put("idImg", carInfo.getIdImg());
                params.put("isSideDoor", carInfo.getIsSideDoor());
                params.put("isTail", carInfo.getIsTail());
                params.put("lengthSize", carInfo.getLengthSize());
                params.put("plateNumber", carInfo.getPlateNumber());
                params.put("provinceId", carInfo.getProvinceId());
                params.put("useRange", carInfo.getUseRange());
                params.put("vehicleAddress", carInfo.getVehicleAddress());
                params.put("vehicleHeadImg", carInfo.getVehicleHeadImg());
                params.put("vehicleModel", carInfo.getVehicleModel());
                params.put("vehicleOwnBill", carInfo.getVehicleOwnBill());
                params.put("vehicleId", vehicleId);//根据是否有ID判断是修改还是新增
                params.put("vehicleOwnName", carInfo.getVehicleOwnName());
                params.put("vehicleTailImg", carInfo.getVehicleTailImg());
                params.put("vehicleType", carInfo.getVehicleType());
                params.put("widthSize", carInfo.getWidthSize());

                Map<String, Object> httpParams = new HashMap<>();
                // Uses the same isBlank test as the toasts in onResult, so the request code and
                // the message shown always agree.
                httpParams.put("inCode", StringUtil.isBlank(vehicleId) ? "670070" : "670072");
                httpParams.put("tokenId", appInfo.getTokenId());
                httpParams.put("content", params);

                // Any exception is printed and swallowed, leaving commonResponse null.
                try {
                    commonResponse = HttpManager.postRequest(activity, httpParams, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // Only status 200 with a content flag equal to ServerConfig.yesFlag counts as
                // success; status 200 with null content, or a status other than 200, 500 or 501,
                // shows no message.
                if (commonResponse != null) {
                    if (commonResponse.getStatus() == 200) {//成功返回
                        if (commonResponse.getContent() != null) {
                            String flag = commonResponse.getContent().getFlag();
                            // Success closes the view through onFinish before the toast; any other
                            // flag toasts the failure and calls onInit.
                            if (ServerConfig.yesFlag.equals(flag)) {
                                callback.onFinish();
                                int resId = StringUtil.isBlank(vehicleId) ? R.string.modify_add_cars_success : R.string.modify_cars_success;
                                AppUtil.showToastRes(resId);
                            } else {
                                int resId = StringUtil.isBlank(vehicleId) ? R.string.modify_add_cars_failure : R.string.modify_cars_failure;
                                AppUtil.showToastRes(resId);
                                callback.onInit();
                            }
                        }
                    } else if (commonResponse.getStatus() == 501) {
                        AppUtil.showToast(commonResponse.getMessage());
                    } else if (commonResponse.getStatus() == 500) {
                        AppUtil.showToastRes(R.string.server_error);
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
                // Reached on every path, including a null response, so the callback's showProgress
                // runs after each save attempt whatever the outcome.
                callback.showProgress();
            }
        };
        task.startTask();
    }

    /**
     * Posts the given id with a fixed request code and the token; unlike saveCarInfo there is no
     * blank-id branch, so the id is sent as given.
     */
    public void loadCarInfo(final String vehicleId) {
        NetworkTask loadTask = new NetworkTask(activity) {
            private ModifyCarsBean carResponse;

            @Override
            public void loadData() {
                Map<String, String> params = new HashMap<>();
                ApplicationInfo util = ApplicationInfo.getInstance();
                params.put("vehicleId", vehicleId);

                Map<String, Object> requestParams = new HashMap<>();
                requestParams.put("inCode", "670071");
                requestParams.put("tokenId", util.getTokenId());
                requestParams.put("content", params);

                try {
                    carResponse = HttpManager.postRequest(activity, requestParams, ModifyCarsBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // A null response or any status other than 200 goes to showLoadingDialog; status
                // 200 with null content calls nothing.
                if (carResponse != null && carResponse.getStatus() == 200) {//成功返回
                    if (carResponse.getContent() != null) {
                        ModifyCarsContentBean carDetail = carResponse.getContent();
                        callback.showCarDetail(carDetail);
                    }
                } else {
                    callback.showLoadingDialog();
                }
            }
        };
        loadTask.startTask();
    }

}
