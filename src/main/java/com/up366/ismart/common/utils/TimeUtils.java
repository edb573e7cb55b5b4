/*
 * Formats and parses times for display. Epoch milliseconds or seconds become strings through
 * SimpleDateFormat, and fixed "yyyy-MM-dd HH:mm:ss" text becomes a Date. Gaps from the current
 * clock become relative labels. Every method builds a new formatter on each call, so no formatter
 * state is shared between callers. getCreateTime and getEndTime take the signed gap from
 * getJudgeTime and read the text StringUtils.getTimetoString gives for its absolute value.
 */
package com.up366.ismart.common.utils;

import android.annotation.SuppressLint;

import com.up366.common.log.Logger;
import com.up366.common.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {

    /**
     * Formats in the default time zone, so with a whole-hour zone offset 125000 ms gives "02:05";
     * an hour or more wraps, so 3725000 ms also gives "02:05".
     */
    public static String getTimeStringByMill(long timeInMillSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        Date currentTime = new Date(timeInMillSeconds);
        return formatter.format(currentTime);
    }

    public static int getCurDay() {
        long time = new Date().getTime();
        // Counts whole days since the epoch in UTC by integer division; the divisor 86400000 still
        // fits in an int.
        return (int) (time / (1000 * 60 * 60 * 24));
    }

    public static String getTimeStringByMill(String timeInMillSeconds, String formatStr) {
        // -1 marks a failed parse, so unparsable text and the literal "-1" both return an empty
        // string.
        long timeMil = -1;
        try {
            timeMil = Long.parseLong(timeInMillSeconds);
        } catch (Exception e) {
            Logger.error("parse error" + e.getMessage());
        }
        if (timeMil == -1)
            return "";
        return getTimeStringByMill(timeMil, formatStr);
    }

    public static String getTimeStringByMill(long longTime, String formatStr) {
        // Fixed to Locale.CHINA, unlike getDateTimeString, which uses the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr, Locale.CHINA);
        Date currentTime = new Date(longTime);
        return formatter.format(currentTime);
    }

    public static String getTimeStringBySec(int tim, String formatStr) {
        // Multiplying by 1000L widens to long first, so large second counts do not overflow int.
        return getTimeStringByMill(tim * 1000L, formatStr);
    }

    /**
     * 获取真实的时间,从1970-1-1至今的秒数
     */
    public static int getRealCurrentTimeInSeconds() {
        return com.up366.common.utils.TimeUtils.getCurrentTimeInSeconds();
    }

    public static String getCurrentDateTimeString(String parrent) {
        return getDateTimeString(new Date(), parrent);
    }

    /**
     * 获取当前日期
     * 2014-07-21 09:31:49
     */
    public static String getCurrentDateTimeString() {
        return getCurrentDateTimeString("yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateStringToPatternStr(String source, String parrent) {
        Date date = getDateForStr(source);
        return getDateTimeString(date, parrent);
    }

    /**
     * 将固定格式的日期转为Date
     * 2014-07-21 09:31:49
     */
    public static Date getDateForStr(String source) {
        // Null or empty input and text that does not parse both give null, which getDateTimeString
        // turns into an empty string.
        if (StringUtils.isEmptyOrNull(source)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(source);
        } catch (ParseException e) {
            Logger.error("ParseException error:" + e.getMessage(), e);
        }
        return date;
    }

    public static String getDateTimeString(Date date, String parrent) {
        String formatDate = "";
        if (date == null) {
            return formatDate;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(parrent, Locale.getDefault());
        formatDate = formatter.format(date);
        return formatDate;
    }

    /**
     * 返回给定时间与当前时间的差值（毫秒）
     */
    public static long getJudgeTime(long time) {
        // Positive when time lies in the future, negative when it has passed.
        long jTime = (long)time - System.currentTimeMillis();
        return jTime;
    }
    public static String getCreateTime(long time) {
        long jTime = getJudgeTime(time);
        // Takes the absolute gap, so past and future times of equal distance get the same label.
        String retStr = StringUtils.getTimetoString(Math.abs(jTime));
        if ("0秒".equals(retStr)) {
            retStr = "刚刚";
        } else {
            String curTime =  getTimeStringByMill(time, "HH:mm");
            // Without 天 the label is 今天 plus HH:mm. With 天, the digits before it choose 昨天 for 1,
            // 前天 for 2, and a MM-dd HH:mm date for anything else.
            if (!retStr.contains("天")) {
                retStr = "今天 " + curTime;
            } else {
                retStr = retStr.substring(0, retStr.indexOf("天"));
                if ("1".equals(retStr)) {
                    retStr = "昨天 " + curTime;
                } else if ("2".equals(retStr))
                    retStr = "前天 " + curTime;
                else
                    retStr = getTimeStringByMill(time, "MM-dd HH:mm");
            }
        }

        return retStr;
    }

    /**
     * 根据截止时间返回剩余或过期的描述
     */
    public static String getEndTime(long time) {
        long jTime = getJudgeTime(time);
        String retStr = StringUtils.getTimetoString(Math.abs(jTime));
        if ("0秒".equals(retStr)) {
            retStr = "刚刚结束";
        } else {
            if (retStr.contains("天")) {
                // Whole days remaining show the deadline itself; whole days overdue show 过期 with
                // the text up to and including 天.
                if (!(jTime < 0)) {
                    retStr = "截止时间：" + getTimeStringByMill(time, "MM-dd HH:mm");
                } else {
                    retStr = retStr.substring(0, retStr.indexOf("天")+1);
                    retStr = "过期" + retStr;
                }
            } else {
                // Without 天 the prefix gives the direction: 过期 for a past deadline, 剩余 for a
                // future one.
                retStr = (jTime < 0 ? "过期" : "剩余") +retStr;
            }
        }
        return retStr;
    }
}
