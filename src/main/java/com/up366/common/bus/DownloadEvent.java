/*
 * Wraps a DownloadInfo reference so it can be posted on the event bus; DownloadMgrA's refreshState
 * creates one for each state report.
 */
package com.up366.common.bus;

import com.up366.common.download.DownloadInfo;

public class DownloadEvent {
    private DownloadInfo downloadInfo;
    public DownloadEvent(DownloadInfo downloadInfo){
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo(){
        return downloadInfo;
    }
    public void setDownloadInfo(DownloadInfo downloadInfo){
        this.downloadInfo = downloadInfo;
    }
}
