/*
 * Looks a vehicle up by ID for CarPhotoPresenter through a NetworkTask. loadData posts an envelope
 * with inCode, the tokenId from ApplicationInfo and the vehicle ID, and onResult reports the
 * parsed reply through CarPhotoCallback.
 */
package com.zx.yiqianyiwlpt.modifycars.photo;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ModifyCarsBean;
import com.zx.yiqianyiwlpt.bean.ModifyCarsContentBean;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 功能描述：运力查询请求器
 * </pre>
 */
public class CarQueryRequester {

    private final Activity activity;
    private final CarPhotoCallback callback;

    public CarQueryRequester(Activity activity, CarPhotoCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 查询运力信息
     *
     * @param vehicleId 车辆ID
     */
    public void queryCarById(final String vehicleId) {
        new NetworkTask(activity) {
            // Written by loadData and read by onResult; it stays null when postRequest throws, and
            // onResult treats that as a failed load.
            private ModifyCarsBean carInfo;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                ApplicationInfo appInfo = ApplicationInfo.getInstance();
                content.put("vehicleId", vehicleId);
                Map<String, Object> map = new HashMap<>();
                map.put("inCode", "670071");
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
                    // Status 200 with content goes to onCarLoaded, and status 200 with null
                    // content triggers no callback; any other status or a null reply calls
                    // onLoadFailed.
                    if (carInfo.getStatus() == 200) {
                        if (carInfo.getContent() != null) {
                            ModifyCarsContentBean cars = carInfo.getContent();
                             callback.onCarLoaded(cars);
                        }
                    }else {
                        callback.onLoadFailed();
                    }
                }else {
                    callback.onLoadFailed();
                }
            }
        }.startTask();
    }
}
