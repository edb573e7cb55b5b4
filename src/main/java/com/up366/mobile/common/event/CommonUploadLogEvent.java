/*
 * Event built from a CommonLog that carries the upload state of one log entry. It holds the guid,
 * flag and error details, plus the reference key, type and byte counts taken from a
 * BatchUploadLog. The flag decides which of three states the event is in, and the byte counts give
 * a percentage.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.logic.log.model.CommonLog;

public class CommonUploadLogEvent {

    private final String guid;
    private final int flag;
    private final int errCode;
    private final String errInfo;
    private final String refKey;
    private final int type;
    private final long overFileSize;
    private final long totalFileSize;

    /**
     * Derives the BatchUploadLog from the CommonLog through fromSimple; the other constructor
     * takes one already built.
     */
    public CommonUploadLogEvent(CommonLog log) {
        this.guid = log.getGuid();
        this.flag = log.getFlag();
        this.errCode = log.getErrCode();
        this.errInfo = log.getErrInfo();
        BatchUploadLog batchLog = BatchUploadLog.fromSimple(log);
        this.refKey = batchLog.getRefKey();
        this.type = batchLog.getType();
        this.overFileSize = batchLog.getOverFileSize();
        this.totalFileSize = batchLog.getTotalFileSize();
    }

    public CommonUploadLogEvent(CommonLog log, BatchUploadLog batchLog) {
        this.guid = log.getGuid();
        this.flag = log.getFlag();
        this.errCode = log.getErrCode();
        this.errInfo = log.getErrInfo();
        this.refKey = batchLog.getRefKey();
        this.type = batchLog.getType();
        this.overFileSize = batchLog.getOverFileSize();
        this.totalFileSize = batchLog.getTotalFileSize();
    }

    public int getFlag() {
        return flag;
    }

    // flag 3 = success, 4 = failed
    public boolean isSuccess() {
        return flag == 3;
    }

    /**
     * Any flag other than 3 or 4 counts as progress, so exactly one of the three state checks is
     * true for every flag.
     */
    public boolean isProgressUpdate() {
        return flag != 3 &&
                flag != 4;
    }

    public boolean isFailed() {
        return flag == 4;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public String getRefKey() {
        return refKey;
    }

    public int getPercent() {
        // Returns 0 when the total is zero, which avoids division by zero. Multiplying before
        // dividing keeps precision in long arithmetic, so 512 of 2048 bytes gives 25.
        if (totalFileSize == 0) return 0;
        return (int) (overFileSize * 100 / totalFileSize);
    }

    public int getType() {
        return type;
    }

    public String getGuid() {
        return guid;
    }

    public long getOverFileSize() {
        return overFileSize;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }
}
