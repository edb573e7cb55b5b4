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
        return (System.currentTimeMillis() + GB.getCallBack().getNtpDiffTime()) / 1000;
    }

    //转化为毫秒
    public static long getCurrentNtpTimeInMillisecond() {
        return (System.currentTimeMillis() + GB.getCallBack().getNtpDiffTime());
    }

    public static String formatTime(long mil, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(mil));
    }
    public static String formatTime(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long mil = date.getTime();
        return sdf.format(new Date(mil));
    }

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
        String humanize = duration > 372L * 24 * 3600 * 1000 ? duration / (372L * 24 * 3600 * 1000) + "年前"
                : duration > 31L * 24 * 3600 * 1000 ? duration / (31L * 24 * 3600 * 1000) + "个月前"
                : duration > 24 * 3600 * 1000 ? duration / (24 * 3600 * 1000) + "天前"
                : duration > 3600 * 1000 ? duration / (3600 * 1000) + "个小时前"
                : duration > 60 * 1000 ? duration / (60 * 1000) + "分钟前"
                : "刚刚";
        return humanize;
    }

}
