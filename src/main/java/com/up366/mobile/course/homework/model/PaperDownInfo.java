/*
 * Holds where and how a paper zip can be fetched, as plain fields with getters and setters and no
 * logic.
 */
package com.up366.mobile.course.homework.model;

/**
 * Download information of a paper zip (paper/zipinfo).
 */
public class PaperDownInfo {
    private long fileId;
    private String downloadUrl;
    /**
     * The checksum and size are held as given; nothing here compares them with a downloaded file.
     */
    private String fileMd5;
    private long fileSize;
    /**
     * A second address kept beside downloadUrl; nothing here chooses between the two.
     */
    private String viewUrl;

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }
}
