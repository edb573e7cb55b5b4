/*
 * Carries two values read before a download: the expected MD5 as text, and the size as a long so
 * that sizes over 2 GB still fit.
 */
package com.up366.mobile.common.logic.model;

/**
 * What the file service tells about a file before it is downloaded: its MD5 and size in bytes.
 */
public class FileInfo {
    private String fileMd5;
    private long fileSize;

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
}
