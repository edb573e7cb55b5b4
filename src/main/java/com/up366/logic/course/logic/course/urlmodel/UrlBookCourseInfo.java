/*
 * Holds one course record as plain mutable fields and converts it into the `BookCourseInfo` type
 * from the db package. Callers fill the fields through the setters. They then call
 * `getBookCourseInfo`, which copies every field across unchanged. No field is validated or
 * required, so any field never set reaches the converted object at its Java default: 0 for the
 * numbers and null for the strings.
 */
package com.up366.logic.course.logic.course.urlmodel;

import com.up366.logic.course.db.BookCourseInfo;

public class UrlBookCourseInfo {

	private int courseId;
	
	private int classId;
	
	private String courseCode;
	
	private String courseDesc;
	
	private String courseName;
	
	private int courseType;
	
	private long createTime;
	
	private int gradeId;
	
	private int isApprove;
	
	private int isApproving;
	
	private int isFree;
	
	private int isJoin;
	
	private int organId;
	
	private int ownerId;
	
	private String pictureUrl;
	
	private int status;
	
	private int stuNum;
	
	private int subjectId;
	
	private String realname;
	
	/**
	 * Builds a new `BookCourseInfo` on each call and copies all nineteen fields into it through
	 * its setters, with no conversion or checks. Because each call returns a fresh instance,
	 * changing this holder afterwards does not alter an object already returned. Calling it twice
	 * gives two separate objects with equal values. Every field must be set before this call, or
	 * the result carries defaults; for example, an unset `createTime` arrives as 0.
	 */
	public BookCourseInfo getBookCourseInfo() {
		BookCourseInfo course = new BookCourseInfo();
		course.setCourseId(this.courseId);
		course.setClassId(this.classId);
		course.setCourseCode(this.courseCode);
		course.setCourseDesc(this.courseDesc);
		course.setCourseName(this.courseName);
		course.setCourseType(this.courseType);
		// The long timestamp passes through unchanged, in whatever unit the caller stored.
		course.setCreateTime(this.createTime);
		course.setGradeId(this.gradeId);
		// `isApprove`, `isApproving`, `isFree` and `isJoin` are ints, not booleans, so any int
		// value, not only 0 or 1, is copied as is.
		course.setIsApprove(this.isApprove);
		course.setIsApproving(this.isApproving);
		course.setIsFree(this.isFree);
		course.setIsJoin(this.isJoin);
		course.setOrganId(this.organId);
		course.setOwnerId(this.ownerId);
		course.setPictureUrl(this.pictureUrl);
		course.setStatus(this.status);
		course.setStuNum(this.stuNum);
		course.setSubjectId(this.subjectId);
		// `realname` is copied last, but order does not matter here: each setter writes a separate
		// field.
		course.setRealname(this.realname);
		return course;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getClassId() {
		return classId;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public void setCourseDesc(String courseDesc) {
		this.courseDesc = courseDesc;
	}

	public String getCourseDesc() {
		return courseDesc;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public int getGradeId() {
		return gradeId;
	}

	public void setIsApprove(int isApprove) {
		this.isApprove = isApprove;
	}

	public int getIsApprove() {
		return isApprove;
	}

	public void setIsApproving(int isApproving) {
		this.isApproving = isApproving;
	}

	public int getIsApproving() {
		return isApproving;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}

	public int getIsJoin() {
		return isJoin;
	}

	public void setOrganId(int organId) {
		this.organId = organId;
	}

	public int getOrganId() {
		return organId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public int getOwnerId() {
		return ownerId;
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

	public void setStuNum(int stuNum) {
		this.stuNum = stuNum;
	}

	public int getStuNum() {
		return stuNum;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getSubjectId() {
		return subjectId;
	}
	/**
	 * `realname` is the only field whose getter comes before its setter; it behaves like the
	 * others.
	 */
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	
	
}
