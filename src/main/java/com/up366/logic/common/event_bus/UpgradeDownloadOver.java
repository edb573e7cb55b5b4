/*
 * Reports whether an app package download succeeded, together with the path of the downloaded
 * file; both are fixed at construction.
 */
package com.up366.logic.common.event_bus;

/**
 * 程序下载完成通知
 */
public class UpgradeDownloadOver {
    /**
     * true 表示下载成功  false 表示下载失败
     */
    private boolean downloadSuccess;
    /**
     * Not checked against downloadSuccess, so a failed download can still carry a path.
     */
    private String apkPath;

    public UpgradeDownloadOver(boolean downloadSuccess, String path){
        this.downloadSuccess = downloadSuccess;
        this.apkPath = path;
    }

    public boolean isDownloadSuccess() {
        return downloadSuccess;
    }

    public String getApkPath() {
        return apkPath;
    }
}
