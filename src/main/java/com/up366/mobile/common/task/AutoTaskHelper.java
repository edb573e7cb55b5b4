/*
 * Runs one shared batch of background jobs each time an automatic or manual login succeeds or the
 * network state changes. The batch uploads homework, submits book task logs, starts the log queue
 * and fetches STS info for file upload.
 */
package com.up366.mobile.common.task;

import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.file.alifile.AliFileMgr;
import com.up366.logic.course.logic.detail.homework.HwUploadHelper;
import com.up366.logic.flipbook.logic.gjsbook.booklog.IBookLogMgr;

/**
 * 自动任务类
 * 集中上传，集中触发
 */

public class AutoTaskHelper {

    public static void onAutoLoginSuccess()
    {
        doTask();
    }

    public static void onMenallyLoginSuccess()
    {
        doTask();
    }

    /**
     * 网络状态变化
     */
    public static void onNetWorkChanged()
    {
        doTask();
    }

    /**
     * The four calls start one after another and no result is checked here; the STS fetch passes
     * an empty callback.
     */
    public static void doTask()
    {
        /**
         * 作业逻辑上传
         */
        new HwUploadHelper().uploadToServer();
        /**
         * 图书任务日志上传
         */
        ContextMgr.getService(IBookLogMgr.class).submitBookTasklogV2ToServer();

        /**
         * 日志上传
         */
        ContextMgr.getService(ILogMgr.class).startQuene();

        /**
         * 文件上传sts信息获取
         */
        AliFileMgr.initSTSInfo(new CommonCallBack<>());
    }
}
