/*
 * Posts a request carrying the push relation id, the token and device details. When the task
 * reports its result, it wipes the stored application data and opens the login screen with the
 * login_out flag. The push id is copied into a static field before the task starts, so loadData
 * reads that copy.
 */
package com.zx.yiqianyiwlpt.utils.net;

import android.content.Context;
import android.content.Intent;

import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.utils.update.AppVersionUtil;
import com.zx.yiqianyiwlpt.ui.LoginActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class PushRegister {

    private static String pushRelatId;

    /**
     * 注销，清空数据并返回登录页
     */
    public static void register(final Context context) {
        pushRelatId = ApplicationInfo.getInstance().getPushRelatId();
        new NetworkTask(context) {
            private CommonInfoBean result;
            @Override
            public void onResult() {
                // onResult does not look at result, so the local data is cleared whatever the
                // server answered.
                ApplicationInfo.getInstance().clearAll();
                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK is required because context may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("login_out", true);
                context.startActivity(intent);
            }

            @Override
            public void loadData() {
                Map<String, Object> lmap = new HashMap<>();
                lmap.put("pushRelatId", pushRelatId);
                lmap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                lmap.put("appVerNo", AppVersionUtil.getVersionName(AppUtil.getAppContext()));
                lmap.put("appOsVer", android.os.Build.VERSION.RELEASE);
                lmap.put("mobileType", android.os.Build.MODEL);
                lmap.put("mobileBrand", android.os.Build.BRAND);

                // The outer body holds the inCode and token beside the device map under the
                // content key.
                Map<String, Object> content = new HashMap<>();
                content.put("inCode", "10011");
                content.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                content.put("content", lmap);

                try {
                    result = HttpManager.postRequest(context, content, CommonInfoBean.class, false);
                } catch (Exception e) {
                    // A failed post is only printed, and no exception reaches the task.
                    e.printStackTrace();
                }
            }

        }.startTask();
    }
}
