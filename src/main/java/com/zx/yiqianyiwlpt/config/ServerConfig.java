package com.zx.yiqianyiwlpt.config;

public class ServerConfig {
    public static boolean debugEnabled = false;

    public static final Integer appCode = 242;

    public static String host = "app.freight.example";

    /**
     * Built once when the class loads, so assigning host later does not change baseUrl.
     */
    public static String baseUrl = "https://" + host + "/intf";

    public static String noFlag = "N";
    public static String yesFlag = "Y";
    /**
     * content.flag of a request that succeeded; the same value as yesFlag.
     */
    public static final String SUCCESS_FLAG = "Y";
    public static String zeroFlag = "0";
    public static String oneFlag = "1";
}
