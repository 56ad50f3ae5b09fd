/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): the sharing SDK's setup and its
 * platforms. The stand-in knows the one platform the app shares to, QQ.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;

public final class ShareSDK {
    private static Context appContext;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The platform of that name, or null for one the SDK does not know (or before initSDK). */
    public static Platform getPlatform(String name) {
        if (appContext == null) {
            return null;
        }
        if (QQ.NAME.equals(name)) {
            return new QQ(appContext);
        }
        return null;
    }
}
