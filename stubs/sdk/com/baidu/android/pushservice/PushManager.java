/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager): starts and stops the
 * device's binding to the push service. Binding is answered at once by the stand-in service: the
 * app id follows from the API key, the user and channel ids are made once per installation and
 * kept, and the result reaches the app's PushMessageReceiver as the ACTION_RECEIVE broadcast the
 * real service sends (its onBind / onUnbind).
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public final class PushManager {
    private static final String PREFS = "com.baidu.android.pushservice.standin";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final SecureRandom RANDOM = new SecureRandom();

    private PushManager() {
    }

    /**
     * Binds the device for the app. loginType 0 means the app signs in with its API key
     * (apiKey); a blank key is answered with ERROR_PARAMS_NOT_VALID and no ids.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Intent result = resultIntent(context, PushConstants.METHOD_BIND);
        if (apiKey == null || apiKey.trim().isEmpty()) {
            result.putExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_PARAMS_NOT_VALID);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String userId = prefs.getString(KEY_USER_ID, null);
            String channelId = prefs.getString(KEY_CHANNEL_ID, null);
            if (userId == null || channelId == null) {
                userId = digits(18);
                channelId = digits(19);
                prefs.edit().putString(KEY_USER_ID, userId).putString(KEY_CHANNEL_ID, channelId).apply();
            }
            // Baidu app ids are numbers; one API key always gives the same one.
            String appId = String.valueOf(1000000 + (apiKey.trim().hashCode() & 0x7fffffff) % 9000000);
            result.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
            result.putExtra(PushConstants.EXTRA_APP_ID, appId);
            result.putExtra(PushConstants.EXTRA_USER_ID, userId);
            result.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
        }
        context.sendBroadcast(result);
    }

    /** Unbinds the device; the receiver gets onUnbind with error code 0. */
    public static void stopWork(Context context) {
        Intent result = resultIntent(context, PushConstants.METHOD_UNBIND);
        result.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(result);
    }

    private static Intent resultIntent(Context context, String method) {
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushConstants.EXTRA_METHOD, method);
        intent.putExtra(PushConstants.EXTRA_REQUEST_ID, digits(9));
        return intent;
    }

    private static String digits(int length) {
        StringBuilder sb = new StringBuilder(length);
        sb.append(1 + RANDOM.nextInt(9));
        while (sb.length() < length) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
