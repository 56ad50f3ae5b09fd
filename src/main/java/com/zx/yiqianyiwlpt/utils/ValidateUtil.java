/*
 * Input checks for phone length, string length and forbidden characters. containsIllegalChars runs
 * two regexes through matchesPattern and adds plain substring checks for punctuation.
 */
package com.zx.yiqianyiwlpt.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验工具类
 */
public class ValidateUtil {

    /**
     * 校验手机号是否合法
     *
     * @return true为合法,false为不合法
     */
    public static boolean isPhoneNumber(String phone) {
        // Only the length is checked, so any 11 characters pass, and a null phone throws
        // NullPointerException.
        return phone.length() == 11;
    }

    /**
     * 是否匹配
     *
     * @param input 输入
     * @param regex 正则式
     * @return true 匹配成功.
     */
    public static boolean matchesPattern(String input, String regex) {
        // Blank input, including the text "null", never matches. Otherwise the input is trimmed,
        // and find() succeeds when the case-insensitive regex matches anywhere in it.
        if (input == null || StringUtil.isBlank(input)) {
            return false;
        }
        input = input.trim();
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(input);
        return matcher.find();
    }

    /**
     * 校验长度
     *
     * @param str 字符串
     */
    public static boolean isValidLength(String str) {
        // Accepts lengths 6 through 18 inclusive.
        return str.length() > 5 && str.length() < 19;
    }


    /**
     * 包含非法字符串
     *
     * @param str 字符串
     */
    public static boolean containsIllegalChars(String str) {
        if (StringUtil.isBlank(str)) {
            return false;
        }
        String pattern = "!|！|@|◎|#|＃|(\\$)|￥|%|％|(\\^)|……|(\\&)|※|(\\*)|×|(\\()|（|(\\))|）|_|——|(\\+)|＋|(\\|)|§|<|>|《|》";
        // Java regex reads each surrogate pair in these classes as one code point. The ranges
        // cover U+1F000 to U+1F3FF, U+1F400 to U+1F7FF, and U+2600 to U+27FF.
        String emojiPattern = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        boolean isHaveSpecialChar = matchesPattern(str, pattern);
        boolean isHaveEmoji = matchesPattern(str, emojiPattern);
        // Substring checks for semicolons, commas and periods, each in ASCII and full-width form,
        // plus several bracket characters.
        boolean chineseQJSymbols = str.contains(";") || str.contains(",")
                || str.contains("；") || str.contains("，")
                || str.contains(".") || str.contains("。")
                || str.contains("<") || str.contains(">")
                || str.contains("〈") || str.contains("〉")
                || str.contains("《") || str.contains("》");
        return isHaveSpecialChar || isHaveEmoji || chineseQJSymbols;
    }

}
