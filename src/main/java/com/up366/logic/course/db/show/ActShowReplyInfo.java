/*
 * Maps one reply of a show activity to the act_show_reply_info table through xUtils annotations,
 * with showId as the primary key. The persisted columns hold the reply text, an attachment JSON
 * string, the like count and own-like flag, the author's id, name and picture, and the creation
 * time. viewType and weight are marked @Transient and live only in memory. getAttachments turns
 * the stored JSON into ImageAttachInfo objects on demand, so attachmentUrl stays the single stored
 * form of the attachments.
 */
package com.up366.logic.course.db.show;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;

import java.util.List;

@Table(name = "act_show_reply_info")
public class ActShowReplyInfo {

    /**
     * Values for hasLiked; a newly built object starts at NOT_LIKED.
     */
    public static final int NOT_LIKED = 0;
    public static final int HAS_LIKED = 1;

    // 上传过程中状态标志
    public static final int UPLOAD_FAILED = 5;
    public static final int UPLOADING = 6;
    public static final int UPLOAD_SUCCESS = 7;

    // 回复ID
    @Id(column = "show_id")
    private String showId;
    // 活动ID
    @Column(column = "activity_id")
    private String activityId;
    //楼层
    @Column(column = "floor")
    private int floor;
    // 回复内容
    @Column(column = "content")
    private String content;
    // 附件
    @Column(column = "attachment_url")
    private String attachmentUrl;
    // 点赞数
    @Column(column = "like_num")
    private int likeNum;
    // 自己是否点赞了
    @Column(column = "has_liked")
    private int hasLiked = NOT_LIKED;

    /**
     * Stored as a plain int; nothing in this class reads or interprets its values.
     */
    @Column(column = "del_flag")
    private int delFlag;
    // 回复讨论人的用户ID
    @Column(column = "user_id")
    private String userId;
    // 回复讨论人的用户名
    @Column(column = "user_name")
    private String userName;
    // 回复讨论人的用户头像
    @Column(column = "user_pic")
    private String userPic;
    @Column(column = "create_time")
    private long createTime;
    @Column(column = "correct_user_reply")
    private int correctUserReply;

    /**
     * Not written to or read from the table, so an object loaded from the database has viewType
     * and weight at 0 until they are set.
     */
    @Transient
    private int viewType;
    @Transient
    private int weight;

    /**
     * No-argument constructor, which reflective creation by the database layer and by JSON parsing
     * relies on.
     */
    public ActShowReplyInfo() {
    }

    /**
     * Sets only the key; other fields keep their defaults: numbers 0, strings null and hasLiked
     * NOT_LIKED.
     */
    public ActShowReplyInfo(String showId) {
        this.showId = showId;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    /**
     * Parses attachmentUrl, expected to hold a JSON array, on every call, so each call returns a
     * fresh list; changing that list does not change the stored string, which only
     * setAttachmentUrl replaces.
     */
    public List<ImageAttachInfo> getAttachments() {
        return JSON.parseArray(attachmentUrl, ImageAttachInfo.class);
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getHasLiked() {
        return hasLiked;
    }

    public void setHasLiked(int hasLiked) {
        this.hasLiked = hasLiked;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getCorrectUserReply() {
        return correctUserReply;
    }

    public void setCorrectUserReply(int correctUserReply) {
        this.correctUserReply = correctUserReply;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }
}
