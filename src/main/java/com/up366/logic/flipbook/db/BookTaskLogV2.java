/*
 * Holds one study-task record keyed by task id, so the table keeps at most one row per task id.
 * Study time builds up in whole seconds through addStudyTime, and the study date is kept at second
 * precision. The guid travels only in memory and is not stored.
 */
package com.up366.logic.flipbook.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * 任务记录表
 */
@Table(name = "book_task_log_v2")
public class BookTaskLogV2 {

	/**
	 * 任务id
	 */
	@Id(column = "task_id")
	private String taskId;
	
	/**
	 * 学习时长（秒）
	 */
	@Column(column = "study_time")
	private int studyTime;

	/**
	 * 学习时间戳
	 */
	@Column(column = "study_date")
	private long studyDate;
	/**
	 * 任务答案
	 */
	@Column(column = "answers")
	private String answers;

	/**
	 * 任务成绩
	 */
	@Column(column = "score")
	private float score;

	/**
	 * 创建时间
	 */
	@Column(column="add_time")
	private long addTime;

	@Column(column = "book_id")
	private String bookId;
	
	/**
	 * 每个对象的guid值，不存入数据库
	 */
	@Transient
	private String guid;

	@Column(column = "task_no")
	private String taskNo;

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setStudyTime(int studyTime) {
		this.studyTime = studyTime;
	}

	public int getStudyTime() {
		return studyTime;
	}

	public void setAnswers(String answers) {
		this.answers = answers;
	}

	public String getAnswers() {
		return answers;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public float getScore() {
		return score;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public long getAddTime() {
		return addTime;
	}

	/**
	 * intervalTime is in milliseconds, and integer division drops the remainder: 2500 adds 2
	 * seconds, and anything under 1000 adds nothing. The compound assignment narrows the long
	 * result to int without a cast.
	 */
	public void addStudyTime(long intervalTime) {
		this.studyTime += intervalTime / 1000;
	}
	
	public long getStudyDate() {
		return studyDate;
	}

	/**
	 * For example, 12345 becomes 12000. A negative -1500 becomes -1000, because Java division
	 * truncates toward zero.
	 */
	public void setStudyDate(long time) {
		// 截断到整秒
		this.studyDate = (time / 1000) * 1000;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setTaskNo(String taskNo) {
		this.taskNo = taskNo;
	}

	public String getTaskNo() {
		return taskNo;
	}
}
