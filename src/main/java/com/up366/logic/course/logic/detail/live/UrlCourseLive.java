/*
 * Receives a live lesson's fields one by one through its setters and copies them into a CourseLive
 * in getCourseLive. The two classes share the same six fields, so a field added here must also be
 * copied there, or it is lost.
 */
package com.up366.logic.course.logic.detail.live;

import com.up366.logic.course.db.CourseLive;

/**
 * 课程直播 as the server gives it, turned into a stored CourseLive by getCourseLive.
 */
public class UrlCourseLive {
	private String courseId;
	private String lcId;
	private String lcName;
	private long beginTime;
	private int status;
	private String genseeCode;

	/**
	 * Builds a new CourseLive on every call, so later setter calls here do not reach a CourseLive
	 * that was already returned.
	 */
	public CourseLive getCourseLive() {
		CourseLive live = new CourseLive();
		live.setCourseId(courseId);
		live.setLcId(lcId);
		live.setLcName(lcName);
		live.setBeginTime(beginTime);
		live.setStatus(status);
		live.setGenseeCode(genseeCode);
		return live;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getLcId() {
		return lcId;
	}

	public void setLcId(String lcId) {
		this.lcId = lcId;
	}

	public String getLcName() {
		return lcName;
	}

	public void setLcName(String lcName) {
		this.lcName = lcName;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getGenseeCode() {
		return genseeCode;
	}

	public void setGenseeCode(String genseeCode) {
		this.genseeCode = genseeCode;
	}
}
