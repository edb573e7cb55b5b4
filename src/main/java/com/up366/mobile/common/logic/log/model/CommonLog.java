/*
 * Stores one queued upload task as a row of table common_log keyed by guid, with a plain getter
 * and setter for every column. Besides the task text and its class name, a row keeps the run
 * state, the add and update times, the last error as a code and a text, and a growing error
 * history. appendErrCodeInfo builds that history one line at a time.
 */
package com.up366.mobile.common.logic.log.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One row of the upload queue: the task (a BatchUploadLog, as JSON in info) with its state.
 * flag: 0 new, 1 waiting, 2 running, 3 done, 4 failed; try_count counts the runs; the error of
 * each failed run is appended to err_history.
 */
@Table(name = "common_log")
public class CommonLog {
    @Column(name = "guid", isId = true)
    private String guid;
    @Column(name = "type")
    private int type;
    @Column(name = "class_name")
    private String className;
    @Column(name = "info")
    private String info;
    @Column(name = "flag")
    private int flag;
    @Column(name = "try_count")
    private int tryCount;
    @Column(name = "add_time")
    private int addTime;
    @Column(name = "update_time")
    private int updateTime;
    @Column(name = "err_code")
    private int errCode;
    @Column(name = "err_info")
    private String errInfo;
    @Column(name = "err_history")
    private String errHistory;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getErrHistory() {
        return errHistory;
    }

    public void setErrHistory(String errHistory) {
        this.errHistory = errHistory;
    }

    /**
     * Adds one line "updateTime code info" to the error history.
     */
    public void appendErrCodeInfo(int errCode, String errInfo) {
        // The stamp is the current updateTime field, not the time of the call, so set updateTime
        // before appending. The method changes only errHistory and leaves the errCode and errInfo
        // fields as they are. Example: updateTime 120, code 5 and info "timeout" give "120 5
        // timeout".
        String line = updateTime + " " + errCode + " " + errInfo;
        // A null or empty history takes the line as it is, so the history never starts with a
        // blank line. Otherwise the line goes after a newline; e.g. a second failure at 180 with
        // code 7 and info "busy" adds "\n180 7 busy".
        errHistory = errHistory == null || errHistory.isEmpty() ? line : errHistory + "\n" + line;
    }
}
