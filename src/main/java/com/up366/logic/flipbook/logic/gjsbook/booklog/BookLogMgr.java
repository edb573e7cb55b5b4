/*
 * Records a finished book task. The local task-score row is updated for every user, but only a
 * logged-in student's log is also queued in the log service, kept as history, written to
 * answers.bin and uploaded. Uploads drain the queue one entry per request: a success marks the
 * entry complete and calls submit again for the next one, while a failure marks it failed and ends
 * that chain.
 */
package com.up366.logic.flipbook.logic.gjsbook.booklog;

import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.logic.common.config.Constants;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.db.BookTaskLogHistory;
import com.up366.logic.flipbook.db.BookTaskLogV2;
import com.up366.logic.flipbook.logic.gjsbook.model.BookTaskWeight;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;

import java.io.File;
import java.util.Map;

public class BookLogMgr extends BaseMgr implements IBookLogMgr {


	public BookLogMgr(MgrFactory mgrFactory) {
		super(mgrFactory);
	}

	/**
	 * 添加作业记录到数据库
	 * 
	 * @param log
	 */
	public void addBookTaskLog(BookTaskLogV2 log) {
		// 必须登录 未登录直接返回
		updateTaskScoreFinished(log);
		// Upload, history and the answers file are written only for a logged-in student user; any
		// other user gets the local score update alone.
		if (!AuthInfo.isAuth()) {
			Logger.warn("未登录 submitTask(String taskId, String taskNo, float score)");
		} else if (ContextMgr.getService(IAuthMgr.class).getUserInfo().getUtype() != Constants.USER_TYPE_STUDENT) {
			// 老师不提交作业数据
			Logger.info("not student type ...");
		} else {
			// Queued first so the submit call below has something to send; it takes whichever
			// pending entry the log service returns, which is not necessarily this one.
			ILogMgr log_mgr = ContextMgr.getService(ILogMgr.class);
			log_mgr.saveOneTask(log.getGuid(), log);
			submitBookTasklogV2ToServer();
			// 保存到历史答案中
			BookTaskLogHistory logHistory = new BookTaskLogHistory(log);
			saveOrUpdate(logHistory);
			// 保存到硬盘中
			byte[] logdata = logHistory.getLogData();
			String fileName = FileHelper.getAppRootPath() + File.separator + "answers.bin";
			FileHelper.saveBinaryFileRecord(fileName, logdata);
		}
	}

	/**
	 * The -1.0f weight is stored only when no row exists yet for this task id; an existing row has
	 * just is_finished, score and update_time rewritten and keeps its stored weight.
	 */
	private void updateTaskScoreFinished(BookTaskLogV2 log) {
		BookTaskWeight bookTaskWeight = new BookTaskWeight();
		bookTaskWeight.setId(log.getTaskId());
		bookTaskWeight.setScore(log.getScore());
		bookTaskWeight.setUpdateTime(log.getStudyDate());
		bookTaskWeight.setBookId(log.getBookId());
		bookTaskWeight.setWeight(-1.0f);
		bookTaskWeight.setIsFinished(BookTaskWeight.TASK_FINISH);
		// 可能会有新任务的计分产生, 当前数据中没有的, 要保存为新的
		BookTaskWeight old_bookTaskWeight = findById(BookTaskWeight.class, log.getTaskId());
		if (old_bookTaskWeight != null) {
			update(bookTaskWeight, "is_finished", "score", "update_time");
		} else {
			saveOrUpdate(bookTaskWeight);
		}
	}


	/**
	 * 获取一条任务记录, 并上传到服务器
	 */
	public void submitBookTasklogV2ToServer() {
		final ILogMgr logMgr = ContextMgr.getService(ILogMgr.class);
		final BookTaskLogV2 log = (BookTaskLogV2) logMgr.getOneTask(BookTaskLogV2.class);
		if (log == null) {
			Logger.debug("submit addTasksScores task run over ...");
		} else {
			// Marked running before sending; the callbacks then move the same guid to complete or
			// failed.
			logMgr.updateStateRunning(log.getGuid());
			HttpMgrV10.postString("addTasksScores", new RequestCommon<String>() {

				// Both initializers run when the request object is built, before postString sends
				// it; ut is computed from this exact bracketed string, so the two must change
				// together.
				String tasksJson = "[" + log.getAnswers() + "]";
				String ut = StringUtils.getUt(tasksJson, 11);

				@Override
				public void initPostParams(Map<String, String> params) {
					params.put("tasksJson", tasksJson);
					params.put("ut", this.ut);
				}

				@Override
				public String hanleResponse(ErrInfo err, String resp) {
					Logger.debug("submit addTasksScores log result:" + resp);
					logMgr.updateStateComplate(log.getGuid());
					Logger.debug("submitTaskProgresslogNewToServer success guid : " + log.getGuid());
					// The chain ends when getOneTask returns null.
					BookLogMgr.this.submitBookTasklogV2ToServer();
					return null;
				}

				@Override
				public void onErrorResponse(ErrInfo err) {
					logMgr.updateStatefailed(log.getGuid(), err.getCode(), err.getInfo());
					Logger.warn("submit addTasksScores log error  code: " + err.getCode() + " - " + err.toString());
				}
			});
		}

	}
}
