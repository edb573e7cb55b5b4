/*
 * Carries one discussion question between parsing and storage: values arrive through the setters
 * and leave through getCourseQuestionInfo, which builds a separate CourseQuestionInfo from the
 * current field values. The fields are the only state, and no setter depends on another, so they
 * may be called in any order before conversion. A field never set reaches the result as null, 0 or
 * 0L.
 */
package com.up366.logic.course.logic.detail.question;

import com.up366.logic.course.db.CourseQuestionInfo;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;

import java.util.List;

/**
 * Holder for one discussion question as parsed from a server response; getCourseQuestionInfo turns
 * it into the CourseQuestionInfo stored by the db layer.
 */
public class UrlCourseQuestionInfo {
    /**
     * Key of the question, copied unchanged into the stored record.
     */
    private String discussId;
    /**
     * The course, book, chapter and page ids are plain strings copied verbatim; nothing here
     * checks that they are non-null or belong together.
     */
    private String courseId;
    private String bookId;
    private String chapterId;
    private String pageId;
    /**
     * Int flag copied as-is; no range is enforced, so any int value passes through.
     */
    private int askMe;
    private String content;
    /**
     * Copied without any unit conversion, so the stored value uses whatever scale the setter was
     * given.
     */
    private long createTime;
    private String fullPath;
    /**
     * Holds whatever list the setter received, including null, without copying it.
     */
    private List<ImageAttachInfo> attachmentUrl;
    private String headPhoto;
    private int isCreator;
    private String realName;
    /**
     * Reply and view counts and the status code are taken as given; this class does not recompute
     * the counts from actual replies or clamp negative values.
     */
    private int replyNum;
    private int status;
    private String subject;
    private int viewNum;

    /**
     * Builds a new CourseQuestionInfo on every call and copies every field across, so a field
     * added here must also be set in this method or it is silently dropped. The attachment list is
     * passed by reference, not copied.
     */
    public CourseQuestionInfo getCourseQuestionInfo() {
        // Each call creates a fresh object, so two calls give two distinct records built from the
        // same current values.
        CourseQuestionInfo info = new CourseQuestionInfo();
        info.setDiscussId(discussId);
        info.setAskMe(askMe);
        info.setAttachmentUrl(attachmentUrl);
        info.setContent(content);
        info.setCreateTime(createTime);
        info.setFullPath(fullPath);
        info.setHeadPhoto(headPhoto);
        info.setIsCreator(isCreator);
        info.setRealName(realName);
        info.setReplyNum(replyNum);
        info.setStatus(status);
        info.setSubject(subject);
        info.setViewNum(viewNum);
        info.setBookId(bookId);
        info.setChapterId(chapterId);
        info.setCourseId(courseId);
        info.setPageId(pageId);
        return info;
    }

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
     * Returns the stored list itself, so a caller that changes it also changes this holder.
     */
    public List<ImageAttachInfo> getAttachmentUrl() {
        return attachmentUrl;
    }

    /**
     * Keeps the caller's list rather than a copy; passing null is accepted.
     */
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
