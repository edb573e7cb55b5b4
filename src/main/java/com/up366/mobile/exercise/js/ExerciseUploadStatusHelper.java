/*
 * Reports the upload status of every stored homework or task batch upload as one JSON string,
 * keyed by each upload's reference key. It starts with the record currently being written to the
 * database, if any, then walks the raw batch logs. For each log it turns the stored flag into a
 * status of 0 (uploading) or 1 (ended with an error), using a three-minute staleness cut-off. It
 * then adds the byte progress and the percent. The login state is checked on every item and
 * overrides the code and message.
 */
package com.up366.mobile.exercise.js;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.book.helper.BookTaskLogHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.logic.log.model.CommonLog;

import java.util.List;

public class ExerciseUploadStatusHelper {
    public static final int ERR_REPEAT = -701;
    public static final int ERR_INTERRUPT = -702;

    public static String get() {
        final JSONObject response = new JSONObject();
        // This is the staleness cut-off: the current NTP time in seconds minus 180. For example,
        // now = 10000 gives 9820, and an in-progress log whose update time is 9800 is then
        // reported as interrupted.
        long expiredTime = TimeUtils.getCurrentNtpTimeInSecond() - 3 * 60;
        // 待上传或下载、已失败的
        List<CommonLog> list = Auth.cur().logMgr().getRawTaskList(BatchUploadLog.class);
        // 正在向数据库记录上传任务信息的
        if (BookTaskLogHelper.addingUploadTask != null && BookTaskLogHelper.addingUploadTask.getString("testId") != null) {
            // The in-progress record itself is stored under its testId. If a stored log with the
            // same reference key follows, the put in the loop replaces it.
            response.put(BookTaskLogHelper.addingUploadTask.getString("testId"), BookTaskLogHelper.addingUploadTask);
        }
        for (CommonLog log : list) {
            BatchUploadLog taskLog = BatchUploadLog.fromSimple(log);
            // Only BATCH_HOMEWORK and BATCH_TASK logs are reported; logs of any other batch type
            // are skipped.
            if (taskLog.getType() != BatchUploadLog.BATCH_HOMEWORK && taskLog.getType() != BatchUploadLog.BATCH_TASK) {
                continue;
            }
            JSONObject item = new JSONObject();
            int code = log.getErrCode();
            String msg = log.getErrInfo();
            int status = log.getFlag();
            // There is no default case, so flags other than 0, 1, 2 and 4 are passed on unchanged,
            // together with the log's stored code and message.
            switch (status) {
                case 0:
                case 1:
                case 2:
                    if (log.getUpdateTime() < expiredTime) {
                        status = 1;
                        code = ERR_INTERRUPT;
                        msg = "上传任务被强制中断";
                    } else {
                        code = 0;
                        status = 0;
                        msg = "上传中";
                    }
                    break;
                case 4:
                    status = 1;
                    code = log.getErrCode();
                    msg = log.getErrInfo();
                    break;
            }
            // This check runs after the switch, so it overrides the code and message of every item
            // while the computed status stays as it is.
            if (!Auth.isAuth()) {
                code = -23;
                msg = "未登录";
            }
            item.put("code", code);
            item.put("info", msg);
            item.put("status", status);
            item.put("max", taskLog.getTotalFileSize());
            // The live byte count from the log manager is preferred; when it is null, the size
            // already recorded on the log is used.
            Long progress = Auth.cur().logMgr().getUploadSize(log.getGuid());
            item.put("progress", progress == null ? taskLog.getOverFileSize() : progress.intValue());
            item.put("percent", taskLog.getPercent());
            // Two logs with the same reference key collapse into one entry, and the later log
            // wins.
            response.put(taskLog.getRefKey(), item);
        }
        Logger.info("TAG - 2017/12/20 - ExerciseUploadStatusHelper - " + response.toJSONString());
        return response.toJSONString();
    }
}
