/*
 * Reply to a course question, stored in course_question_reply by xUtils, with replyId as the key
 * and discussId linking it to its question. Attachments live in one text column as a fastjson
 * array. The List overload of setAttachmentUrl serializes the list, getAttachments parses it back,
 * and the String overload stores raw text as given.
 */
package com.up366.logic.course.db;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;

import java.util.Collections;
import java.util.List;

@Table(name = "course_question_reply")
public class CourseQuestionReply {

    /**
     * Transient, so it is not stored and is 0 on loaded rows until setViewType runs.
     */
    @Transient
    private int viewType;

    @Id(column = "reply_id")
    private String replyId = "";

    @Column(column = "discuss_id")
    private String discussId = "";

    @Column(column = "content")
    private String content = "";

    @Column(column = "head_photo")
    private String headPhoto = "";

    @Column(column = "is_creator")
    private int isCreator;

    /**
     * isLike and likeNum are separate fields; changing one never adjusts the other.
     */
    @Column(column = "is_like")
    private int isLike;

    @Column(column = "like_num")
    private int likeNum;

    @Column(column = "reply_name")
    private String replyName = "";

    /**
     * replyTime is a long held as given and is not filled in by either constructor.
     */
    @Column(column = "reply_time")
    private long replyTime;

    @Column(column = "attachment_url")
    private String attachmentUrl = "";

    /**
     * goodFlag, delFlag and floor are raw ints kept as given; no method here reads meaning into
     * them.
     */
    @Column(column = "good_flag")
    private int goodFlag;

    @Column(column = "del_flag")
    private int delFlag;

    @Column(column = "floor")
    private int floor;



    public CourseQuestionReply() {
    }

    /**
     * Builds a reply with its key, parent question and creator flag; every other field keeps its
     * initializer value, "" for text and 0 for numbers.
     */
    public CourseQuestionReply(String replyId, String discussId, int isCreator) {
        this.replyId = replyId;
        this.discussId = discussId;
        this.isCreator = isCreator;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    /**
     * Stores the text as given, without checking that it is a JSON array; getAttachments is what
     * parses it.
     */
    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    /** The server's attachment list, kept as the JSON array text that getAttachments reads. */
    public void setAttachmentUrl(List<ImageAttachInfo> attachmentUrl) {
        this.attachmentUrl = JSON.toJSONString(attachmentUrl);
    }

    /**
     * Parses attachmentUrl into a new list on every call, so edits to the result are not kept
     * unless they are passed back through setAttachmentUrl(List). When fastjson returns null, an
     * empty list that cannot be added to is returned instead.
     */
    public List<ImageAttachInfo> getAttachments() {
        List<ImageAttachInfo> tem = JSON.parseArray(attachmentUrl, ImageAttachInfo.class);
        if (tem == null) {
            tem = Collections.emptyList();
        }
        return tem;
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

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
