/*
 * Extends the media path and key with an attachment's extension, title, size and src.
 */
package com.up366.logic.homework.logic.engine.media.attachment;

import com.up366.logic.homework.logic.engine.media.base.BaseMediaData;

/**
 * 题目附件: file extension, title and size as given in the img tag, and its src.
 */
public class Attachment extends BaseMediaData {
    private String fileExt;
    private String fileTitle;
    /**
     * The size is kept as text, so it is never parsed or checked as a number here.
     */
    private String fileSize;
    /**
     * Kept apart from the inherited path; this class does not keep the two in step.
     */
    private String src;

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
