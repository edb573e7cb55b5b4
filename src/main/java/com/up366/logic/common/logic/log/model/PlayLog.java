/*
 * Deprecated record of one playback session for a book chapter: start and end times, previous and
 * next key counts, play time and a finish flag. toJsonObject copies every field into a fastjson
 * JSONObject under the fixed key names declared below.
 */
package com.up366.logic.common.logic.log.model;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;

@Deprecated
public class PlayLog {

	private String bookId;
	private String chapterId;		//书籍ID和章节ID
	private int starttime;	//开始时间
	private int endtime;	//结束时间
	private int lastCount;	//上一个按键次数
	private int nextCount;	//下一个按键次数
	private int duration;		//播放时长
	private boolean isfinish = false;	//是否播放完结束
	
	/**
	 * JSON key names used by toJsonObject. Each one matches its field name, and changing one
	 * changes the output format.
	 */
	private static final String keybookId = "bookId";
	private static final String keychapterId = "chapterId";
	private static final String keystarttime = "starttime";
	private static final String keyendtime = "endtime";
	private static final String keylastCount = "lastCount";
	private static final String keynextCount = "nextCount";
	private static final String keyduration = "duration";
	private static final String keyisfinish = "isfinish";
	
	/**
	 * 将自己加载到一个json对象中
	 */
	public JSONObject toJsonObject() {
		// A new object is built on each call, so later setter changes do not affect objects
		// already returned.
		JSONObject jsonObj = new JSONObject();
		// A JSONException from any put is logged, and the object filled up to that point is still
		// returned rather than null.
		try {
			jsonObj.put(keybookId,bookId);
			jsonObj.put(keychapterId,chapterId);
			jsonObj.put(keystarttime,starttime);
			jsonObj.put(keyendtime,endtime);
			jsonObj.put(keylastCount,lastCount);
			jsonObj.put(keynextCount,nextCount);
			jsonObj.put(keyduration,duration);
			// isfinish goes out as a JSON boolean, while the times and counts go out as numbers.
			jsonObj.put(keyisfinish,isfinish);
		} catch (JSONException e) {
			Logger.error("Generate PlayLog json object failed: " + e.getMessage());
		}
		
		return jsonObj;
	}
	
	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getStarttime() {
		return starttime;
	}

	public void setStarttime(int starttime) {
		this.starttime = starttime;
	}

	public int getEndtime() {
		return endtime;
	}

	public void setEndtime(int endtime) {
		this.endtime = endtime;
	}

	public int getLastCount() {
		return lastCount;
	}

	public void setLastCount(int lastCount) {
		this.lastCount = lastCount;
	}

	public int getNextCount() {
		return nextCount;
	}

	public void setNextCount(int nextCount) {
		this.nextCount = nextCount;
	}
	
	/**
	 * The getter is named isIsfinish because the boolean field itself is called isfinish.
	 */
	public boolean isIsfinish() {
		return isfinish;
	}
	
	public void setIsfinish(boolean isfinish) {
		this.isfinish = isfinish;
	}
}
