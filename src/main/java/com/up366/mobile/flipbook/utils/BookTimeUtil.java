/*
 * Turns a past millisecond timestamp into a relative age label by checking the gap from years down
 * to minutes. A zero timestamp means not started, and gaps over a day also get the weekday.
 */
package com.up366.mobile.flipbook.utils;

import com.up366.logic.common.utils.TimeUtils;

import java.util.Date;

public class BookTimeUtil {
    public static String getLastTimeStr(long lastTimeStamp) {
        String lastTimeStr;
        long currentTimeStamp = System.currentTimeMillis();
        long timeGap = currentTimeStamp - lastTimeStamp;
        // This is computed before the zero check, but only the branches for gaps over a day use
        // it.
        String weekOfDate = TimeUtils.getDateTimeString(new Date(lastTimeStamp), "E");
        if (lastTimeStamp == 0) {
            lastTimeStr = "未开始";
        } else if (timeGap > 12 * 30 * 24 * 60 * 60 * 1000L) { //大于1年
            // A year here is 12 months of 30 days, which is 360 days, so a 400-day gap gives 1.
            int years = (int)(timeGap/12/30/24/60/60/1000);
            lastTimeStr = years + "年前 " + weekOfDate;
        } else if (timeGap > 30 * 24 * 60 * 60 * 1000L) { //大于1个月
            int months = (int)(timeGap/30/24/60/60/1000);
            lastTimeStr = months + "月前 " + weekOfDate;
        } else if (timeGap > 24 * 60 * 60 * 1000L) { //大于24小时
            int days = (int)(timeGap/24/60/60/1000);
            lastTimeStr = days + "天前 " + weekOfDate;
        } else if (timeGap > 60 * 60 * 1000L) { //大于60分钟
            int hours = (int)(timeGap/60/60/1000);
            lastTimeStr = hours + "小时前";
        } else if (timeGap > 60 * 1000L) {     //大于1分钟
            int minutes = (int)(timeGap/60/1000);
            lastTimeStr = minutes + "分钟前";
        } else {
            // Gaps of one minute or less land here, including exactly 60000 ms and negative gaps
            // from future timestamps.
            lastTimeStr = "刚刚";
        }
        return lastTimeStr;
    }
}
