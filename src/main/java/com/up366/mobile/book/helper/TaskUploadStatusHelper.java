/*
 * Builds a JSON object, keyed by task id, that reports the state of batch upload tasks. A task
 * still being added, held in BookTaskLogHelper, is put first; then every logged upload task of
 * type 1 gets an entry, replacing the earlier one if its id repeats. Each entry's code, info and
 * status come from the log flag, the age of the log and the login state.
 */
package com.up366.mobile.book.helper;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.logic.log.model.CommonLog;

import java.util.List;

public class TaskUploadStatusHelper {
    public static final int ERR_REPEAT = -701;
    public static final int ERR_INTERRUPT = -702;

    public static String get() {
        JSONObject ret = new JSONObject();
        // 上传任务3分钟没有更新,认为已被中断
        final long overtime = TimeUtils.getCurrentNtpTimeInSecond() - 180l;
        List<CommonLog> logs = Auth.cur().logMgr().
                getRawTaskList(BatchUploadLog.class);

        // 正在添加的上传任务
        if(BookTaskLogHelper.addingUploadTask != null &&
                BookTaskLogHelper.addingUploadTask.getString("taskId") != null) {
            JSONObject obj = BookTaskLogHelper.addingUploadTask;
            ret.put(obj.getString("taskId"), BookTaskLogHelper.addingUploadTask);
        }

        for (CommonLog log : logs) {
            // 只处理上传任务
            BatchUploadLog batchLog = BatchUploadLog.fromSimple(log);
            if (batchLog.getType() != 1) {
                continue;
            }
            JSONObject taskStatus = new JSONObject();
            int code = log.getErrCode();
            String info = log.getErrInfo();
            int flag = log.getFlag();
            int status = 1;
            // Flag 4 keeps the stored code and info with status 1; any flag other than 0 to 2 and
            // 4 becomes the status itself.
            switch (flag) {
                case 4:
                    break;
                case 0:
                case 1:
                case 2:
                    if (log.getUpdateTime() < overtime) {
                        code = ERR_INTERRUPT;
                        info = "上传任务被强制中断";

                    } else {
                        code = 0;
                        status = 0;
                        info = "上传中";
                    }
                    break;
                default:
                    status = flag;
            }
            // 未登录,反馈认证
            if (!Auth.isAuth()) {
                code = -23;
                info = "未登录";
            }

            taskStatus.put("taskId", batchLog.getRefKey());
            taskStatus.put("code", code);
            taskStatus.put("info", info);
            taskStatus.put("status", status);
            taskStatus.put("max", batchLog.getTotalFileSize());
            Long progress = Auth.cur().logMgr().getUploadSize(log.getGuid());
            // Progress prefers the live upload size the log manager reports for this log, and
            // falls back to the size stored in the batch log.
            taskStatus.put("progress", Long.valueOf(null == progress ? batchLog.getOverFileSize() : progress.intValue()));
            taskStatus.put("percent", batchLog.getPercent());
            ret.put(batchLog.getRefKey(), taskStatus);
        }
        Logger.info("TAG - 2017/12/20 - TaskUploadStatusHelper - " + ret.toJSONString());
        return ret.toJSONString();
    }

}
