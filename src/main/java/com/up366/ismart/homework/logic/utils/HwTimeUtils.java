/*
 * Time checks for a homework: whether its stay time has used up the allowed duration, and how long
 * remains until its end time.
 */
package com.up366.ismart.homework.logic.utils;

import com.up366.ismart.homework.db.homework.Homework;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HwTimeUtils {
	
	/**
	 * 判断停留时间是否超过作业时长（时长为0表示不限时）
	 * @param homework
	 * @return
	 */
	public static boolean judgeIfOutDuration(Homework homework){
		if (homework.getDuration() == 0) {
			return false;
		}
		// The duration is multiplied by 60 before comparing; for example, duration 30 gives a
		// limit of 1800, and a stay time of exactly 1800 already counts as over.
		return homework.getStayTime() >= homework.getDuration() * 60;
	}
	
	//超过返回的是负数
	public static long judgeIfOutDate(Homework homework){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		Date now = new Date();
		Date endTime;
		// If the end time cannot be parsed, the stack trace is printed and 0 is returned, the same
		// value as being exactly at the deadline.
		long diff = 0;
		try {
			endTime = df.parse(homework.getEndTime());
			diff = endTime.getTime() - now.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff;
	}

}
