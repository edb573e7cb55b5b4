/*
 * Holds one progress entry as six string values: user guid, book, chapter, book type, page and
 * update time, each with a plain getter and setter.
 */
package com.up366.logic.course.logic.detail.book.urlmodel;

public class LogProgressEnter {

    /**
     * Fields are package-private, so classes in this package can read or write them without the
     * accessors; updateTime is a String here, unlike the long in UrlCourseBook.
     */
    String guid;
    String bookId;
    String chapterId;
    String bookType;
    String pageId;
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
