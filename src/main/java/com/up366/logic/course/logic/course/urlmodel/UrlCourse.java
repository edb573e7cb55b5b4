/*
 * Carries a course summary in mutable fields and converts it into the db-package `CourseInfo`
 * through `getCourseInfo`. Its fields are set one by one through setters, then copied as a whole
 * in a single call.
 */
package com.up366.logic.course.logic.course.urlmodel;

import com.up366.logic.course.db.CourseInfo;

public class UrlCourse {

	private int courseId;

	private String courseName;

	private String courseCode;

	private String pictureUrl;

	private int status;

	private int ownerId;

	private String teacherName;

	private long createTime;

	private long endTime;

	private long joinTime;

	/**
	 * Creates a new `CourseInfo` per call and copies all ten fields through its setters, without
	 * validation. The three long times (`createTime`, `endTime`, `joinTime`) are passed unchanged,
	 * with no unit conversion. Null strings stay null, and unset numbers stay 0.
	 */
	public CourseInfo getCourseInfo() {
		CourseInfo course = new CourseInfo();
		course.setCourseId(this.courseId);
		course.setCourseName(this.courseName);
		course.setPictureUrl(this.pictureUrl);
		course.setStatus(this.status);
		course.setTeacherName(this.teacherName);
		course.setCreateTime(this.createTime);
		course.setEndTime(this.endTime);
		course.setJoinTime(this.joinTime);
		// `courseCode` and `ownerId` are copied after the time fields, unlike their place in the
		// field list. Each setter targets its own field, so the order has no effect.
		course.setCourseCode(this.courseCode);
		course.setOwnerId(this.ownerId);
		return course;
	}

	/**
	 * `endTime` and `joinTime` are only copied out by `getCourseInfo`; this class does not compare
	 * them or derive anything from them.
	 */
	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

}
