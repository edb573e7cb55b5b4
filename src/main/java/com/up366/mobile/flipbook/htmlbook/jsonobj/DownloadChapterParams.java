/*
 * Takes a snapshot of a DownloadInfo's key, state and percent once, in the constructor. Later
 * changes to that DownloadInfo are not reflected here, so newer progress needs a new instance or
 * the setters before toJSONStr is called again.
 */
package com.up366.mobile.flipbook.htmlbook.jsonobj;

import com.alibaba.fastjson.JSON;
import com.up366.common.download.DownloadInfo;

/**
 * The progress of one chapter download as sent to the book page with EVT_DOWNLOAD_PROGRESS:
 * the chapter id (the download key of a chapter), the download state and the percent done,
 * copied from a DownloadInfo at construction and serialized to JSON through the getters.
 */
public class DownloadChapterParams {

    private String chapterId;
    private int state;
    private int progress;

    /**
     * downloadInfo must not be null, since all three values are read from it here and only here.
     */
    public DownloadChapterParams(DownloadInfo downloadInfo) {
        this.chapterId = downloadInfo.getKey();
        this.state = downloadInfo.getState();
        this.progress = downloadInfo.getDownPercent();
    }

    /**
     * The JSON keys come from the getter names, so renaming a getter changes the output.
     */
    public String toJSONStr() {
        return JSON.toJSONString(this);
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
