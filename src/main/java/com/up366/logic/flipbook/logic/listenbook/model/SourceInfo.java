/*
 * Holds three server values for one resource as plain fields: viewurl, filemd5 as text, and
 * filesize as a long that stays 0 until set. Nothing here checks the MD5 against a file.
 */
package com.up366.logic.flipbook.logic.listenbook.model;

/**
 * 视频资源信息 as the server gives it for a resource id: its url, file MD5 and size.
 */
public class SourceInfo {
    /** 播放/下载地址 */
    private String viewurl;
    private String filemd5;
    private long filesize;

    public String getViewurl() {
        return viewurl;
    }

    public void setViewurl(String viewurl) {
        this.viewurl = viewurl;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }
}
