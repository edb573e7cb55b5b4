/*
 * Holds a progress-entry record as six string fields, each with a plain getter and setter that
 * perform no checks, so every field stays null until set.
 */
package com.up366.ismart.course.logic.detail.book.urlmodel;

public class LogProgressEnter {

    String guid;
    String bookId;
    String chapterId;
    /**
     * Book type is a String here, whereas UrlCourseBook and UrlCourseBookProgress keep it as an
     * int.
     */
    String bookType;
    String pageId;
    /**
     * Update time is a String here, whereas UrlCourseBook keeps its update time as a long.
     */
    String updateTime;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getBookType() {
        return bookType;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
