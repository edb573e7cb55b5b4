/*
 * Progress record for one submission batch, stored in the hw_upload_info table with the batch id
 * as key. HwUploadHelper raises taskCount and totalFileSize while collecting files, then lowers
 * taskCount and raises overFileSize as uploads succeed, saving the record back through ILogMgr.
 */
package com.up366.logic.course.logic.detail.homework;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "hw_upload_info")
public class HwUploadInfo {
	
	@Id(column = "batch")
	private String batch;
	
	@Column(column = "homework_id")
	private String homeworkId;
	
	/**
	 * Number of tasks still pending; it reaches 0 when the whole batch is done, and subTaskCount
	 * does not stop it going below 0.
	 */
	@Column(column = "task_count")
	private int taskCount;
	
	/**
	 * Changed only through its setter; the add and sub methods leave it untouched.
	 */
	@Column(column = "over_task_count")
	private int overTaskCount;
	
	@Column(column = "total_file_size")
	private long totalFileSize;
	
	/**
	 * Size finished so far, in the same units as totalFileSize, so the two together give the share
	 * uploaded.
	 */
	@Column(column = "over_file_size")
	private long overFileSize;

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public void setHomeworkId(String homeworkId) {
		this.homeworkId = homeworkId;
	}

	public String getHomeworkId() {
		return homeworkId;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public void setOverTaskCount(int overTaskCount) {
		this.overTaskCount = overTaskCount;
	}

	public int getOverTaskCount() {
		return overTaskCount;
	}

	public void setTotalFileSize(long totalFileSize) {
		this.totalFileSize = totalFileSize;
	}

	public long getTotalFileSize() {
		return totalFileSize;
	}

	public long getOverFileSize() {
		return overFileSize;
	}

	public void setOverFileSize(long overFileSize) {
		this.overFileSize = overFileSize;
	}

	public void addTaskCount(int count){
		this.taskCount+=count;
	}
	
	public void addTotalFileSize(long length){
		this.totalFileSize+=length;
	}
	
	public void addOverFileSize(long length) {
		this.overFileSize += length;
	}

	public void subTaskCount(int count){
		this.taskCount -= count;
	}
	public void subOverFileSize(long length) {
		this.overFileSize -= length;
	}

	@Override
	public String toString() {
		return "HwUploadInfo{" +
				"batch='" + batch + '\'' +
				", homeworkId='" + homeworkId + '\'' +
				", taskCount=" + taskCount +
				", overTaskCount=" + overTaskCount +
				", totalFileSize=" + totalFileSize +
				", overFileSize=" + overFileSize +
				'}';
	}
}
