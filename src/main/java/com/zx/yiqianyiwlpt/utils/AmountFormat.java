/*
 * Formats money amounts as strings with exactly two decimal places. It accepts a Double, a Long or
 * numeric text. Each call builds a fresh formatter through createFormatter, and blank text gives
 * "0.00".
 */
package com.zx.yiqianyiwlpt.utils;

import java.text.DecimalFormat;

/**
 * 数额格式化
 */
public class AmountFormat {

    /**
     * 格式化Double
     *
     * @param amount double
     * @return 保留两位小数点
     */
    public static String formatDouble(Double amount) {
        DecimalFormat df = createFormatter();
        return df.format(amount);
    }

    /**
     * 格式化Long
     *
     * @param amount long
     * @return 保留两位小数点
     */
    public static String formatLong(Long amount) {
        DecimalFormat df = createFormatter();
        return df.format(amount);
    }


    public static String formatString(String amount) {
        if (!StringUtil.isBlank(amount)) {
            DecimalFormat df = createFormatter();
            // Double.valueOf throws NumberFormatException for text that is not numeric; "12.5"
            // becomes "12.50".
            return df.format(Double.valueOf(amount));
        } else {
            return "0.00";
        }
    }


    /**
     * 保留两位小数点
     *
     * @return decimal formatter
     */
    private static DecimalFormat createFormatter() {
        DecimalFormat df = new DecimalFormat("#0.##");
        // The applied pattern replaces the constructor's pattern, so 3 becomes "3.00" rather than
        // "3".
        df.applyPattern("#0.00");
        return df;
    }

}
