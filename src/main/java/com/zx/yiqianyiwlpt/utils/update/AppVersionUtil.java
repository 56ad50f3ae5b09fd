package com.zx.yiqianyiwlpt.utils.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zx.yiqianyiwlpt.utils.LogUtil;

/**
 * The app's own version (versionName sent as appVerNo and shown in settings, versionCode compared
 * with the server's latest) and the check whether a package is installed at a given version.
 */
public class AppVersionUtil {

    private static final String TAG = "AppVersionUtil";

    /**
     * versionName of this app, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context.getPackageManager(), context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * versionCode of this app, 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context.getPackageManager(), context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    /**
     * True when packageName is installed with a versionCode of at least versionCode.
     */
    public static boolean hasInstalledVersion(PackageManager packageManager, String packageName,
                                              int versionCode) {
        PackageInfo info = getPackageInfo(packageManager, packageName);
        return info != null && info.versionCode >= versionCode;
    }

    private static PackageInfo getPackageInfo(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(TAG, "package not found: " + packageName);
            return null;
        }
    }
}
