/*
 * Converts between epoch milliseconds or seconds, date strings and display texts, including
 * relative-time labels. Most formatting goes through getTimeStringByMill(long, String) or
 * getDateTimeString(Date, String), and every call builds its own SimpleDateFormat, so no formatter
 * state is shared. The current time is taken as System.currentTimeMillis() plus
 * TimeMgr.getNtpDiffTime(), and getJudgeTime measures a target against it. getCreateTime,
 * getEndTime and getBeginTime turn the absolute difference into text with
 * StringUtils.getTimetoString and then branch on whether that text is "0秒" or contains "天".
 * castTime and changeSecondToDHDS work out their units directly.
 */
package com.up366.logic.common.utils;

import android.annotation.SuppressLint;

import com.up366.common.log.Logger;
import com.up366.common.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {
    /**
     * 将毫秒转化成分钟秒(mm:ss)
     */
    public static String getTimeStringByMill(long timeInMillSeconds) {
        // Uses the default time zone, and minutes wrap at 60: in a whole-hour zone, 3,725,000 ms
        // (62 min 5 s) gives "02:05".
        SimpleDateFormat fm = new SimpleDateFormat("mm:ss");
        Date date = new Date(timeInMillSeconds);
        return fm.format(date);
    }

    /**
     * 获取当前day(自1970.01.01起的天数)
     */
    public static int getCurDay() {
        long mSecond = new Date().getTime();
        // Integer division by 86,400,000 ms counts whole UTC days with no time-zone offset, so the
        // day number changes at UTC midnight rather than local midnight.
        int day = (int) (mSecond / (24 * 3600 * 1000));
        return day;
    }

    /**
     * 将毫秒转化成时间
     *
     * @param timeInMillSeconds 毫秒字符串，解析失败时返回空串
     * @param format            时间格式
     */
    public static String getTimeStringByMill(String timeInMillSeconds, String format) {
        // -1 marks a parse failure, so an input of "-1" also yields the empty string.
        long time = -1;
        try {
            time = Long.parseLong(timeInMillSeconds);
        } catch (Exception e) {
            Logger.error("parse error" + e.getMessage());
        }
        if (time == -1) return "";
        return getTimeStringByMill(time, format);
    }

    /**
     * 将毫秒转化成时间
     *
     * @param timeInMillSeconds 毫秒
     * @param format            时间格式
     */
    public static String getTimeStringByMill(long timeInMillSeconds, String format) {
        // Locale.CHINA fixes the locale here, whereas getDateTimeString uses the device default.
        SimpleDateFormat fm = new SimpleDateFormat(format, Locale.CHINA);
        Date date = new Date(timeInMillSeconds);
        return fm.format(date);
    }

    /**
     * 将秒转化成时间
     *
     * @param second 秒
     * @param format 时间格式
     */
    public static String getTimeStringBySec(int second, String format) {
        // The cast to long comes before the multiply, so large values do not overflow int:
        // 3,000,000 s becomes 3,000,000,000 ms.
        long mill = 1000 * (long) second;
        return getTimeStringByMill(mill, format);
    }

    /**
     * 获取系统时间(秒)
     */
    public static int getRealCurrentTimeInSeconds() {
        return com.up366.common.TimeUtils.getCurrentTimeInSeconds();
    }

    /**
     * 获取当前ntp时间(秒)
     */
    public static long getCurrentTimeNtpInSeconds() {
        // The NTP offset is added in milliseconds before dividing, so the seconds value is
        // truncated only once.
        return (System.currentTimeMillis() + TimeMgr.getNtpDiffTime()) / 1000;
    }

    /**
     * 获取当前ntp时间(毫秒)
     */
    public static long getCurrentTimeNtpInMillis() {
        return System.currentTimeMillis() + TimeMgr.getNtpDiffTime();
    }

    /**
     * 获取当前日期时间
     *
     * @param pattern 时间格式
     */
    public static String getCurrentDateTimeString(String pattern) {
        return getDateTimeString(new Date(), pattern);
    }

    /**
     * 获取下月月份yyyy-MM
     */
    public static String getPreMonth() {
        Calendar cal = Calendar.getInstance();//使用日历类
        // Calendar adds one month and clamps the day when needed, so day 31 becomes the last day
        // of a shorter month; only year and month are formatted.
        cal.add(Calendar.MONTH, +1);//日历上月份数加一
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM");
        String preMonth = dft.format(cal.getTime());//下一个月的时间
        return preMonth;
    }

    /**
     * 获取下月时间 yyyy-MM-dd  HH:mm
     */
    public static String getPreMonthTime() {
        String currentTime = getCurrentDateTimeString("yyyy-MM-dd  HH:mm");
        String preMonth = getPreMonth();
        // Drops the first seven characters ("yyyy-MM") of the current time and keeps "-dd  HH:mm"
        // with its two spaces, appended to next month's "yyyy-MM".
        return preMonth + currentTime.substring(7);
    }

    /**
     * 获取当前日期时间
     *
     * @return e.g. 2013-09-18 16:23:35
     */
    public static String getCurrentDateTimeString() {
        return getCurrentDateTimeString("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 字符串转换成指定时间格式的字符串
     *
     * @param dateStr 输入格式：yyyy-MM-dd HH:mm:ss
     * @param pattern 输出格式
     */
    public static String getDateStringToPatternStr(String dateStr, String pattern) {
        // A null, empty or unparseable dateStr gives a null Date, which getDateTimeString turns
        // into "".
        Date jdate = getDateForStr(dateStr);
        return getDateTimeString(jdate, pattern);
    }

    /**
     * 字符串转为日期
     *
     * @param timeStr 输入格式：2017-02-13 14:50:34
     * @return 转换后的java日期
     */
    public static Date getDateForStr(String timeStr) {
        Date cdate = null;
        if (StringUtils.isEmptyOrNull(timeStr))
            return cdate;
        // Parses in the default time zone; failures are logged and return null instead of
        // throwing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            cdate = sdf.parse(timeStr);
        } catch (ParseException e) {
            Logger.error("ParseException error:" + e.getMessage(), e);
        }

        return cdate;
    }

    /**
     * 获取时间的指定格式字符串
     *
     * @param date java日期
     * @param form 例如：MM/dd/yyyy H:mm:ss a
     */
    public static String getDateTimeString(Date date, String form) {
        if (date == null)
            return "";
        SimpleDateFormat formmat = new SimpleDateFormat(form, Locale.getDefault());
        return formmat.format(date);
    }

    /**
     * 获取时间的指定格式字符串
     */
    public static String getDateTimeString(long date, String form) {
        return getDateTimeString(new Date(date), form);
    }

    /**
     * @param time ntp毫秒
     * @return 毫秒
     */
    public static long getJudgeTime(long time) {
        // Positive when time lies in the future and negative when it is past, relative to
        // NTP-adjusted now.
        return time - (System.currentTimeMillis() + TimeMgr.getNtpDiffTime());
    }

    /**
     * 以下规则用于处理创建时间
     * 和当前时间距离为0秒，显示“刚刚”
     * 距离不足1天，显示“今天 HH:mm”（跨日显示“昨天HH:mm”）
     * 距离1天，显示“昨天 HH:mm”（跨日显示“前天HH:mm”）
     * 距离2天且未跨日，显示“前天 HH:mm”
     * 其余显示创建时间。例如“11-11 15:42”
     *
     * @param createTime 创建时间 unit:毫秒
     */
    public static String getCreateTime(long createTime) {
        String oldTime;
        long diff = getJudgeTime(createTime);
        // The branches below test only for "0秒" and for "天" in this text, so they depend on the
        // output format of getTimetoString.
        oldTime = StringUtils.getTimetoString(Math.abs(diff));
        // Adding the zone offset before dividing gives local calendar day numbers, so dayCha
        // counts the midnights crossed. Created at 23:00 and now 01:00 the next day: diff is 2
        // hours with no "天", dayCha is 1, and the result is "昨天HH:mm".
        long createDay = (createTime + TimeZone.getDefault().getOffset(createTime)) / 24 / 3600 / 1000;
        long nowMillis = System.currentTimeMillis() + TimeMgr.getNtpDiffTime();
        long nowDay = (nowMillis + TimeZone.getDefault().getOffset(nowMillis)) / 24 / 3600 / 1000;
        long dayCha = nowDay - createDay;
        if ("0秒".equals(oldTime)) {
            oldTime = "刚刚";
        } else {
            String time = TimeUtils.getTimeStringByMill(createTime, "HH:mm");
            if (oldTime.contains("天")) {
                // Keeps only the number in front of "天" so it can be compared with "1" and "2".
                oldTime = oldTime.substring(0, oldTime.indexOf("天"));
                if ("1".equals(oldTime)) {
                    oldTime = dayCha <= 1 ? ("昨天 " + time) : ("前天" + time);
                } else if ("2".equals(oldTime) && dayCha <= 2) {
                    oldTime = "前天 " + time;
                } else {
                    oldTime = TimeUtils.getTimeStringByMill(createTime, "MM-dd HH:mm");
                }
            } else {
                // Under a day apart: the same local day gives "今天 HH:mm", otherwise "昨天" with no
                // space.
                oldTime = dayCha < 1 ? ("今天 " + time) : ("昨天" + time);
            }
        }
        return oldTime;
    }

    /**
     * 以下规则针对结束时间做处理
     * 距离结束时间为0秒，显示“刚刚结束”
     * 未到结束时间且距离不足1天，显示“剩余n时n分”
     * 未到结束时间且距离达到1天，显示“截止时间：04-02 15:45”
     * 已经过了结束时间且不足1天，显示“过期n时n分”
     * 已经过了结束时间且达到1天，显示“过期n天”
     */
    public static String getEndTime(long endTime) {
        String oldTime;
        long diff = getJudgeTime(endTime);
        // Math.abs makes the text the same for past and future; the sign of diff then chooses "过期"
        // or the remaining-time wording.
        oldTime = StringUtils.getTimetoString(Math.abs(diff));
        if ("0秒".equals(oldTime)) {
            oldTime = "刚刚结束";
        } else {
            if (oldTime.contains("天")) {
                if (diff < 0) {
                    // Keeps the text up to and including "天", so an overdue time of a day or more
                    // shows days only.
                    oldTime = oldTime.substring(0, oldTime.indexOf("天") + 1);
                    oldTime = "过期" + oldTime;
                } else {
                    // An end time a day or more away shows as an absolute date rather than a
                    // countdown.
                    oldTime = "截止时间：" + TimeUtils.getTimeStringByMill(endTime, "MM-dd HH:mm");
                }
            } else {
                oldTime = (diff < 0 ? "过期" : "剩余") + oldTime;
            }
        }
        return oldTime;
    }

    /**
     * 显示文案规则如下：
     * status 1：开始时间已过，显示“暂无直播”
     * status 1：开始时间未到，显示“倒计时：”加剩余时间（达到1天只显示天数）
     * status 2：显示“已结束”
     * status 0：距离开始时间为0秒，显示“刚刚开始”
     * 其余显示“已开始”
     */
    public static String getBeginTime(long time, int status) {
        String times;
        long diff = getJudgeTime(time);
        // Status 1 with a past start returns at once, before any time text is built.
        if (diff < 0 && status == 1) {//开始时间已过
            times = "暂无直播";
        } else {
            times = StringUtils.getTimetoString(Math.abs(diff));
            // Status 2 overrides any time difference.
            if (status == 2) {
                times = "已结束";
            } else {
                // "0秒" becomes "刚刚开始" only for status 0; status 1 at 0 s falls through to
                // "倒计时：0秒".
                if ("0秒".equals(times) && status == 0) {
                    times = "刚刚开始";
                } else {
                    if (times.contains("天")) {
                        times = times.substring(0, times.indexOf("天") + 1);
                        // Any status other than 1 or 2 shows "已开始", whether the start is past or
                        // future.
                        times = status == 1 ? ("倒计时：" + times) : "已开始";
                    } else {
                        times = status == 1 ? ("倒计时：" + times) : "已开始";
                    }
                }
            }
        }
        return times;
    }

    /**
     * Measures against the device clock without the NTP offset; months are counted as 30 days.
     * Thresholds are strict, so 90,000,000 ms (25 h) gives "1天前" and exactly 86,400,000 ms gives
     * "24小时前".
     */
    public static String castTime(long updateTime) {
        // 0 is treated as "no time" and yields an empty string.
        if (updateTime == 0) return "";
        long diff = System.currentTimeMillis() - updateTime;
        if (diff > 30L * 86400000L) return diff / (30L * 86400000L) + "月前";
        if (diff > 86400000) return diff / (86400000) + "天前";
        if (diff > 3600000) return diff / (3600000) + "小时前";
        if (diff > 60000) return diff / (60000) + "分钟前";
        // Also reached when diff is negative, that is, when updateTime lies in the future.
        return "刚刚";
    }

    /**
     * @param second 秒
     */
    public static String changeSecondToDHDS(double second) {

        // Beyond a day, the value is shown with two decimals: 129,600 s gives "1.50天".
        if (second > 3600 * 24) {
            double day = second / 3600 / 24;
            return String.format("%.2f", day) + "天";
        } else if (second > 3600) {
            double hour = second / 3600;
            return String.format("%.2f", hour) + "小时";
        } else {
            // (int) binds before the division, so the fraction is dropped: 125.7 s gives minute 2
            // and sec 5.
            int minute = (int) second / 60;
            int sec = 0;
            // For fractional input the test can pass while sec stays 0: 120.5 % 60 is 0.5, but
            // (int)120.5 % 60 is 0, giving "2分钟".
            if (second % 60 != 0)
                sec = (int) second % 60;
            if (minute == 0) {
                return sec + "秒";
            } else {
                if (sec == 0) {
                    return minute + "分钟";
                }
                return minute + "分" + sec + "秒";
            }
        }

    }

    /**
     * Delegates unchanged to changeSecondToDHDS.
     */
    public static String getChangeTime(double second) {
        return changeSecondToDHDS(second);
    }

    /**
     * @param datatime 时间
     * @param format   格式
     * @return 秒
     */
    public static long getDateTimeInSeonds(String datatime, String format) {
        // Returns 0 for empty or unparseable input, so 0 cannot be told apart from the epoch
        // itself.
        Date date = getDateForStr(datatime, format);
        return date == null ? 0 : (date.getTime() / 1000);
    }

    /**
     * @param datatime 时间
     * @param format   格式
     * @return 毫秒
     */
    public static long getDateTimeInMill(String datatime, String format) {
        Date date = getDateForStr(datatime, format);
        return date == null ? 0 : date.getTime();
    }

    /**
     * 字符串转为日期
     *
     * @param timeStr    输入格式： 2017-02-13 14:50:34等
     * @param dataformat 时间日期格式
     * @return 转换后的java日期
     */
    public static Date getDateForStr(String timeStr, String dataformat) {
        Date cdate = null;
        if (StringUtils.isEmptyOrNull(timeStr))
            return cdate;
        // No locale is given, so the default locale and time zone apply.
        SimpleDateFormat sdf = new SimpleDateFormat(dataformat);
        try {
            cdate = sdf.parse(timeStr);
        } catch (ParseException e) {
            Logger.error("ParseException error:" + e.getMessage(), e);
        }

        return cdate;
    }

    /**
     * 时间字符串(yyyy-MM-dd HH:mm:ss)转成毫秒
     */
    public static long getCurTimeInSeconds(String timeStr) throws ParseException {

        // Returns epoch milliseconds, and unlike getDateForStr it passes ParseException on to the
        // caller instead of logging it.
        SimpleDateFormat formmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = formmat.parse(timeStr);
        return date.getTime();
    }

    /**
     * 格式化时间
     *
     * @param time 时间（s）
     * @return HH:MM:SS
     */
    public static String formatTimeToHmS(int time) {
        int h, m, s;
        // Hours do not wrap at 24: 3725 gives "01:02:05" and 90000 gives "25:00:00".
        h = time / 3600;
        m = (time / 60) % 60;
        s = time % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
    }

}
