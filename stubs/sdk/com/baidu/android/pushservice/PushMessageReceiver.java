/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushMessageReceiver): the base of
 * the app's push receiver. It turns the push service's broadcasts (PushConstants) into the
 * on* callbacks the app overrides.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        String title = intent.getStringExtra(PushConstants.EXTRA_TITLE);
        String description = intent.getStringExtra(PushConstants.EXTRA_DESCRIPTION);
        String customContent = intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT);
        switch (action) {
            case PushConstants.ACTION_MESSAGE:
                onMessage(context, intent.getStringExtra(PushConstants.EXTRA_MESSAGE), customContent);
                break;
            case PushConstants.ACTION_NOTIFICATION_ARRIVED:
                onNotificationArrived(context, title, description, customContent);
                break;
            case PushConstants.ACTION_NOTIFICATION_CLICK:
                onNotificationClicked(context, title, description, customContent);
                break;
            case PushConstants.ACTION_RECEIVE:
                onMethodResult(context, intent);
                break;
            default:
                break;
        }
    }

    private void onMethodResult(Context context, Intent intent) {
        String method = intent.getStringExtra(PushConstants.EXTRA_METHOD);
        int errorCode = intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0);
        String requestId = intent.getStringExtra(PushConstants.EXTRA_REQUEST_ID);
        if (PushConstants.METHOD_BIND.equals(method)) {
            onBind(context, errorCode, intent.getStringExtra(PushConstants.EXTRA_APP_ID),
                    intent.getStringExtra(PushConstants.EXTRA_USER_ID),
                    intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID), requestId);
        } else if (PushConstants.METHOD_UNBIND.equals(method)) {
            onUnbind(context, errorCode, requestId);
        } else if (PushConstants.METHOD_SET_TAGS.equals(method)) {
            onSetTags(context, errorCode, list(intent, PushConstants.EXTRA_SUCCESS_TAGS),
                    list(intent, PushConstants.EXTRA_FAIL_TAGS), requestId);
        } else if (PushConstants.METHOD_DEL_TAGS.equals(method)) {
            onDelTags(context, errorCode, list(intent, PushConstants.EXTRA_SUCCESS_TAGS),
                    list(intent, PushConstants.EXTRA_FAIL_TAGS), requestId);
        } else if (PushConstants.METHOD_LIST_TAGS.equals(method)) {
            onListTags(context, errorCode, list(intent, PushConstants.EXTRA_TAGS), requestId);
        }
    }

    private static List<String> list(Intent intent, String key) {
        ArrayList<String> values = intent.getStringArrayListExtra(key);
        return values == null ? new ArrayList<String>() : values;
    }

    /** The result of PushManager.startWork; the ids are null when errorCode is not 0. */
    public abstract void onBind(Context context, int errorCode, String appid, String userId,
                                String channelId, String requestId);

    /** The result of PushManager.stopWork. */
    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
                                   List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
                                   List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags,
                                    String requestId);

    /** A pass-through message. */
    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
                                               String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
                                               String customContentString);
}
