/*
 * Persists one course question (a discussion) in the local course_question table through xUtils
 * column annotations, with discuss_id as primary key. It stores course, book and chapter
 * placement, the asker, the latest reply and counts for replies and views, all set and read
 * through plain accessors. Equality and hashing use only discussId, so one question compares equal
 * to every copy reloaded from the table or the network.
 */
package com.up366.mobile.course.question.modle;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "course_question")
public class QuestionInfo {
    /**
     * List filters for all questions, mine, those asking me, and book questions; the values are 0
     * to 3.
     */
    public final static int QUESTION_STATUS_ALL = 0;
    public final static int QUESTION_STATUS_MINE = 1;
    public final static int QUESTION_STATUS_ASKME = 2;
    public final static int QUESTION_STATUS_BOOK = 3;

    /**
     * Solve states for the status field. They reuse 1 and 2 from the filter set above, so the two
     * sets must not be mixed.
     */
    public final static int QUESTION_STATUS_NOSOLVE = 1;
    public final static int QUESTION_STATUS_SOLVE = 2;
    /**
     * isId marks this column as the table's key, so two rows with the same discussId count as the
     * same question.
     */
    @Column(name = "discuss_id", isId = true)
    private String discussId;
    @Column(name = "book_id")
    private String bookId;

    @Column(name = "course_name")
    private String courseName;

    @Column(name = "ask_type")
    private int askType;

    @Column(name = "chapter_id")
    private String chapterId;
    @Column(name = "course_id")
    private String courseId;
    @Column(name = "content")
    private String content;
    @Column(name = "create_time")
    private long createTime;
    @Column(name = "full_path")
    private String fullPath;
    @Column(name = "head_photo")
    private String headPhoto;
    @Column(name = "last_reply_content")
    private String lastReplyContent;
    @Column(name = "last_reply_realname")
    private String lastReplyRealname;
    @Column(name = "real_name")
    private String realName;
    @Column(name = "reply_num")
    private int replyNum;
    @Column(name = "status")
    private int status;
    @Column(name = "subject")
    private String subject;
    @Column(name = "view_num")
    private int viewNum;

    @Column(name = "creator_head_photo")
    private String creatorHeadPhoto;

    /**
     * Stored as an int rather than a boolean, and returned exactly as stored.
     */
    @Column(name = "is_creator")
    private int isCreator;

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
     * Only discussId is compared, so two entries whose other fields differ are still equal. Two
     * entries with null ids are also equal, and instanceof lets subclasses match too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QuestionInfo)) return false;

        QuestionInfo that = (QuestionInfo) o;

        return discussId != null ? discussId.equals(that.discussId) : that.discussId == null;

    }

    /**
     * Uses the same single field as equals, with 0 for a null id, so hash-based collections treat
     * entries with equal ids as one.
     */
    @Override
    public int hashCode() {
        return discussId != null ? discussId.hashCode() : 0;
    }
}
