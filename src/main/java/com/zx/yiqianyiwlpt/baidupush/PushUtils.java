/*
 * Holds the process-wide text log that the push receiver appends to, and reads string values from
 * the app's manifest meta-data.
 */
package com.zx.yiqianyiwlpt.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zx.yiqianyiwlpt.utils.LogUtil;

public class PushUtils {
    /**
     * Grows as MyPushMessageReceiver.appendLog adds timestamped lines; it is never trimmed here.
     */
    public static String logContent = "";


    /**
     * 获取AndroidManifest.xml中meta-data的value
     */
    public static String getMetaData(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        // Returns null for null arguments, a missing meta-data bundle, an absent key, or a failed
        // package lookup.
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logDebug("BaiduPush","error=======" + e.getMessage());
        }
        return apiKey;
    }

}
