/*
 * Collects what is needed to share one recording as eight String fields, each set on its own.
 * audioFile and fileUrl are independent fields, so setting one does not clear or change the other.
 */
package com.up366.logic.flipbook.logic.speech.model;

/**
 * 分享的配音: the page recorded (book, chapter, page), the record id and score, the student's name,
 * the local audio file and, once uploaded, its url.
 */
public class RecordForShare {
    private String bookId;
    private String chapterId;
    private String pageId;
    private String recordId;
    /**
     * Kept as a String, so a score such as "92.5" is stored exactly as given, with no range check.
     */
    private String recordScore;
    private String userName;
    private String audioFile;
    private String fileUrl;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordScore() {
        return recordScore;
    }

    public void setRecordScore(String recordScore) {
        this.recordScore = recordScore;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public String toString() {
        // Lists every field on one line in declaration order, with nulls printed as "null", for
        // example RecordForShare{bookId=b1, chapterId=c2, pageId=null, ...}; a field added later
        // must be added here by hand.
        return "RecordForShare{bookId=" + bookId + ", chapterId=" + chapterId + ", pageId=" + pageId + ", recordId=" + recordId
                + ", recordScore=" + recordScore + ", userName=" + userName + ", audioFile=" + audioFile + ", fileUrl=" + fileUrl + "}";
    }
}
