/*
 * Turns millisecond timestamps into short Chinese labels for how long ago or how far ahead
 * something is, measured against the NTP-based current time from TimeUtils. getTimeToString builds
 * a unit string from a millisecond span. The end, create and submit helpers pass it the absolute
 * difference from now, then read its text (the literal "0秒", whether it has "天", and the day count
 * before it) to pick a label. The create and submit helpers also compare local calendar day
 * numbers to choose between today, yesterday and the day before. seconds2FitTimeSpan works
 * separately on a count of seconds and returns only its largest units.
 */
package com.up366.mobile.common.utils;

import com.up366.common.TimeUtils;
import com.up366.mobile.course.homework.HomeworkInfo;

import java.util.TimeZone;

public class TimeUtilsApp {

    /**
     * Converts the span to whole seconds and appends only the nonzero day, hour and minute parts.
     * Seconds are appended when nothing else was, or when there are no days or hours. Example:
     * 125000 ms is 125 s, so minutes 2 and seconds 5 give "2分5秒". 3725000 ms gives hours 1 and
     * minutes 2, so "1时2分" with the seconds dropped. Any span under 1000 ms gives "0秒".
     */
    public static String getTimeToString(long createTime) {
        long time = createTime / 1000;
        StringBuilder sb = new StringBuilder();
        int days = (int) time / 1440 / 60;
        int hours = (int) (time / 3600);
        int minutes = (int) (time / 60 % 60);
        int seconds = (int) (time % 60);
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("时");
        }
        if (minutes > 0) {
            sb.append(minutes).append("分");
        }

        if (sb.length() == 0 || (days == 0 && hours == 0 && seconds != 0) || (days == 0 && hours == 0 && minutes == 0)) {
            sb.append(seconds).append("秒");
        }

        return sb.toString();
    }

    /**
     * Labels a deadline. A span under a second reads as just ended. A span of a day or more reads
     * as days overdue when the deadline is past, or as the formatted deadline when it is still
     * ahead. Shorter spans get an overdue or a remaining prefix.
     */
    public static String getEndTime(long endTime) {

        long beginTime = TimeUtils.getCurrentNtpTimeInMillisecond();
        String str = getTimeToString(Math.abs(endTime - beginTime));
        if ("0秒".equals(str)) {
            return "刚刚结束";
        } else if (str.contains("天")) {
            // When past, only the leading day count up to and including 天 is kept, and the hour
            // and minute parts are dropped.
            if (endTime < beginTime)
                return "过期" + str.substring(0, str.indexOf("天") + 1);
            else return "截止时间：" + TimeUtils.formatTime(endTime, "MM-dd HH:mm");
        }
        String state = endTime < beginTime ? "过期" : "剩余";
        return state + str;

    }

    /**
     * Uses the absolute difference from now, so a time in the future is labelled the same way as a
     * past time that far away.
     */
    public static String getCreateTime(long createTime) {
        long currentTime = TimeUtils.getCurrentNtpTimeInMillisecond();
        String str = getTimeToString(Math.abs(createTime - currentTime));
        // These are local day numbers obtained by shifting to local time and dividing by milliseconds
        // per day. They are compared to tell whether both times fall on the same calendar day.
        long day = (createTime + TimeZone.getDefault().getOffset(createTime)) / 24 / 60 / 60 / 1000;
        long now = (currentTime + TimeZone.getDefault().getOffset(currentTime)) / 24 / 60 / 60 / 1000;
        if ("0秒".equals(str)) {
            return "刚刚";
        } else {
            String s = TimeUtils.formatTime(createTime, "HH:mm");
            String s1;
            // For a day or more: a one-day difference reads as yesterday or the day before,
            // depending on how many calendar day numbers lie between the two times. Other cases
            // show a month-day date.
            if (str.contains("天")) {
                String dayBefore = str.substring(0, str.indexOf("天"));
                if ("1".equals(dayBefore)) {
                    s1 = (now - day < 2 ? "昨天 " : "前天") + s;
                } else if ("2".equals(dayBefore) && (now - day < 1)) {
                    s1 = "前天 " + s;
                } else {
                    s1 = TimeUtils.formatTime(createTime, "MM-dd HH:mm");
                }
            } else {
                // Under a day apart the two times can still fall on either side of midnight, so
                // the day numbers decide. For example, 23:50 and 00:10 the next day differ by one
                // day number and give yesterday.
                s1 = (now - day < 1 ? "今天 " : "昨天") + s;
            }

            return s1;
        }
    }

    /**
     * Same labelling as getCreateTime, with submission wording. A zero time returns "0" before the
     * clock is read.
     */
    public static String getSubmitTime(long submitTime) {
        if (submitTime == 0) {
            return "0";
        }
        long currentTime = TimeUtils.getCurrentNtpTimeInMillisecond();
        String str = getTimeToString(Math.abs(submitTime - currentTime));
        // Local calendar day numbers, computed the same way as in getCreateTime.
        long day = (submitTime + TimeZone.getDefault().getOffset(submitTime)) / 24 / 60 / 60 / 1000;
        long now = (currentTime + TimeZone.getDefault().getOffset(currentTime)) / 24 / 60 / 60 / 1000;
        if ("0秒".equals(str)) {
            return "刚刚提交";
        } else {
            String s = TimeUtils.formatTime(submitTime, "HH:mm");
            String s1;
            if (str.contains("天")) {
                String dayBefore = str.substring(0, str.indexOf("天"));
                if ("1".equals(dayBefore)) {
                    s1 = (now - day < 2 ? "昨天 " : "前天") + s;
                } else if ("2".equals(dayBefore) && (now - day < 1)) {
                    s1 = "前天 " + s + "提交";
                } else {
                    s1 = "提交时间 " + TimeUtils.formatTime(submitTime, "MM-dd HH:mm");
                }
            } else {
                s1 = (now - day < 1 ? "今天 " : "昨天") + s + "提交";
            }

            return s1;
        }
    }

    /**
     * Milliseconds left until the homework's end time. The result is negative once the end time
     * has passed.
     */
    public static long judgeIfOutDate(HomeworkInfo info) {

        return info.getEndTime() - TimeUtils.getCurrentNtpTimeInMillisecond();
    }


    public static String getOutdate(HomeworkInfo info) {
        long l = judgeIfOutDate(info);
        // An end time of zero means no deadline and is checked before any formatting.
        if (info.getEndTime() == 0) {
            return "无期限";
        } else {
            String str = getTimeToString(Math.abs(l));
            // Spans of a day or more are cut to the day count, so a span of two days and some
            // hours shows as "剩余2天" or "过期2天".
            String outTime = (str.contains("天") ? str.substring(0, str.indexOf("天") + 1) : str);
            return (l < 0 ? ("过期") : ("剩余")) + outTime;

        }
    }

    /**
     * Returns only the largest nonzero unit, with minutes added when hours lead. Example: 3700 s
     * gives hour 1 and min 1, so "1小时1分钟". 90061 s gives day 1, so "1天". 59 s gives "59秒".
     */
    public static String seconds2FitTimeSpan(int seconds) {
        if (seconds == 0) {
            return "0秒";
        }
        int sec = seconds % 60;
        int min = seconds / 60 % 60;
        int hour = seconds / 60 / 60 % 24;
        int day = seconds / (60 * 60 * 24);
        if (day > 0) {
            return day + "天";
        } else if (hour > 0) {
            return hour + "小时" + min + "分钟";
        } else if (min > 0) {
            return min + "分钟";
        } else {
            return sec + "秒";
        }
    }
}
