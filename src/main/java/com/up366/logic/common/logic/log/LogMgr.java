/*
 * Persists queued task objects as JSON rows in the common_log table and hands them out one at a
 * time. saveOneTask and updateOneTask write rows, getOneTask picks the due row with the fewest
 * tries and marks it waiting, and updateStateRunning, updateStateComplate and updateStatefailed
 * move it on. A caller is expected to go in that order: take a task, mark it running, then
 * complete or fail it by its guid. addToQuene stores an UploadLog and calls startQuene, which
 * posts one request through HttpMgrV10 and, on success, deletes the row and calls itself for the
 * next one.
 */
package com.up366.logic.common.logic.log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.event_bus.LogUploadEvent;
import com.up366.logic.common.logic.log.model.CommonLog;
import com.up366.logic.common.logic.log.model.UploadLog;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上传任务队列 (table common_log). A task is due when it is new (flag 0), failed (flag 4), or was
 * handed out or started more than 60 s ago without finishing (flag 1 or 2); tasks tried 100 times
 * or more are no longer handed out. A completed task is removed.
 */
public class LogMgr extends BaseMgr implements ILogMgr {
	/**
	 * Values of the flag column; getDueTasks compares against them, so changing a number changes
	 * which stored rows count as due.
	 */
	private static final int FLAG_NEW = 0;
	private static final int FLAG_WAIT = 1;
	private static final int FLAG_RUNNING = 2;
	private static final int FLAG_COMPLETE = 3;
	private static final int FLAG_FAILED = 4;
	/** 任务被中断的超时时间(秒) */
	private static final int TIME_OUT = 60;
	/**
	 * try_count is raised in updateStateRunning, so a task started 100 times stays in the table
	 * but getDueTasks skips it; getTasksNum and getRawTaskList still include it.
	 */
	private static final int MAX_TRY_COUNT = 100;

	/** An UploadLog request is in flight; startQuene sends one at a time. */
	private boolean uploading = false;

	public LogMgr(MgrFactory factory) {
		super(factory);
	}

	@Override
	public void saveOneTask(String guid, Object log) {
		// A second save with the same guid keeps the first row unchanged; use updateOneTask to
		// replace the content.
		if (findById(CommonLog.class, guid) != null) {
			Logger.warn("guid : " + guid + " is duplicate ...");
			return;
		}
		int now = TimeUtils.getCurrentTimeInSeconds();
		CommonLog commonLog = new CommonLog();
		commonLog.setGuid(guid);
		// The simple class name is the queue key that getDueTasks filters on, so two classes with
		// the same simple name in different packages share one queue.
		commonLog.setClassName(log.getClass().getSimpleName());
		commonLog.setInfo(JSON.toJSONString(log));
		commonLog.setFlag(FLAG_NEW);
		commonLog.setAddTime(now);
		commonLog.setUpdateTime(now);
		saveOrUpdate(commonLog);
	}

	@Override
	public void updateOneTask(String guid, Object log) {
		CommonLog commonLog = findById(CommonLog.class, guid);
		if (commonLog == null) {
			Logger.warn("updateOneTask guid : " + guid + " not found");
			return;
		}
		// Only info and update_time are written, so flag and try_count stay as they are; the new
		// update_time also restarts the 60 s timeout of a waiting or running task.
		commonLog.setInfo(JSON.toJSONString(log));
		commonLog.setUpdateTime(TimeUtils.getCurrentTimeInSeconds());
		update(commonLog, "info", "update_time");
	}

	@Override
	public synchronized <T> T getOneTask(Class<T> clazz) {
		List<CommonLog> logs = getDueTasks(clazz);
		if (logs.size() == 0) {
			return null;
		}
		CommonLog log = logs.get(0);
		// Marking it waiting refreshes update_time, so it is not handed out again within 60 s.
		log.setFlag(FLAG_WAIT);
		log.setUpdateTime(TimeUtils.getCurrentTimeInSeconds());
		update(log, "flag", "update_time");
		// The result is a new object parsed from the stored JSON; the caller must pass its guid
		// back to the updateState methods.
		return JSON.parseObject(log.getInfo(), clazz);
	}

	/**
	 * The due tasks of this class, fewest tries first.
	 */
	private List<CommonLog> getDueTasks(Class<?> clazz) {
		List<CommonLog> due = new ArrayList<CommonLog>();
		// orderBy try_count sorts ascending, so tasks that failed least often come first.
		List<CommonLog> logs = findAll(Selector.from(CommonLog.class)
				.where("class_name", "=", clazz.getSimpleName()).orderBy("try_count"));
		if (logs == null) {
			return due;
		}
		// Example: at 1000 s timeOut is 940; a running task last updated at 939 is due again, one
		// updated at 940 is not, because the test is strict.
		int timeOut = TimeUtils.getCurrentTimeInSeconds() - TIME_OUT;
		for (CommonLog log : logs) {
			if (log.getTryCount() >= MAX_TRY_COUNT) {
				continue;
			}
			int flag = log.getFlag();
			if (flag == FLAG_NEW || flag == FLAG_FAILED
					|| ((flag == FLAG_WAIT || flag == FLAG_RUNNING) && log.getUpdateTime() < timeOut)) {
				due.add(log);
			}
		}
		return due;
	}

