/*
 * Time helpers built on System.currentTimeMillis. The NTP-corrected clocks add the offset that
 * GB.getCallBack().getNtpDiffTime() reports. Formatting and parsing use a SimpleDateFormat with
 * the pattern the caller passes. Other methods turn durations into Chinese relative-time text or
 * into milliseconds. The second block of methods only forwards to the first block, or to
 * formatTime with fixed patterns.
 */
package com.up366.common;

import android.annotation.SuppressLint;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {
    //转化为秒
    public static long getCurrentNtpTimeInSecond() {
        // The offset is added in milliseconds before dividing, so the seconds are truncated from
        // the corrected time.
        return (System.currentTimeMillis() + GB.getCallBack().getNtpDiffTime()) / 1000;
    }

    //转化为毫秒
    public static long getCurrentNtpTimeInMillisecond() {
        return (System.currentTimeMillis() + GB.getCallBack().getNtpDiffTime());
    }

    public static String formatTime(long mil, String format) {
        // A new SimpleDateFormat is made per call because the class keeps mutable state and is not
        // thread-safe. It uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(mil));
    }
    public static String formatTime(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long mil = date.getTime();
        return sdf.format(new Date(mil));
    }

    /**
     * Returns null for a blank string, and also when parsing fails after the ParseException has
     * been logged.
     */
    public static Date parseTime(String time, String format) {
        if (StringUtils.isEmptyOrNull(time)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            Logger.error("ParseException error:" + e.getMessage(), e);
        }
        return date;
    }
    public static String convertHumanizeDuration(long duration){
        // Strict comparisons pick the largest unit that is exceeded, with a year taken as 372 days
        // and a month as 31 days. So 5400000 ms is over an hour and gives 1个小时前, while exactly
        // 60000 ms still gives 刚刚.
        String humanize = duration > 372L * 24 * 3600 * 1000 ? duration / (372L * 24 * 3600 * 1000) + "年前"
                : duration > 31L * 24 * 3600 * 1000 ? duration / (31L * 24 * 3600 * 1000) + "个月前"
                : duration > 24 * 3600 * 1000 ? duration / (24 * 3600 * 1000) + "天前"
                : duration > 3600 * 1000 ? duration / (3600 * 1000) + "个小时前"
                : duration > 60 * 1000 ? duration / (60 * 1000) + "分钟前"
                : "刚刚";
        return humanize;
    }

    /*
     * The names the previous version's code calls.
     */

    public static int getCurrentTimeInSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static long getCurrentTimeInMillSeconds() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeNtpInSeconds() {
        return getCurrentNtpTimeInSecond();
    }

    public static long getCurrentTimeNtpInMillis() {
        return getCurrentNtpTimeInMillisecond();
    }

    public static String getCurrentDateTimeString() {
        return formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateTimeStringInSeconds(long seconds) {
        // The input is in seconds and is multiplied by 1000 before formatting.
        return formatTime(seconds * 1000, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateTimeStringInMinute(long seconds) {
        return formatTime(seconds * 1000, "yyyy-MM-dd HH:mm");
    }

    /**
     * Date and time of a time in milliseconds, e.g. "2018-04-02 15:45:00".
     */
    public static String getDateStringY_M_D(long millis) {
        return formatTime(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static Date stringToDate(String time, String format) {
        return parseTime(time, format);
    }

    public static String dateToString(Date date, String format) {
        return formatTime(date, format);
    }

    /**
     * The time in milliseconds of a date string; 0 when it can't be read.
     */
    public static long parseStringDate(String format, String time) {
        Date date = parseTime(time, format);
        // A return of 0 covers both a blank string and an unreadable one.
        return date == null ? 0 : date.getTime();
    }

    /**
     * Milliseconds of a duration written as seconds ("2.5"), "mm:ss" or "HH:mm:ss" (seconds may
     * have a fraction); 0 when empty or unreadable.
     */
    public static int getTimeInMillSeconds(String time) {
        if (StringUtils.isEmptyOrNull(time)) {
            return 0;
        }
        try {
            double seconds = 0;
            // Each colon-separated part multiplies the running total by 60 before being added. So
            // 01:02:03.5 gives (1*60+2)*60+3.5 = 3723.5 seconds, rounded to 3723500 ms. An empty
            // part, as in 1::2, throws NumberFormatException and so yields 0.
            for (String part : time.trim().split(":")) {
                seconds = seconds * 60 + Double.parseDouble(part.trim());
            }
            return (int) Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            Logger.error("time format error: " + time);
            return 0;
        }
    }

}
