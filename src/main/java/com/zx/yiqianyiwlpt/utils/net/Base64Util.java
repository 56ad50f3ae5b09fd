package com.zx.yiqianyiwlpt.utils.net;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the passwords the app sends (login, new/old, withdraw password): Base64 of the UTF-8
 * bytes, on one line. The server stores and compares what it gets in this form.
 */
public class Base64Util {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encryptString(String str) {
        if (str == null) {
            return null;
        }
        return Base64.encodeToString(str.getBytes(UTF_8), Base64.NO_WRAP);
    }
}
