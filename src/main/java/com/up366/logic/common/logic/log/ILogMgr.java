/*
 * Defines the upload task queue: a task is saved under a guid with any object as its content,
 * fetched by class one at a time, and then moved to running, complete or failed by that guid.
 * Counting gives the queue length, and addToQuene and startQuene take UploadLog requests through
 * uploading.
 */
package com.up366.logic.common.logic.log;

import com.up366.logic.common.logic.log.model.CommonLog;
import com.up366.logic.common.logic.log.model.UploadLog;
import com.up366.logic.common.logic.service.IBaseMgr;

import java.util.List;

/**
 * 上传任务队列: each task is stored as a common_log row under its guid, handed out one at a time,
 * and marked running, complete (removed) or failed by the manager that uploads it.
 */
public interface ILogMgr extends IBaseMgr {

	/**
	 * 保存一条上传任务; a guid already in the queue is kept as it is.
	 */
	void saveOneTask(String guid, Object log);

	/**
	 * 更新一条任务的内容 (e.g. after part of it was uploaded)
	 */
	void updateOneTask(String guid, Object log);

	/**
	 * 取一条待上传的任务 of this class and mark it waiting, or null when none is due.
	 */
	<T> T getOneTask(Class<T> clazz);

	/**
	 * 该类的所有未完成任务的原始记录
	 */
	List<CommonLog> getRawTaskList(Class<?> clazz);

	/**
	 * The three state updates take the guid the task was saved under, so the task's guid must be
	 * kept from the time it is fetched.
	 */
	void updateStateRunning(String guid);

	void updateStateComplate(String guid);

	/**
	 * errCode and errInfo record why this task's upload failed.
	 */
	void updateStatefailed(String guid, int errCode, String errInfo);

	/**
	 * 队列中的任务数
	 */
	int getTasksNum();

	/**
	 * 把一个请求加入上传队列并开始上传
	 */
	void addToQuene(UploadLog log);

	/**
	 * 上传队列中的请求 (UploadLog), one after another
	 */
	void startQuene();
}
