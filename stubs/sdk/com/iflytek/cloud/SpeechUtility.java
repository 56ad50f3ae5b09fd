/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechUtility): the SDK's one-time setup
 * with the app's parameters ("appid=..."); synthesizers can be created only after it.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /** Sets the SDK up once; later calls return the same instance. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(params);
        }
        return utility;
    }

    static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
