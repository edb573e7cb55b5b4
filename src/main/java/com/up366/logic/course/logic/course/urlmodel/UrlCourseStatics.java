/*
 * Holds four per-course counts and turns them into the db-package `CourseStatics` by calling
 * `getCourseStatics` after the setters have filled it.
 */
package com.up366.logic.course.logic.course.urlmodel;

import com.up366.logic.course.db.CourseStatics;

public class UrlCourseStatics {

	private int activityNum;

	private int courseId;

	private int discussNum;

	private int homeWorkNum;

	/**
	 * Returns a fresh `CourseStatics` each call, with all four ints copied verbatim. Counts that
	 * were never set arrive as 0, and negative values are not rejected.
	 */
	public CourseStatics getCourseStatics() {
		CourseStatics cs = new CourseStatics();
		cs.setActivityNum(this.activityNum);
		cs.setCourseId(this.courseId);
		cs.setDiscussNum(this.discussNum);
		cs.setHomeWorkNum(this.homeWorkNum);
		return cs;
	}

	public void setActivityNum(int activityNum) {
		this.activityNum = activityNum;
	}

	public int getActivityNum() {
		return activityNum;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setDiscussNum(int discussNum) {
		this.discussNum = discussNum;
	}

	public int getDiscussNum() {
		return discussNum;
	}

	public void setHomeWorkNum(int homeWorkNum) {
		this.homeWorkNum = homeWorkNum;
	}

	public int getHomeWorkNum() {
		return homeWorkNum;
	}

}
