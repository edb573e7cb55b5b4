/*
 * Holds one chapter-progress record from a web reply and turns it into a CourseBookProgress.
 * getCourseBookProgress copies all ten fields unchanged, including courseId. This record carries
 * the course id itself, whereas UrlCourseBook takes it from the caller of its conversion.
 */
package com.up366.ismart.course.logic.detail.book.urlmodel;

import com.up366.ismart.course.db.CourseBookProgress;

public class UrlCourseBookProgress {
    private String bookId;
    private String chapterId;
    private String chapterName;
    private int bookType;
    private int courseId;
    /**
     * isOpen, level and status are plain ints passed through as received; nothing here checks
     * their range.
     */
    private int isOpen;
    private int level;
    /**
     * parentId and pkid are copied verbatim beside chapterId; this class resolves no links between
     * records.
     */
    private String parentId;
    private String pkid;
    private int status;

    /**
     * Makes a new CourseBookProgress on every call with no checks or defaults, so unset strings
     * arrive as null and unset ints as 0. Two calls yield two separate objects with equal values.
     */
    public CourseBookProgress getCourseBookProgress() {
        CourseBookProgress courseBookProgress = new CourseBookProgress();
        courseBookProgress.setBookId(bookId);
        courseBookProgress.setChapterId(chapterId);
        courseBookProgress.setChapterName(chapterName);
        courseBookProgress.setBookType(bookType);
        courseBookProgress.setCourseId(courseId);
        courseBookProgress.setIsOpen(isOpen);
        courseBookProgress.setLevel(level);
        courseBookProgress.setParentId(parentId);
        courseBookProgress.setPkid(pkid);
        courseBookProgress.setStatus(status);
        return courseBookProgress;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getPkid() {
        return pkid;
    }

    /**
     * Accepts any int, and getCourseBookProgress passes it on unchanged.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
