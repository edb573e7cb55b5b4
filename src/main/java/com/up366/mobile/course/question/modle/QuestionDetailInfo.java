/*
 * Holds the server's detail for one Q&A question: its text, its asker, its counters, an optional
 * textbook location and attached images. All members are plain fields with getters and setters, so
 * every value is kept exactly as set, with no checks or defaults beyond Java's own.
 */
package com.up366.mobile.course.question.modle;

import java.util.List;

/**
 * Detail of one question of the course Q&A (question detail request).
 */
public class QuestionDetailInfo {
    /**
     * String id of the question, like the discussId string that QueShowActivity uses as its key.
     */
    private String discussId;
    private String subject;
    private String content;
    private String realName;
    private String headPhoto;
    /**
     * Kept as a long; no unit or time zone is fixed here.
     */
    private long createTime;
    // 1 not solved, 2 solved
    private int status;
    // 1 when the current user asked it
    private int isCreator;
    /**
     * Counters held as given; nothing here increments them.
     */
    private int replyNum;
    private int viewNum;
    /**
     * Book, chapter and page ids are strings, like the ones QuestionPublishActivity sends for
     * COURSE_FLAG; fullPath is kept beside them as a plain string.
     */
    private String bookId;
    private String chapterId;
    private String pageId;
    private String fullPath;
    /**
     * A list despite the field name; it stays null until set, and the getter returns the list
     * itself, not a copy.
     */
    private List<ImageAttachInfo> attachmentUrl;

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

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

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public List<ImageAttachInfo> getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(List<ImageAttachInfo> attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }
}
