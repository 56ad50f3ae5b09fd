package com.zx.yiqianyiwlpt.utils.net;

import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.db.SystemConfigBean;
import com.zx.yiqianyiwlpt.bean.db.SystemConfigItemBean;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Refreshes the local system_config_data table from the server (inCode 601008) after login and
 * when the app is entered. Runs on its own worker thread; a failed or empty reply keeps the
 * table as it is.
 */
public class InsertSystemConfigUtil {

    private static final String TAG = "InsertSystemConfigUtil";

    /**
     * Every configuration the app reads from system_config_data.
     */
    private static final List<String> CFG_NAMES = Arrays.asList(
            "APP_LOCATION_TIME", "APP_LOCATION_DIST", "APP_GPS_UP_TIME", "UPLOAD_LOG_INTERVAL",
            "ANDROID_INVITATION_URL", "APP_ABOUT_ME_URL", "APP_CUSTOM_SERVICE_PHONE", "APP_IS_PAY",
            "CAROWNER_URL", "OPER_INITST_URL", "QR_CODE_PRE", "SHARE_URL", "WITHDRAWAL_RULES_URL");

    public static void syncSystemConfig() {
        new NetworkTask(AppUtil.getAppContext()) {

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<String, Object>();
                content.put("cfgName", CFG_NAMES);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("inCode", "601008");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", content);
                try {
                    SystemConfigBean bean = HttpManager.postRequest(AppUtil.getAppContext(),
                            params, SystemConfigBean.class, false);
                    if (bean != null && bean.getStatus() == 200 && bean.getContent() != null) {
                        List<SystemConfigItemBean> items = bean.getContent().getItems();
                        if (items != null && items.size() > 0) {
                            SystemConfigDbUtil dbUtil = SystemConfigDbUtil
                                    .getInstance(AppUtil.getAppContext());
                            dbUtil.deleteAll();
                            int failed = dbUtil.insertSystemConfigs(items);
                            LogUtil.logDebug(TAG, "syncSystemConfig rows:" + items.size()
                                    + ", failed:" + failed);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
            }
        }.startTask();
    }
}
