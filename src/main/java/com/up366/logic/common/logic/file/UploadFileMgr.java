/*
 * Works through a queue of pending file uploads one at a time and sends each one to Alibaba OSS.
 * startUploadFile asks the log service for one task and passes it to uploadToServer.
 * uploadToServer refreshes the STS credentials when they have expired, marks the task running and
 * uploads it. On success it updates the batch counters and calls startUploadFile again, so the
 * chain runs until no task is left. The info field holds the batch of the upload in flight and
 * also serves as a busy flag; the finishing paths set it back to null.
 */
package com.up366.logic.common.logic.file;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.UploadEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.common.utils.file.alifile.AliFileMgr;
import com.up366.logic.course.logic.detail.homework.HwUploadInfo;

public class UploadFileMgr extends BaseMgr implements IUploadFileMgr {
    /**
     * Batch record of the upload in progress; while it is non-null, another call is turned away at
     * the busy check in uploadToServer.
     */
    HwUploadInfo info = null;

    public UploadFileMgr(MgrFactory factory) {
        super(factory);
    }

    private void uploadToServer(final UploadFileLog fileLog) {
        // Expired credentials are refreshed first. On success the same log is retried from the
        // top. On failure the batch is posted with event code 5, or a placeholder with homework id
        // Noinfo if the batch is not found, and the task's state is not touched.
        if (AliFileMgr.isHasExpiration()) {
            AliFileMgr.initSTSInfo(new CommonCallBack<String>() {
                @Override
                public void onResult(int code, String result) {
                    if (code == 0) {
                        uploadToServer(fileLog);
                    } else {
                        info = ContextMgr.getService(ILogMgr.class).findById(HwUploadInfo.class, fileLog.getBatch());
                        if (info == null) {
                            info = new HwUploadInfo();
                            info.setHomeworkId("Noinfo");
                        }
                        EventBusUtils.post(new UploadEvent(5, info, ""));
                        info = null;
                        Logger.error("initSTSInfo error : " + result);
                    }
                }
            });
        } else {
            // Only one upload runs at a time: while info is set, this log is marked failed with
            // code -701 and a message saying another upload task is running, and no next task is
            // started from here.
            if (info != null) {
                ContextMgr.getService(ILogMgr.class).updateStatefailed(fileLog.getGuid(), -701, "有正在上传的任务运行");
            } else {
                info = ContextMgr.getService(ILogMgr.class).findById(HwUploadInfo.class, fileLog.getBatch());
                // A log whose local file is gone counts as done: the batch task count drops by
                // one, event 7 is posted when it reaches zero and 6 otherwise, and the queue moves
                // on. Example: a batch with 3 tasks drops to 2 and posts 6.
                if (!FileHelper.isFileExists(fileLog.getLocalPath())) {
                    if (info != null) {
                        info.subTaskCount(1);
                        if (info.getTaskCount() == 0) {
                            EventBusUtils.post(new UploadEvent(7, info, ""));
                        } else {
                            EventBusUtils.post(new UploadEvent(6, info, ""));
                        }
                        ContextMgr.getService(ILogMgr.class).saveOrUpdate(info);
                        info = null;
                    }
                    ContextMgr.getService(ILogMgr.class).updateStateComplate(fileLog.getGuid());
                    startUploadFile();
                    return;
                }
                // The log is marked running before the asynchronous upload starts; the callbacks
                // below set its final state.
                ContextMgr.getService(ILogMgr.class).updateStateRunning(fileLog.getGuid());
                AliFileMgr.uploadFile(fileLog.getLocalPath(), fileLog.getMineType(), new SaveCallback() {
                    // Total size taken from the first progress callback, and -1 until then; on
                    // success it is added to the batch's finished size. Example: the first
                    // progress call reports totalSize 2048, so success adds 2048. Later progress
                    // calls do not change it, and if no progress call came, success adds -1.
                    int remainSize = -1;

                    @Override
                    public void onSuccess(String s) {
                        if (info != null) {
                            info.subTaskCount(1);
                            info.addOverFileSize(remainSize);
                            ContextMgr.getService(ILogMgr.class).saveOrUpdate(info);
                            if (info.getTaskCount() == 0) {
                                EventBusUtils.post(new UploadEvent(7, info, ""));
                            } else {
                                EventBusUtils.post(new UploadEvent(6, info, ""));
                            }
                            info = null;
                        }
                        ContextMgr.getService(ILogMgr.class).updateStateComplate(fileLog.getGuid());
                        // Moves on to the next queued task only after this one is recorded as
                        // complete.
                        startUploadFile();
                    }

                    @Override
                    public void onFailure(String s, OSSException e) {
                        Logger.error("upload File  error " + fileLog.getLocalPath() + "  guid " + fileLog.getGuid(), e);
                        // -999 is stored when the OSS exception carries no response info;
                        // otherwise the HTTP status code is stored. This callback starts no next
                        // task.
                        int code = -999;
                        if (e.getOssRespInfo() != null) {
                            code = e.getOssRespInfo().getStatusCode();
                        }
                        ContextMgr.getService(ILogMgr.class).updateStatefailed(fileLog.getGuid(), code, e.toString());
                        EventBusUtils.post(new UploadEvent(5, info, "" + s));
                        info = null;
                    }

                    @Override
                    public void onProgress(String objectKey, int byteCount, int totalSize) {
                        if (remainSize == -1) {
                            remainSize = totalSize;
                        }
                        // Each progress report posts event 6 with the current batch.
                        EventBusUtils.post(new UploadEvent(6, info, ""));
                    }
                });
            }
        }
    }

    @Override
    public void startUploadFile() {
        // getOneTask supplies a single pending log; null means the queue is empty, and then only a
        // log line is written.
        UploadFileLog fileLog = ContextMgr.getService(ILogMgr.class).getOneTask(UploadFileLog.class);
        if (fileLog == null) {
            Logger.info("附件上传完毕。。。");
        } else {
            uploadToServer(fileLog);
        }

    }
}
