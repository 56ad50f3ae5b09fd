/*
 * Looks up info for one single turn id and reports it through a SingleTurnInfoCallback.
 * requestSingleTurnInfo starts a new NetworkTask. Its loadData sends the id inside a content map
 * with the operation code and session token and keeps the CommonInfoBean reply. onResult checks
 * the reply's status and content before calling onSingleTurnInfoLoaded or onSingleTurnInfoFailure.
 * The same activity and callback serve every lookup made through one instance.
 */
package com.zx.yiqianyiwlpt.ui.index.order.action;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class SingleTurnInfoRequest {

    private final Activity activity;
    private final SingleTurnInfoCallback callback;

    public SingleTurnInfoRequest(Activity activity, SingleTurnInfoCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestSingleTurnInfo(final String singleTurnId) {
        new NetworkTask(activity) {
            private CommonInfoBean response;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                // The id is the only content field.
                content.put("singleTurnId", singleTurnId);

                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("inCode", "623027");
                requestMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                requestMap.put("content", content);

                // Any exception is logged and dropped; response stays null and the failure branch
                // below runs.
                try {
                    response = HttpManager.postRequest(activity, requestMap, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                if (response != null) {
                    if (response.getStatus() == 200) {
                        // Loaded is reported only for status 200 with content; 200 without content
                        // reports failure silently.
                        if (response.getContent() != null) {
                            CommonInfoBean.CommonInfoContentBean contentBean = response.getContent();

                            if (callback != null) {
                                callback.onSingleTurnInfoLoaded(contentBean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onSingleTurnInfoFailure();
                            }
                        }
                    } else if (response.getStatus() == 501) {
                        // Status 501 only shows the server's message; neither callback method is
                        // invoked.
                        AppUtil.showToast(response.getMessage());
                    } else {
                        AppUtil.showToastRes(R.string.server_busy);

                        if (callback != null) {
                            callback.onSingleTurnInfoFailure();
                        }
                    }
                } else {
                    // A missing reply calls the failure hook first and then shows the server-error
                    // text.
                    if (callback != null) {
                        callback.onSingleTurnInfoFailure();
                    }
                    AppUtil.showToastRes(R.string.server_error);
                }
            }
        }.startTask();
    }
}
