/*
 * Holds one reply under a question, with its floor, author, like state and counts, and its
 * attachments kept as a JSON string. getAttachments parses that string into ImageAttachInfo
 * objects on each call. Text fields start as "" instead of null. Equality and hashing use only the
 * floor number.
 */
package com.up366.mobile.course.question.modle;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.List;

public class QuestionReplyInfo {
    /**
     * Values for isLike: 1 is liked and 2 is not liked.
     */
    public static final int COURSE_QUES_IS_LIKE = 1;
    public static final int COURSE_QUES_IS_NOT_LIKE = 2;
    private int delFlag;
    /**
     * String fields default to "" so a reply built by either constructor has no null text until a
     * setter stores one.
     */
    private String content = "";
    private int goodFlag;
    private int floor;
    private String headPhoto = "";
    private int isCreator;
    private int isLike;
    private int likeNum;
    private String replyId = "";
    private String discussId = "";
    private String replyName = "";
    private long replyTime;
    private String attachmentUrl = "";

    public QuestionReplyInfo() {
    }

    /**
     * Builds a bare reply with only its ids and creator flag. The attachment string stays "", and
     * getAttachments then falls back to the empty list when parsing yields null.
     */
    public QuestionReplyInfo(String replyId, String discussId, int isCreator) {
        this.replyId = replyId;
        this.discussId = discussId;
        this.isCreator = isCreator;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    /**
     * Parses attachmentUrl with fastjson into a new list on every call. When parsing gives null,
     * the shared immutable empty list is returned instead, so callers must not add to the result.
     */
    public List<ImageAttachInfo> getAttachments() {
        List<ImageAttachInfo> attaches = JSON.parseArray(attachmentUrl, ImageAttachInfo.class);
        return null != attaches ? attaches : Collections.emptyList();
    }

    public int getGoodFlag() {
        return goodFlag;
    }

    public void setGoodFlag(int goodFlag) {
        this.goodFlag = goodFlag;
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


    /**
     * Replies on different questions with the same floor number compare equal, and they collapse
     * into one entry in sets or maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QuestionReplyInfo)) return false;

        QuestionReplyInfo that = (QuestionReplyInfo) o;

        // Equality uses floor only, and hashCode likewise uses floor only.
        return floor == that.floor;

    }

    @Override
    public int hashCode() {
        return floor;
    }
}