	@Override
	public List<CommonLog> getRawTaskList(Class<?> clazz) {
		// Returns every row of the class whatever its flag or try count, and an empty list rather
		// than null.
		List<CommonLog> logs = findAll(Selector.from(CommonLog.class)
				.where("class_name", "=", clazz.getSimpleName()).orderBy("try_count"));
		return logs == null ? new ArrayList<CommonLog>() : logs;
	}

	@Override
	public void updateStateRunning(String guid) {
		CommonLog log = findById(CommonLog.class, guid);
		if (log == null) {
			return;
		}
		// The try is counted when the task starts, not when it fails, so a task handed out but
		// never started does not use up a try.
		log.setTryCount(log.getTryCount() + 1);
		log.setFlag(FLAG_RUNNING);
		log.setUpdateTime(TimeUtils.getCurrentTimeInSeconds());
		update(log, "flag", "try_count", "update_time");
	}

	@Override
	public void updateStateComplate(String guid) {
		// Completion deletes the row instead of setting a flag; an unknown guid changes nothing.
		deleteById(CommonLog.class, guid);
	}

	@Override
	public void updateStatefailed(String guid, int errCode, String errInfo) {
		CommonLog log = findById(CommonLog.class, guid);
		if (log == null) {
			return;
		}
		// A failed task is due again at the next getOneTask, with no waiting time; errCode and
		// errInfo keep only the latest failure.
		log.setFlag(FLAG_FAILED);
		log.setErrCode(errCode);
		log.setErrInfo(errInfo);
		log.setUpdateTime(TimeUtils.getCurrentTimeInSeconds());
		update(log, "flag", "err_code", "err_info", "update_time");
	}

	@Override
	public int getTasksNum() {
		// Counts rows of every class and flag, including tasks past the try limit.
		return count(Selector.from(CommonLog.class));
	}

	@Override
	public void addToQuene(UploadLog log) {
		saveOneTask(log.getGuid(), log);
		// The event is posted after the save, so a listener that reads getTasksNum sees the new
		// task.
		EventBusUtils.post(new LogUploadEvent(0));
		startQuene();
	}

	@Override
	public void startQuene() {
		// Check and set are done under the lock, so only one caller goes on to send; the others
		// return at once.
		synchronized (this) {
			if (uploading) {
				return;
			}
			uploading = true;
		}
		final UploadLog log = getOneTask(UploadLog.class);
		if (log == null) {
			// Cleared when nothing is due, so the next addToQuene or startQuene can start sending
			// again.
			uploading = false;
			Logger.debug("startQuene upload task run over ...");
			return;
		}
		// Marked running before the request so try_count rises even if the request never returns.
		updateStateRunning(log.getGuid());
		HttpMgrV10.postString(log.getConfigUrl(), new RequestCommon<String>() {
			@Override
			public void initParams(Map<String, String> params) {
				putAll(params, log.getParams());
			}

			@Override
			public void initPostParams(Map<String, String> postParams) {
				putAll(postParams, log.getPostParams());
			}

			@Override
			public String hanleResponse(ErrInfo errInfo, String response) {
				// A handled response removes the task; the response text is passed on unchanged.
				updateStateComplate(log.getGuid());
				return response;
			}

			@Override
			public void onResponse(ErrInfo errInfo, String response) {
				// The flag must be cleared before the recursive call, or startQuene would return
				// at once; the chain ends when getOneTask returns null.
				uploading = false;
				EventBusUtils.post(new LogUploadEvent(0));
				startQuene();
			}

			@Override
			public void onErrorResponse(ErrInfo errInfo) {
				// After an error the task stays failed and no new startQuene is made, so sending
				// rests until the next addToQuene or startQuene call; the event carries -1 instead
				// of 0.
				super.onErrorResponse(errInfo);
				updateStatefailed(log.getGuid(), errInfo.getCode(), errInfo.getInfo());
				uploading = false;
				EventBusUtils.post(new LogUploadEvent(-1));
			}
		});
	}

	/**
	 * Puts the entries of the stored JSON object (as UploadLog keeps them) into the map.
	 */
	private static void putAll(Map<String, String> map, String json) {
		// A null string or one that parses to null leaves the map unchanged.
		if (json == null) {
			return;
		}
		Map<String, Object> stored = JSON.parseObject(json);
		if (stored == null) {
			return;
		}
		for (Map.Entry<String, Object> e : stored.entrySet()) {
			// Values become their text through String.valueOf, e.g. the number 3 becomes "3"; a
			// null value is put as null.
			map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
		}
	}
}
