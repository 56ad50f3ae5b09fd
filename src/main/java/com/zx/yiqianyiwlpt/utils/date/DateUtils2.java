/*
 * Static helpers convert between date strings, Date objects and epoch milliseconds, using
 * SimpleDateFormat patterns from the caller or, in one case, from a string resource. Each method
 * builds a new formatter on every call, so no formatter is shared between calls. Parse failures
 * are handled differently by each method: they give 0, null, an empty string or an
 * IllegalArgumentException.
 */
package com.zx.yiqianyiwlpt.utils.date;

import android.annotation.SuppressLint;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {

    private static Date currentDate = new Date();
    private static Calendar calendar = Calendar.getInstance();

    /**
     * Returns the epoch milliseconds of s parsed with dateFormat, or 0 when parsing fails, so a
     * failure looks the same as a parsed epoch-start instant.
     */
    public static long parseMillis(String s, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date d = null;
        try {
            d = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return d.getTime();
    }

    /**
     * Moves the current time back by daysAgo calendar days and formats it as yyyy-MM-dd HH:mm:ss;
     * a negative value moves forward, so -1 gives this time tomorrow.
     */
    public static String formatDaysAgo(int daysAgo) {
        Date date = new Date();
        Date date2 = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -daysAgo);
        date2 = cal.getTime();

        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date2);
    }

    public static String formatNow(String pattern){

        SimpleDateFormat df = new SimpleDateFormat(pattern);//设置日期格式
        return df.format(new Date(System.currentTimeMillis()));// new Date()为获取当前系统时间
    }




    /**
     * Despite the parameter name, adds daysAgo days to date, then formats the result with the
     * pattern held in a string resource.
     */
    public static String formatDateAfterDays(Date date, int daysAgo) {
        Date date2 = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, daysAgo);
        date2 = cal.getTime();

        return new SimpleDateFormat(AppUtil.getString2(R.string.my_whole_date_and_time)).format(date2);
    }

    public static String formatDate(Date date, String pattern){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * Returns true only when firstTime is strictly later; equal instants give false, and a string
     * that does not match the pattern raises IllegalArgumentException wrapping the parse error.
     */
    public static boolean isFirstDateLater(String pattern, String firstTime, String secondTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(firstTime);//将字符串转换为date类型
            date2 = sdf.parse(secondTime);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Date does not match pattern " + pattern, e);
        }

        return date1.getTime() > date2.getTime(); // both dates are parsed at this point
    }

    /**
     * Input is parsed with Locale.US, so month and day names are read in English; a blank date is
     * returned unchanged and an unparseable one becomes an empty string.
     */
    public static String convertDateFormat(String inputPattern, String date, String outputPattern){
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        String outputDate = date;
        if (!StringUtil.isBlank(date)) {
            try {
                Date parsedDate = inputFormat.parse(date);
                outputDate = new SimpleDateFormat(outputPattern).format(parsedDate);
            } catch (ParseException e) {
                e.printStackTrace();
                outputDate = "";
            }
        }

        return outputDate;
    }

    /**
     * Returns null for a blank string or one that does not match dateFormat, so callers must check
     * the result.
     */
    @SuppressLint("SimpleDateFormat")
    public static Date parseDate(String date, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date dObject = null;
        try {
            if (!StringUtil.isBlank(date)) {
                dObject = sdf.parse(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dObject;
    }

}
