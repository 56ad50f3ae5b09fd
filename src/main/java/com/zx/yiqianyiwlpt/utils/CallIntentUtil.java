/*
 * Builds an ACTION_CALL intent that dials the number directly through a tel: URI. Starting it
 * requires the CALL_PHONE permission.
 */
package com.zx.yiqianyiwlpt.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * 拨号工具类
 */
public final class CallIntentUtil {

    /**
     * 创建拨号意图
     *
     * @param telephone 电话号
     */
    public static Intent buildCallIntent(String telephone) {
        return new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + telephone));
    }
}
