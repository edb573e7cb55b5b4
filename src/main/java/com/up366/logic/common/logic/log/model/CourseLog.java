/*
 * Plain data holder for one course study record: a key, the course id, entry and exit times, total
 * study time, two view counts, a server processing flag and a retry count. It has getters and
 * setters only and no logic.
 */
package com.up366.logic.common.logic.log.model;

public class CourseLog {
	private String guid;  /**主键*/
	private String courseId; /**课程Id*/
	private int inTime; /** 学习课程进入时间*/
	private int outTime; /** 学习课程退出时间*/
	private int watTime; /** 在当前课程内学习总时间*/
	private int watCkzy; /** 在当前课程下，查看作业次数*/
	private int watCkjx; /** 在当前课程下，查看教学次数*/
	/**
	 * flag is set to 0 explicitly, which is the same value the other int fields get by default.
	 */
	private int flag = 0;/**服务器处理标记*/
	private int tryCount;/**重试次数*/	
	
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public int getInTime() {
		return inTime;
	}
	public void setInTime(int inTime) {
		this.inTime = inTime;
	}
	public int getOutTime() {
		return outTime;
	}
	public void setOutTime(int outTime) {
		this.outTime = outTime;
	}
	public int getWatTime() {
		return watTime;
	}
	public void setWatTime(int watTime) {
		this.watTime = watTime;
	}
	public int getWatCkzy() {
		return watCkzy;
	}
	public void setWatCkzy(int watCkzy) {
		this.watCkzy = watCkzy;
	}
	public int getWatCkjx() {
		return watCkjx;
	}
	public void setWatCkjx(int watCkjx) {
		this.watCkjx = watCkjx;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getTryCount() {
		return tryCount;
	}
	public void setTryCount(int tryCount) {
		this.tryCount = tryCount;
	}
	
}
