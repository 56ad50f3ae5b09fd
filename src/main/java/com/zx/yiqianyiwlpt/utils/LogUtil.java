/*
 * Wraps android.util.Log debug and error output and prefixes each message with the calling class,
 * method and line number. The static enabled flag switches both methods off together.
 */
package com.zx.yiqianyiwlpt.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    public static boolean enabled = true;

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            StackTraceElement thisMethodStack = (new Throwable()).getStackTrace()[1];
            msg = thisMethodStack.getClassName() + "::"
                    + thisMethodStack.getMethodName() + "@"
                    + thisMethodStack.getLineNumber() + ">>>" + msg;
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            StackTraceElement thisMethodStack = (new Throwable()).getStackTrace()[1];
            msg = thisMethodStack.getClassName() + "::"
                    + thisMethodStack.getMethodName() + "@"
                    + thisMethodStack.getLineNumber() + ">>>" + msg;
            Log.e(tag, msg);
        }
    }

}
