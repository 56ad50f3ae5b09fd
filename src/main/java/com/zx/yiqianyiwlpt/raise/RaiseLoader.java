/*
 * Loads the data behind the raise screen in two independent background requests. loadStaticItems
 * fetches a static configuration list and hands its second item group to the RaiseCallback,
 * reporting onLoadFailed on a missing or non-200 response. loadRaiseTimes posts the stored user
 * phone as billId and divides the returned payment limits by 100. It returns them together with
 * the amount and flag the caller passed in.
 */
package com.zx.yiqianyiwlpt.raise;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.RaiseTimesBean;
import com.zx.yiqianyiwlpt.bean.db.StaticBean;
import com.zx.yiqianyiwlpt.bean.db.StaticContentBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RaiseLoader {

    /**
     * 上下文
     */
    private final Activity activity;

    /**
     * RaisePresenter passes itself here.
     */
    private final RaiseCallback callback;

    /**
     * 初始化
     *
     * @param activity 依赖的Activity
     */
    public RaiseLoader(Activity activity, RaiseCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void loadStaticItems() {
        new NetworkTask(activity) {
            private StaticBean staticBean;

            @Override
            public void onResult() {
                // Both a null response and a non-200 status go to onLoadFailed; a 200 response
                // with null content produces no callback.
                if (staticBean != null && staticBean.getStatus() == 200) {
                    StaticContentBean contentBean = staticBean.getContent();
                    if (contentBean != null) {
                        List<StaticContentBean.StaticItemsBean2> items2 = contentBean.getItems2();
                        // items2 is passed on as is, possibly null or empty; RaisePresenter checks
                        // both.
                        callback.onStaticItems(items2);
                    }
                } else {
                    callback.onLoadFailed();
                }
            }

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                List<String> list23 = new ArrayList<>();
                list23.add("23");
                // codeType2 is sent as a one-element list holding the fixed code string.
                content.put("codeType2", list23);

                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("inCode", "601007");
                paramsMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                paramsMap.put("content", content);

                try {
                    boolean showError = false;
                    // This request posts with the application context rather than the activity.
                    staticBean = HttpManager.postRequest(AppUtil.getAppContext(), paramsMap, StaticBean.class, showError);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.startTask();
    }

    /**
     * amount and isInfiniteTimes are not sent to the server; they are only handed back through
     * onRaiseInfo alongside the response.
     */
    public void loadRaiseTimes(final double amount, final boolean isInfiniteTimes) {
        new NetworkTask(activity) {
            private RaiseTimesBean raiseTimes;


            @Override
            public void onResult() {
                // The callback runs only when both the response and its content are non-null;
                // otherwise nothing is reported, not even onLoadFailed.
                if (null != raiseTimes) {
                    RaiseTimesBean.RaiseTimesContentBean contentBean = raiseTimes.getContent();

                    if (null != contentBean) {
                        // The limits are divided by 100 in float arithmetic, so a value of 12345
                        // becomes 123.45 and 50 becomes 0.5.
                        float maxAmount = contentBean.getToPayMaxAccount() * 1.0f / 100;
                        float minAmount = contentBean.getToPayMinAccount() * 1.0f / 100;
                        int toPayNum = contentBean.getToPayNum();

                        callback.onRaiseInfo(amount, isInfiniteTimes, maxAmount, minAmount, toPayNum);
                    }
                }
            }

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<>();
                // billId is the stored user phone, which MinePresenter.showInfo fills from the
                // profile's userBill field.
                content.put("billId", ApplicationInfo.getInstance().getUserPhone());
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("inCode", "30012");
                paramsMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                paramsMap.put("content", content);
                try {
                    boolean showError = false;
                    raiseTimes = HttpManager.postRequest(activity, paramsMap, RaiseTimesBean.class, showError);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.startTask();
    }
}
