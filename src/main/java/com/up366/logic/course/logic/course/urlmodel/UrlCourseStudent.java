/*
 * Holds a student's realname and uid as strings and turns them into a Student through
 * getCourseStudent.
 */
package com.up366.logic.course.logic.course.urlmodel;

import com.up366.logic.course.logic.model.Student;

/**
 * 课程的一个学生 as the server lists it, turned into a Student by getCourseStudent.
 */
public class UrlCourseStudent {
	private String realname;
	private String uid;

	/**
	 * Builds a new Student on each call, passing realname and then uid; null fields are passed on
	 * unchanged.
	 */
	public Student getCourseStudent() {
		return new Student(realname, uid);
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
