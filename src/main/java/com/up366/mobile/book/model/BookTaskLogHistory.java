/*
 * Archive row in book_task_log_history, keyed by guid, holding a BookTaskLogV2 or a BatchUploadLog
 * serialized to JSON with fastjson and gzip-compressed through ZipStringUtils. If compression
 * throws, the uncompressed JSON bytes are stored instead, so readers of logData must accept both
 * forms. insertTime is the device clock at construction, not NTP time.
 */
package com.up366.mobile.book.model;

import com.alibaba.fastjson.JSON;
import com.up366.common.ZipStringUtils;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 日志记录，BookTaskLogV2 或 BatchUploadLog 对象压缩后保存
 */
@Table(name = "book_task_log_history")
public class BookTaskLogHistory {
    @Column(name = "guid", isId = true)
    private String guid;
    @Column(name = "task_id")
    private String taskId;
    @Column(name = "insert_time")
    private long insertTime;    // 创建记录的时间
    @Column(name = "log_data")
    private byte[] logData;

    public BookTaskLogHistory(){
    }

    public BookTaskLogHistory(BookTaskLogV2 taskLog){
        guid = taskLog.getGuid();
        taskId = taskLog.getTaskId();
        insertTime = System.currentTimeMillis();
        try {
            // 压缩保存日志，失败时保存未压缩数据
            logData = ZipStringUtils.gzip(JSON.toJSONString(taskLog).getBytes());
        } catch (Exception e) {
            // String.getBytes() without a charset uses the platform default encoding, both here
            // and in the compressed path.
            logData = JSON.toJSONString(taskLog).getBytes();
        }
    }

    public BookTaskLogHistory(BatchUploadLog logData){
        this.guid = logData.getGuid();
        // Batch logs have no task of their own, so they all share this fixed task id, which tells
        // them apart from per-task logs.
        this.taskId = "batch_upload_log";
        this.insertTime = System.currentTimeMillis();
        try {
            this.logData = ZipStringUtils.gzip(JSON.toJSONString(logData).getBytes());
        }catch (Exception e) {
            this.logData = JSON.toJSONString(logData).getBytes();
        }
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
