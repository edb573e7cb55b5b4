/*
 * Holds one course question as plain int and String fields, each with a getter and setter.
 * getCourseQuestion copies all fifteen fields into a new CourseQuestion, turning the createTime
 * text into a Long on the way.
 */
package com.up366.logic.course.logic.detail.question;

import com.up366.logic.course.db.CourseQuestion;

/**
 * Shape of one question in the web response. getCourseQuestion maps it onto the CourseQuestion
 * database row.
 */
public class UrlCourseQuestion {

    /**
     * 提问类别
     */
    private int askType;

    /**
     * 课程ID
     */
    private String courseId;

    /**
     * 课程名称
     */
    private String courseName;

    /**
     * 创建时间 格式为时间戳
     */
    private String createTime;

    /**
     * 讨论ID
     */
    private String discussId;

    /**
     * 附件地址
     */
    private String fullPath;

    /**
     * 提问人头像
     */
    private String headPhoto;

    /**
     * 是不是创建者
     */
    private int isCreator;

    /**
     * 最后回复内容
     */
    private String lastReplyContent;

    /**
     * 最后回复人姓名
     */
    private String lastReplyRealname;

    /**
     * 提问人姓名
     */
    private String realName;

    /**
     * 回复人数
     */
    private int replyNum;

    /**
     * 提问状态 2为已解决
     */
    private int status;

    /**
     * 讨论主题
     */
    private String subject;

    /**
     * 围观人数
     */
    private int viewNum;

    /**
     * Builds a new row from every field; isCreator is copied too.
     */
    public CourseQuestion getCourseQuestion() {
        // Each call builds a separate CourseQuestion, so two calls give two distinct row objects
        // filled from the same current field values.
        CourseQuestion info = new CourseQuestion();
        // Int fields that were never set are passed on as 0, their Java default, and unset String
        // fields are passed on as null.
        info.setAskType(askType);
        info.setCourseId(courseId);
        info.setCourseName(courseName);
        // createTime must be a numeric string. Null or non-numeric text throws
        // NumberFormatException and stops the parse of the whole page.
        info.setCreateTime(Long.valueOf(createTime));
        // discussId is copied as is, with no check for null or empty text.
        info.setDiscussId(discussId);
        info.setFullPath(fullPath);
        info.setHeadPhoto(headPhoto);
        info.setLastReplyContent(lastReplyContent);
        info.setLastReplyRealname(lastReplyRealname);
        info.setRealName(realName);
        info.setReplyNum(replyNum);
        // status is copied as a raw int; any number, known or not, passes through.
        info.setStatus(status);
        info.setSubject(subject);
        info.setViewNum(viewNum);
        // isCreator goes through the same direct copy as the other int fields.
        info.setIsCreator(isCreator);
        return info;
    }

    /**
     * Returns the raw int stored by setIsCreator, or 0 if it was never set.
     */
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

    /**
     * Stores the text without checking it. Parsing waits until getCourseQuestion, so a bad value
     * fails there and not here.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the stored text unchanged, never the parsed Long.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getDiscussId() {
        return discussId;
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

    /**
     * Any int is accepted, negative values included, and it reaches the row as given.
     */
    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    /**
     * No range is enforced here, so the meaning of each status value rests with the code that
     * reads the row.
     */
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

    /**
     * Like replyNum, this count is stored unchecked and copied to the row by getCourseQuestion.
     */
    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    /**
     * Returns 0 until setViewNum has been called.
     */
    public int getViewNum() {
        return viewNum;
    }

}
