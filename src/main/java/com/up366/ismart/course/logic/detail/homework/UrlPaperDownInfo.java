/*
 * Holds the download details for the paper version of a homework, which
 * ICourseHomeMgr.getDownInfoByPaperId delivers to its CommonCallBack. These are the download and
 * view addresses plus the file's extension, id, filemd5 string and size.
 */
package com.up366.ismart.course.logic.detail.homework;

/**
 * 纸质版获取下载地址
 */
public class UrlPaperDownInfo {

    private String downloadurl;
    private String extname;
    private long fileId;
    private String filemd5;
    /**
     * Stored as an int, so the largest size it can hold is 2147483647, while fileId uses a long.
     */
    private int filesize;
    private String viewurl;

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setExtname(String extname) {
        this.extname = extname;
    }

    public String getExtname() {
        return extname;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setViewurl(String viewurl) {
        this.viewurl = viewurl;
    }

    public String getViewurl() {
        return viewurl;
    }
}
