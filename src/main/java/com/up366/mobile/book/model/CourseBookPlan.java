/*
 * Records one course's schedule for one book chapter as a row of course_book_plan, keyed by a guid
 * built from the chapter and course ids. The parser copies its begin and end times and its publish
 * state into the JSON for the matching catalog node. A closed plan drops that node from the output
 * entirely.
 */
package com.up366.mobile.book.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 课本章排课计划表
 */
@Table(name = "course_book_plan")
public class CourseBookPlan{
    @Column(name = "course_id")
    private int courseId;
    @Column(name = "chapter_id")
    private String chapterId;
    @Column(name = "book_id")
    private String bookId;
    /**
     * Kept as longs and passed through unchanged into the child's beginTime and endTime.
     */
    @Column(name = "begin_time")
    private long beginTime;
    @Column(name = "end_time")
    private long endTime;
    @Column(name = "publish_type")
    private int publishType;
    @Column(name = "is_published")
    private int isPublished;
    @Column(name = "is_close")
    private int isClose;
    @Column(name = "is_lock")
    private int isLock;
    /**
     * Primary key. It stays null until initGuid or setGuid is called, so one of them must run
     * before the row is saved.
     */
    @Column(name = "guid", isId = true)
    private String guid;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    /**
     * Like isClose below, this counts only 1 as true; 0 and any other value read as false.
     */
    public boolean isLock() {
        return isLock == 1;
    }

    public boolean isClose() {
        return isClose == 1;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void initGuid() {
        // The course id follows the last "_", so chapter "12" with course 3 ("12_3") and chapter
        // "1" with course 23 ("1_23") keep apart. Call this only after chapterId and courseId are
        // set.
        this.guid = this.chapterId + "_" + this.courseId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public int getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(int isPublished) {
        this.isPublished = isPublished;
    }
}
