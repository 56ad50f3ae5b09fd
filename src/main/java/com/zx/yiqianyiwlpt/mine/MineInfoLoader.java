/*
 * Fetches the current driver's personal information in a background network task and passes the
 * response content to a MineInfoCallback. The request is built from the driver id and token held
 * in the ApplicationInfo singleton. Only a response with status 200 and non-null content reaches
 * the callback; every other outcome ends without any call.
 */
package com.zx.yiqianyiwlpt.mine;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.MineInfoBean;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class MineInfoLoader {
    /**
     * 上下文
     */
    private final Activity activity;

    /**
     * MinePresenter passes itself here, so a successful result ends up in its showInfo.
     */
    private final MineInfoCallback callback;

    /**
     * 初始化
     *
     * @param activity 依赖的Activity
     */
    public MineInfoLoader(Activity activity, MineInfoCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void fetchMineInfo() {
        new NetworkTask(activity) {
            // Carries the parsed response from loadData to onResult, and stays null if the post
            // throws.
            private MineInfoBean mineBean;

            @Override
            public void onResult() {
                if (mineBean != null) {
                    if (mineBean.getStatus() == 200) {
                        MineInfoBean.MineInfoContentBean contentBean = mineBean.getContent();
                        if (contentBean != null) {
                            callback.showInfo(contentBean);

                        }
                    }
                }
            }

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                ApplicationInfo info = ApplicationInfo.getInstance();
                // The driver id travels inside a nested content map, while the request code and
                // token sit at the top level of the body.
                content.put("driverId", info.getDriverId());

                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("inCode", "600008");
                paramsMap.put("tokenId", info.getTokenId());
                paramsMap.put("content", content);

                try {
                    boolean showError = true;

                    // Any exception is printed and swallowed, leaving mineBean null so onResult
                    // does nothing.
                    mineBean = HttpManager.postRequest(activity, paramsMap, MineInfoBean.class, showError);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.startTask();
    }
}
