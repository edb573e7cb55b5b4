/*
 * Measures how far a homework's begin or end time, stored as "yyyy-MM-dd HH:mm:ss" text, lies from
 * the current device time corrected by TimeMgr's NTP offset. The result is in milliseconds.
 */
package com.up366.logic.homework.logic.utils;

import com.up366.common.log.Logger;
import com.up366.logic.common.utils.TimeMgr;
import com.up366.logic.homework.db.homework.Homework;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HwTimeUtils {
	// 根据服务器时间，判断考试是否超时，返回超时时间 --返回超时时间 ＜＝ 0 表同已结束考试
	public static long judgeIfOutDate(Homework homework) {
		// A new formatter is created on every call because SimpleDateFormat is not thread-safe.
		// The text is parsed in the default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		long diff = 0;
		try {
			Date endTime = df.parse(homework.getEndTime());
			// Example: end 10:00:00 with corrected now 09:59:00 gives 60000, so the homework is
			// still open. Zero or less means it has ended.
			diff = endTime.getTime()
					- (now.getTime() + TimeMgr.getNtpDiffTime());
		} catch (ParseException e1) {
			// On a parse failure diff stays 0, which reads as already ended.
			e1.printStackTrace();

		}

		return diff;
	}

	// 根据服务器时间，判断考试是否开始，返回距开始的时间(毫秒)
	// 返回值大于零则表示未开始考试
	public static long judgeHomeStart(Homework homework) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long realNowTime = new Date().getTime() + TimeMgr.getNtpDiffTime();
		long diff = 0;
		try {
			Date beginTime = df.parse(homework.getBeginTime());
			// If parsing fails, diff stays 0, and that value does not count as not started.
			diff = (beginTime.getTime() - realNowTime);
		} catch (Exception e) {
			Logger.error("parse Exception " + e.getMessage(), e);
		}
		return diff;
	}
}
