// Stand-in for the old (v1) Aliyun OSS Android SDK (not served; not the real library; no name
// collides with the served oss-android-sdk 2.9.5). Settings of a resumable transfer.
package com.alibaba.sdk.android.oss.model;

public class ResumableTaskOption {

    private int autoRetryTime = 2;
    private int threadNum = 1;

    public void setAutoRetryTime(int autoRetryTime) {
        this.autoRetryTime = autoRetryTime;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    public int getAutoRetryTime() {
        return autoRetryTime;
    }
}
