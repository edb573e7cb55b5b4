/*
 * Row type of the task queue that LogMgr reads and writes through the xUtils database annotations;
 * LogMgr fills every column.
 */
package com.up366.logic.common.logic.log.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 上传任务队列的一条记录 (table common_log). info holds the task object as JSON and className its
 * simple class name. flag: 0 new, 1 waiting (handed out), 2 running, 3 complete, 4 failed.
 */
@Table(name = "common_log")
public class CommonLog {
	/**
	 * The key is supplied by the caller, not generated; LogMgr.saveOneTask refuses a guid already
	 * present.
	 */
	@Id(column = "guid")
	@NoAutoIncrement
	private String guid;
	@Column(column = "class_name")
	private String className;
	@Column(column = "info")
	private String info;
	@Column(column = "flag")
	private int flag;
	/**
	 * Raised by LogMgr.updateStateRunning; rows at 100 or more are not handed out again.
	 */
	@Column(column = "try_count")
	private int tryCount;
	/**
	 * LogMgr writes both times in seconds from TimeUtils.getCurrentTimeInSeconds, as int.
	 */
	@Column(column = "add_time")
	private int addTime;
	/**
	 * Compared with now minus 60 s to decide whether a waiting or running task is due again.
	 */
	@Column(column = "update_time")
	private int updateTime;
	/**
	 * LogMgr sets both error columns on each failure, keeping only the latest one.
	 */
	@Column(column = "err_code")
	private int errCode;
	@Column(column = "err_info")
	private String errInfo;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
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

	public int getAddTime() {
		return addTime;
	}

	public void setAddTime(int addTime) {
		this.addTime = addTime;
	}

	public int getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}
}
