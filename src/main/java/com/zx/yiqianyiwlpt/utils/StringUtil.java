/*
 * String helpers for inserting text before an image file extension, checking for blank text,
 * masking, checking length and turning cent amounts into two-decimal strings through AmountFormat.
 */
package com.zx.yiqianyiwlpt.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 字符串插入到文件扩展名前
     *
     * @param str    要插入的字符串
     * @param s      原字符串
     * @return 插入后的字符串
     */
    public static String insertBeforeExtension(String str, String s) {
        // Only the endings .jpg, .png, .gif and .jpeg are handled, matched case-sensitively; any
        // other name returns "". insertBeforeExtension("_s", "a.png") gives "a_s.png".
        String replaceStr = "";
        String[] whatFile = null;
        if (s.endsWith(".jpg")) {
            whatFile = new String[]{s.substring(0, s.length() - ".jpg".length())};
            replaceStr = whatFile[0] + str + ".jpg";
        } else if (s.endsWith(".png")) {
            whatFile = new String[]{s.substring(0, s.length() - ".png".length())};
            replaceStr = whatFile[0] + str + ".png";
        } else if (s.endsWith(".gif")) {
            whatFile = new String[]{s.substring(0, s.length() - ".gif".length())};
            replaceStr = whatFile[0] + str + ".gif";
        } else if (s.endsWith(".jpeg")) {
            whatFile = new String[]{s.substring(0, s.length() - ".jpeg".length())};
            replaceStr = whatFile[0] + str + ".jpeg";
        }
        return replaceStr;
    }

    /**
     * string 中是否仅有空格字符
     *
     * @param str 字符串
     * @return true 空 , false 非空
     */
    public static boolean isBlank(String str) {
        // The literal text "null" counts as blank, along with null and "".
        if (null == str || "".equals(str) || "null".equals(str)) {
            return true;
        }
        // Only space, tab, CR and LF count as whitespace. Any other character, including a
        // full-width space, makes the string non-blank.
        for (int i = 0; i < str.length(); i++) {
            if (!(str.charAt(i) == ' ' || str.charAt(i) == '\t'
                    || str.charAt(i) == '\r' || str.charAt(i) == '\n')) {
                return false;
            }
        }
        return true;
    }


    /**
     * 中间部分掩盖为*
     *
     * @param str 字符串
     * @return 返回掩盖*之后的字符串
     */
    public static String maskMiddle(String str) {
        String x = "";
        // Builds length-4 stars to cover all but the last four characters. A space then goes after
        // every four-character group except the last, so a 16-digit number becomes "**** **** ****
        // 3456".
        for (int i = 0; i <= str.length() - 5; i++) {
            x += "*";
        }
        return StringUtils.overlay(str, x, 0, str.length() - 4)
                .replaceAll(".{4}(?!$)", "$0 ");
    }

    /**
     * 校验是否11位
     *
     * @param replaceAll - 字符串
     * @return true 长度等于11  false 长度不等于11
     */
    public static boolean isElevenLength(String replaceAll) {
        return 11 == replaceAll.length();
    }

    /**
     * 格式化分
     *
     * @param amount 值
     * @return 保留2位小数的串
     */
    public static String formatCents(String amount) {
        if (!isBlank(amount)) {
            // Dividing by 100 turns cents into yuan before formatting: "12345" becomes 123.45,
            // which gives "123.45". Non-numeric text throws NumberFormatException.
            String yuan = (Double.parseDouble(amount) / 100) + "";
            return AmountFormat.formatString(yuan);
        }
        return "0.00";
    }
}
