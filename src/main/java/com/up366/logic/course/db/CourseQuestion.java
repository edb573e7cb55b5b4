/*
 * Summary row of a course discussion question, persisted to course_question by xUtils and keyed by
 * its discussion id. It holds the asker's details, reply and view counts, and the latest reply's
 * content and author in the same row. It also carries a viewType that is held only in memory.
 */
package com.up366.logic.course.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "course_question")
public class CourseQuestion {

    /**
     * Transient, so it is never written and reads 0 on rows loaded from the table.
     */
    @Transient
    private int viewType;

    /**
     * String key set by the caller; saving two objects with the same discussId addresses the same
     * row.
     */
    @Id(column = "discuss_id")
    private String discussId;

    @Column(column = "content")
    private String content;

    @Column(column = "full_path")
    private String fullPath;

    /**
     * head_photo and creator_head_photo are separate columns; each setter fills only its own.
     */
    @Column(column = "head_photo")
    private String headPhoto;

    /**
     * Stored as an int flag and returned unchanged; no constant or boolean helper interprets it
     * here.
     */
    @Column(column = "is_creator")
    private int isCreator;

    @Column(column = "creator_head_photo")
    private String creatorHeadPhoto;

    /**
     * replyNum and viewNum are counts copied in as given, not derived from stored
     * CourseQuestionReply rows.
     */
    @Column(column = "reply_num")
    private int replyNum;

    @Column(column = "status")
    private int status;

    @Column(column = "subject")
    private String subject;

    @Column(column = "real_name")
    private String realName;

    @Column(column = "create_time")
    private long createTime;

    @Column(column = "view_num")
    private int viewNum;

    /**
     * The course id is kept as a String here, while BookCourseInfo and CourseStatics use an int,
     * so comparisons across them need a conversion.
     */
    @Column(column = "course_id")
    private String courseId;

    @Column(column = "course_name")
    private String courseName;

    @Column(column = "book_id")
    private String bookId;

    @Column(column = "chapter_id")
    private String chapterId;

    /**
     * askType is stored as a raw int with no constants defined in this class.
     */
    @Column(column = "ask_type")
    private int askType;

    /**
     * The latest reply's text and author name are stored copies and change only when these setters
     * are called, not when a reply row is added.
     */
    @Column(column = "last_reply_content")
    private String lastReplyContent;

    @Column(column = "last_reply_realname")
    private String lastReplyRealname;

    /**
     * Changing the id points a later save at a different row rather than renaming this one.
     */
    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getDiscussId() {
        return discussId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorHeadPhoto() {
        return creatorHeadPhoto;
    }

    public void setCreatorHeadPhoto(String creatorHeadPhoto) {
        this.creatorHeadPhoto = creatorHeadPhoto;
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

    public int getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public void setAskType(int askType) {
        this.askType = askType;
    }

    public int getAskType() {
        return askType;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setLastReplyContent(String lastReplyContent) {
        this.lastReplyContent = lastReplyContent;
    }

    public String getLastReplyContent() {
        return lastReplyContent;
    }

    public void setLastReplyRealname(String lastReplyRealname) {
        this.lastReplyRealname = lastReplyRealname;
    }

    public String getLastReplyRealname() {
        return lastReplyRealname;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealName() {
        return realName;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    /**
     * Defaults to 0 until set; it doesn't survive a round trip through the table.
     */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
