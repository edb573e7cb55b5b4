/*
 * Carries one reply to a discussion question between parsing and storage: setters fill the twelve
 * fields in any order, and getCourseQuestionReply builds a separate CourseQuestionReply from their
 * current values. Nothing else is shared, and fields never set reach the result as null, 0 or 0L.
 */
package com.up366.logic.course.logic.detail.question;

import com.up366.logic.course.db.CourseQuestionReply;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;

import java.util.List;

/**
 * Holder for one reply to a discussion question as parsed from a server response;
 * getCourseQuestionReply turns it into the CourseQuestionReply stored by the db layer.
 */
public class UrlCourseQuestionReply {
    /**
     * Identifies this reply; discussId below links it to its question, and both are copied
     * verbatim.
     */
    private String replyId;
    private String discussId;
    private String content;
    /**
     * Stored as received, with null allowed and no copy made; the getter and setter hand the same
     * list object in and out.
     */
    private List<ImageAttachInfo> attachmentUrl;
    private String headPhoto;
    /**
     * The like flag and like count are copied independently; nothing here keeps the count in step
     * with the flag.
     */
    private int isLike;
    private int likeNum;
    private String replyName;
    /**
     * Copied without unit conversion, like the other numbers.
     */
    private long replyTime;
    private int isCreator;
    /**
     * Taken as given rather than derived from the order of replies.
     */
    private int floor;

    /**
     * Converted like every other field, so a reply flagged as deleted still yields a full record;
     * this class does not filter on it.
     */
    private int delFlag;

    /**
     * Returns a new CourseQuestionReply holding every field, including delFlag and floor. The
     * attachment list is handed over as the JSON array text the row keeps.
     */
    public CourseQuestionReply getCourseQuestionReply() {
        // Each call creates a new object, so the result does not track later setter calls on this
        // holder.
        CourseQuestionReply info = new CourseQuestionReply();
        info.setReplyId(replyId);
        info.setDiscussId(discussId);
        info.setAttachmentUrl(attachmentUrl);
        info.setContent(content);
        info.setHeadPhoto(headPhoto);
        info.setIsLike(isLike);
        info.setLikeNum(likeNum);
        info.setReplyName(replyName);
        info.setReplyTime(replyTime);
        info.setIsCreator(isCreator);
        info.setFloor(floor);
        info.setDelFlag(delFlag);
        return info;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getDiscussId() {
        return discussId;
    }

    public List<ImageAttachInfo> getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(List<ImageAttachInfo> attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyName() {
        return replyName;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}
