/*
 * Holds one homework entry from the homework list, filled through its setters, and converts it
 * into a Homework record. getHomework copies twelve of the sixteen fields into a new Homework;
 * gradeId, addTime, allottype and sorcetable stay only on this object. The status value passes
 * through unchanged and later decides, in HomeworkEngineHelper, whether standard answers and mark
 * data are loaded.
 */
package com.up366.ismart.homework.logic.homework.model;

import com.up366.ismart.homework.db.homework.Homework;

/**
 * 作业列表的实体类 主要是作业的基本信息 并转换成Homework
 * 
 */
public class UrlgetListOfHW {

	/**
	 * 作业zip路径
	 */
	private String zipPath;
	/**
	 * 状态
	 */
	private int status;
	/**
	 * 作业学生作答开始时间
	 */
	private String beginTime;
	/**
	 * 作业名字
	 */
	private String homeworkName;
	/**
	 * 作业学生作答结束时间
	 */
	private String endTime;
	/**
	 * 作业时长
	 */
	private int duration;
	/**
	 * 作业Id
	 */
	private String homeworkId;
	/**
	 * 科目id
	 */
	private int subjectId;
	/**
	 * 年级id
	 */
	private int gradeId;
	/**
	 * 作业是否为带分作业
	 */
	private int isScore;
	/**
	 * 作业对应的原试卷id
	 */
	private String refPaperId;
	/**
	 * 作业布置时间
	 */
	private String addTime;
	/**
	 * Copied into Homework by getHomework.
	 */
	private int downstate;
	/**
	 * Not copied by getHomework, so it is readable only through this object.
	 */
	private int allottype;
	private String submitTime;
	/**
	 * Also left out of getHomework; it is stored and returned as given.
	 */
	private String sorcetable;


	/**
	 * Builds a fresh Homework on each call from the current field values, so later setter calls
	 * here do not change a Homework that was already returned.
	 */
	public Homework getHomework(){
		Homework info = new Homework();
		info.setZipPath(zipPath);
		// Passed through unchanged; HomeworkEngineHelper.doPrepareData loads the standard-answer
		// file and mark data only when this equals 3.
		info.setStatus(status);
		info.setBeginTime(beginTime);
		info.setHomeworkName(homeworkName);
		info.setEndTime(endTime);
		info.setDuration(duration);
		info.setHomeworkId(homeworkId);
		// gradeId sits next to subjectId here but is not set on the Homework.
		info.setSubjectId(subjectId);
		info.setIsScore(isScore);
		info.setRefPaperId(refPaperId);
		// submitTime and downstate are copied, while addTime is not.
		info.setSubmitTime(submitTime);
		info.setDownstate(downstate);
		return info;	
	}


	public String getSubmitTime() {
		return submitTime;
	}


	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}


	public int getDownstate() {
		return downstate;
	}


	public void setDownstate(int downstate) {
		this.downstate = downstate;
	}


	public String getSorcetable() {
		return sorcetable;
	}


	public void setSorcetable(String sorcetable) {
		this.sorcetable = sorcetable;
	}


	public String getZipPath() {
		return zipPath;
	}


	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}


	public int getGradeId() {
		return gradeId;
	}


	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}


	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getHomeworkName() {
		return homeworkName;
	}
	public void setHomeworkName(String homeworkName) {
		this.homeworkName = homeworkName;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public int getAllottype() {
		return allottype;
	}


	public void setAllottype(int allottype) {
		this.allottype = allottype;
	}


	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public String getHomeworkId() {
		return homeworkId;
	}
	public void setHomeworkId(String homeworkId) {
		this.homeworkId = homeworkId;
	}
	public int getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	public int getIsScore() {
		return isScore;
	}
	public void setIsScore(int isScore) {
		this.isScore = isScore;
	}
	public String getRefPaperId() {
		return refPaperId;
	}
	public void setRefPaperId(String refPaperId) {
		this.refPaperId = refPaperId;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
