/*
 * Reports upload progress or completion with done and total sizes and an error text; the int flag
 * picks the state, and getPercent derives a percentage from the two sizes.
 */
package com.up366.mobile.common.event;

/**
 * @ Describe: 跟读相关
 */
public class OralUploadLogEvent {
    private final String errInfo;
    private final long overFileSize;
    private final long totalFileSize;
    private final int flag;

    public OralUploadLogEvent(String errInfo, int flag, long overFileSize, long totalFileSize) {
        this.errInfo = errInfo;
        this.overFileSize = overFileSize;
        this.totalFileSize = totalFileSize;
        this.flag = flag;
    }

    // flag 3: 成功, 4: 失败, 其他: 进度更新
    public boolean isSuccess() {
        return flag == 3;
    }

    public boolean isProgressUpdate() {
        // Any flag other than 3 or 4, such as 0 or 7, counts as a progress update.
        return flag != 3
                && flag != 4;
    }

    public boolean isFailed() {
        return flag == 4;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public int getPercent() {
        // Avoids division by zero when the total is 0.
        if (totalFileSize == 0L) {
            return 0;
        }
        // Multiplies before dividing so integer math keeps precision: 512 of 2048 gives 51200 /
        // 2048 = 25; the result truncates, so 999 of 1000 gives 99.
        return (int) ((overFileSize * 100) / totalFileSize);
    }

    public long getOverFileSize() {
        return overFileSize;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public int getFlag() {
        return flag;
    }
}
