/*
 * Archives a task record or an upload log as one database row keyed by guid, holding the insert
 * time and the object's fastjson JSON, gzip-compressed where possible. Both constructors follow
 * the same steps, and the no-argument constructor and the accessors serve the database layer when
 * rows are loaded.
 */
package com.up366.logic.flipbook.db;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.up366.common.ZipStringUtils;
import com.up366.logic.common.logic.log.model.UploadLog;

/**
 * 成绩上传历史记录
 */
@Table(name = "book_task_log_history")
public class BookTaskLogHistory {
	/**
	 * 任务guid
	 */
	@Id(column = "guid")
	private String guid;
	
	/**
	 * 任务id
	 */
	@Column(column = "task_id")
	private String taskId;

	/**
	 * 插入时间
	 */
	@Column(column = "insert_time")
	private long insertTime;
	
	/**
	 * 日志内容
	 * 使用gzip进行压缩，压缩失败时保存原始内容
	 */
	@Column(column = "log_data")
	private byte[] logData;
	
	/**
	 * 创建任务记录
	 */
	public BookTaskLogHistory(BookTaskLogV2 bookTaskLog) {
		this.guid = bookTaskLog.getGuid();
		this.taskId = bookTaskLog.getTaskId();
		this.insertTime = System.currentTimeMillis();
		try {
			// getBytes() uses the platform default charset, so the bytes must be decoded with that
			// same charset after gunzip.
			this.logData = ZipStringUtils.gzip(JSON.toJSONString(bookTaskLog).getBytes());
		} catch (Exception e) {
			this.logData = JSON.toJSONString(bookTaskLog).getBytes();
		}
	}
	
	/**
	 * 创建上传日志
	 * @param bookInfo
	 */
	public BookTaskLogHistory(UploadLog bookInfo) {
		this.guid = bookInfo.getGuid();
		// A fixed marker takes the place of a real task id, so upload-log rows can be picked out
		// of the same table by task_id.
		this.taskId = "upload_log";
		this.insertTime = System.currentTimeMillis();
		try {
			this.logData = ZipStringUtils.gzip(JSON.toJSONString(bookInfo).getBytes());
		} catch (Exception e) {
			this.logData = JSON.toJSONString(bookInfo).getBytes();
		}
	}
	
	
	/**
	 * The database layer needs this constructor to create instances for the rows it reads.
	 */
	public BookTaskLogHistory() {
		super();
	}
	
	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getGuid() {
		return guid;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}

	public long getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}

	public byte[] getLogData() {
		return logData;
	}

	public void setLogData(byte[] logData) {
		this.logData = logData;
	}
}
