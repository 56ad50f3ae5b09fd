/*
 * Part of the stand-in for the Baidu push SDK (com.baidu.android.pushservice): the broadcast
 * actions and extras through which the push service talks to the app's PushMessageReceiver. The
 * receiver's manifest entry declares the four actions in its intent-filter; a test (playing the
 * push server) delivers a push by sending such a broadcast to the app's package.
 */
package com.baidu.android.pushservice;

public final class PushConstants {
    /** A pass-through message: EXTRA_MESSAGE and EXTRA_CUSTOM_CONTENT, to onMessage. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    /** The result of a method (bind, unbind, tags): EXTRA_METHOD, EXTRA_ERROR_CODE and its fields. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** A notification shown: EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT, to onNotificationArrived. */
    public static final String ACTION_NOTIFICATION_ARRIVED =
            "com.baidu.android.pushservice.action.notification.ARRIVED";
    /** A notification tapped: the same extras, to onNotificationClicked. */
    public static final String ACTION_NOTIFICATION_CLICK =
            "com.baidu.android.pushservice.action.notification.CLICK";

    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    /** String lists: tags set/deleted, tags refused, all tags of the device. */
    public static final String EXTRA_SUCCESS_TAGS = "success_tags";
    public static final String EXTRA_FAIL_TAGS = "fail_tags";
    public static final String EXTRA_TAGS = "tags";

    public static final String METHOD_BIND = "method_bind";
    public static final String METHOD_UNBIND = "method_unbind";
    public static final String METHOD_SET_TAGS = "method_set_tags";
    public static final String METHOD_DEL_TAGS = "method_del_tags";
    public static final String METHOD_LIST_TAGS = "method_list_tags";

    /** Error code of a bind without an API key (request parameters not valid). */
    public static final int ERROR_PARAMS_NOT_VALID = 30602;

    private PushConstants() {
    }
}
