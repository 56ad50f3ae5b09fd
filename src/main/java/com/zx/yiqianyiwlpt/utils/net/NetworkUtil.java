/*
 * Answers questions about the device's active network through ConnectivityManager. getNetworkType2
 * names the connection as Wi-Fi, a mobile generation, unknown or none, and isNetworkAvailable
 * reports whether an active network is available. The labels are string resources read when the
 * class loads.
 */
package com.zx.yiqianyiwlpt.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;

/**
 * 网络相关操作工具类
 */
public class NetworkUtil {
    /**
     * Resolved once during class initialisation, so every label keeps the text it had at that
     * moment.
     */
    public static final String MOBILE_2G_NETWORK = AppUtil.getString2(R.string.mobile_2g_network);
    public static final String MOBILE_3G_NETWORK = AppUtil.getString2(R.string.mobile_3g_network);
    public static final String MOBILE_4G_NETWORK = AppUtil.getString2(R.string.mobile_4g_network);
    public static final String UNKNOWN_NETWORK = AppUtil.getString2(R.string.unkown_network);
    public static final String WIFI_NETWORK = AppUtil.getString2(R.string.wifi);
    public static final String NO_NETWORK = AppUtil.getString2(R.string.no_network);
    public static boolean connected = false;

    /**
     * 获取网络类型
     */
    public static String getNetworkType2() {
        Context context = AppUtil.getAppContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        String strNetworkType = NO_NETWORK;

        // No active network, or one that is not available, keeps the NO_NETWORK label.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            LogUtil.logDebug("NetUtil", activeNetworkInfo.getTypeName() + ":" + activeNetworkInfo.getType());
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = WIFI_NETWORK;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // For mobile data, the radio technology picks the label; for example,
                // NETWORK_TYPE_HSPA gives the 3G text and NETWORK_TYPE_LTE gives the 4G text.
                TelephonyManager telephonyManager = (TelephonyManager) AppUtil.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = telephonyManager.getNetworkType();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        strNetworkType = MOBILE_2G_NETWORK;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        strNetworkType = MOBILE_3G_NETWORK;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = MOBILE_4G_NETWORK;
                        break;
                    // Any technology value not listed above falls back to the unknown label.
                    default:
                        strNetworkType = UNKNOWN_NETWORK;
                        break;
                }
                LogUtil.logDebug("NetUtil", "networkType:" + networkType);
            } else {
                // Active networks that are neither Wi-Fi nor mobile, such as Ethernet, are
                // reported as unknown.
                strNetworkType = UNKNOWN_NETWORK;
            }
        }
        return strNetworkType;

    }


    /**
     * 判断网络连接状态
     */
    public static boolean isNetworkAvailable(Context mContext) {
        // A null context or no active network gives false; otherwise the answer is
        // NetworkInfo.isAvailable, which says nothing about whether a server can be reached.
        if (mContext == null) return false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        } else {
            return false;
        }
    }
}
