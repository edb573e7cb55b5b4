/*
 * Detailed question record in course_question_info, keyed by discussion id and tied to a course,
 * book, chapter and page. String fields start as "" and status starts at 2, so a new object has no
 * null strings until a setter passes one. Image attachments are not a column but a related list
 * that xUtils fills from ImageAttachInfo rows sharing the same discuss_id.
 */
package com.up366.logic.course.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;

import java.util.ArrayList;
import java.util.List;

@Table(name = "course_question_info")
public class CourseQuestionInfo {

    /**
     * Key of the row; it is also the value the attachment relation matches on, so it must be set
     * before attachments can be found.
     */
    @Id(column = "discuss_id")
    private String discussId = "";

    @Column(column = "course_id")
    private String courseId = "";

    @Column(column = "book_id")
    private String bookId = "";

    @Column(column = "chapter_id")
    private String chapterId = "";

    @Column(column = "page_id")
    private String pageId = "";

    /**
     * Finder links by value: this object's discuss_id is matched against the discuss_id column of
     * ImageAttachInfo, so the list is never a column of this table.
     */
    @Finder(valueColumn = "discuss_id", targetColumn = "discuss_id")
    private List<ImageAttachInfo> attachmentUrl = new ArrayList<>();

    @Column(column = "content")
    private String content = "";

    @Column(column = "full_path")
    private String fullPath = "";

    @Column(column = "head_photo")
    private String headPhoto = "";

    /**
     * isCreator, replyNum and viewNum start at 0 and are copied in as given.
     */
    @Column(column = "is_creator")
    private int isCreator;

    @Column(column = "real_name")
    private String realName = "";

    @Column(column = "reply_num")
    private int replyNum;

    /**
     * New objects start with status 2 rather than the int default 0.
     */
    @Column(column = "status")
    private int status = 2;

    @Column(column = "subject")
    private String subject = "";

    @Column(column = "create_time")
    private long createTime;

    @Column(column = "view_num")
    private int viewNum;

    /**
     * askMe is kept as a raw int flag; nothing here turns it into a boolean.
     */
    @Column(column = "ask_me")
    private int askMe;

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getDiscussId() {
        return discussId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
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

    public void setAskMe(int askMe) {
        this.askMe = askMe;
    }

    public int getAskMe() {
        return askMe;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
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

    /**
     * Returns the held list itself, so adding to it changes this object; it starts as an empty
     * ArrayList and is null only if setAttachmentUrl is given null.
     */
    public List<ImageAttachInfo> getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(List<ImageAttachInfo> attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public int getIsCreator() {
        return isCreator;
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
}
