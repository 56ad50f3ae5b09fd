/*
 * Runs the two paged searches behind the oil list, oil entries and recharge details, each as a
 * background network task. Both build a body from the driver id and token in ApplicationInfo, the
 * page number and the filter fields of an OilSearchRequestBean. They post it through HttpManager
 * and map the result onto an OilListCallback. A null response becomes onNetworkError, a status
 * other than 200 becomes onLoadComplete, and a 200 response with content becomes a result call
 * carrying the server's has-next flag.
 */
package com.zx.yiqianyiwlpt.oil;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.OilManageBean;
import com.zx.yiqianyiwlpt.bean.OilRechargeDetailBean;
import com.zx.yiqianyiwlpt.bean.request.OilSearchRequestBean;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class OilSearchLoader {

    /**
     * 上下文
     */
    private final Activity activity;

    /**
     * OilListPresenter passes itself here, so each outcome ends up on that presenter's view.
     */
    private final OilListCallback callback;

    /**
     * 初始化
     *
     * @param activity 依赖的Activity
     */
    public OilSearchLoader(Activity activity, OilListCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 搜索油料
     *
     * @param page    页面
     * @param request 请求信息
     */
    public void searchOil(final int page, final OilSearchRequestBean request) {
        // page and request are final because the anonymous task reads them later in loadData.
        new NetworkTask(activity) {
            // Filled by loadData and read by onResult; it stays null when the post throws, which
            // onResult reports as a network error.
            private OilManageBean oilBean;

            @Override
            public void onResult() {
                if (oilBean != null) {
                    if (oilBean.getStatus() == 200) {
                        OilManageBean.OilManageContentBean contentBean = oilBean.getContent();
                        // A 200 response whose content is null triggers no callback at all.
                        if (contentBean != null) {
                            callback.onOilResult(contentBean.isHasNext(), contentBean);
                        }
                    } else {
                        // A non-200 status still ends loading, so the presenter hides the
                        // indicator.
                        callback.onLoadComplete();
                    }
                } else {
                    callback.onNetworkError();
                }
            }

            @Override
            public void loadData() {
                Map<String, Object> contentMap = new HashMap<>();
                ApplicationInfo info = ApplicationInfo.getInstance();
                contentMap.put("driverId", info.getDriverId());
                // request must not be null: its getters run here, before the try block, so a null
                // request is not caught.
                contentMap.put("page", page);
                contentMap.put("licensePlate", request.getLicensePlate());
                contentMap.put("oilNum", request.getOilNum());

                Map<String, Object> paramsMap = new HashMap<>();
                // Only this request code and the filter fields differ from the body built by
                // searchRecharge.
                paramsMap.put("inCode", "666666");
                paramsMap.put("tokenId", info.getTokenId());
                paramsMap.put("content", contentMap);

                try {
                    boolean showError = true;
                    oilBean = HttpManager.postRequest(activity, paramsMap, OilManageBean.class, showError);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.startTask();
    }

    /**
     * 搜索充值明细
     *
     * @param page    页面
     * @param request 请求信息
     */
    public void searchRecharge(final int page, final OilSearchRequestBean request) {
        new NetworkTask(activity) {
            private OilRechargeDetailBean rechargeBean;

            @Override
            public void onResult() {
                if (rechargeBean != null) {
                    // Same three-way handling as searchOil: null means network error, non-200 ends
                    // loading, and 200 with content delivers the page.
                    if (rechargeBean.getStatus() == 200) {
                        OilRechargeDetailBean.OilRechargeDetailContentBean contentBean = rechargeBean.getContent();
                        if (contentBean != null) {
                            callback.onRechargeResult(contentBean.isHasNext(), contentBean);
                        }
                    } else {
                        callback.onLoadComplete();
                    }
                } else {
                    callback.onNetworkError();
                }
            }

            @Override
            public void loadData() {
                Map<String, Object> contentMap = new HashMap<>();
                ApplicationInfo info = ApplicationInfo.getInstance();
                contentMap.put("driverId", info.getDriverId());
                contentMap.put("page", page);
                // Besides the fields searchOil sends, this body carries the oil id and a start and
                // end time taken from the request.
                contentMap.put("oilId", request.getOilId());

                contentMap.put("licensePlate", request.getLicensePlate());
                contentMap.put("oilNum", request.getOilNum());
                contentMap.put("startTime", request.getStartTime());
                contentMap.put("endTime", request.getEndTime());

                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("inCode", "666667");
                paramsMap.put("tokenId", info.getTokenId());
                paramsMap.put("content", contentMap);

                try {
                    boolean showError = true;
                    // Exceptions are printed and swallowed, leaving rechargeBean null, which
                    // onResult reports as a network error.
                    rechargeBean = HttpManager.postRequest(activity, paramsMap, OilRechargeDetailBean.class, showError);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.startTask();
    }

}
