/*
 * Holds the description of one downloadable paper file: download and view links, extension,
 * numeric id, md5 text and size, with no logic beyond getters and setters.
 */
package com.up366.logic.course.logic.detail.homework;

public class UrlPaperDownInfo {
    private String downloadurl;
    private String extname;
    private long fileId;
    private String filemd5;
    /**
     * Stored as an int, so a size above Integer.MAX_VALUE cannot be held here.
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
