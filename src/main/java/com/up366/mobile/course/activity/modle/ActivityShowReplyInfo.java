/*
 * Plain data holder for one reply, with setters and getters only. delFlag, hasLiked and
 * correctUserReply are int codes noted on their fields. hasLiked uses 2, not 0, for not liked, so
 * a test for liked has to compare with 1. attachments holds the reply's images as ImageAttachInfo
 * and is null until set.
 */
package com.up366.mobile.course.activity.modle;

import com.up366.mobile.course.question.modle.ImageAttachInfo;
import java.util.List;

/**
 * One student's reply to a show activity (client/show/list).
 */
public class ActivityShowReplyInfo {
    private String showId;
    /**
     * Stored as given; nothing here assigns or orders it.
     */
    private int floor;
    private String userName;
    private String userPic;
    private String content;
    private long createTime;
    // 1 deleted
    private int delFlag;
    // 1 liked, 2 not liked
    private int hasLiked;
    /**
     * Setting hasLiked does not change likeNum; the two are updated separately.
     */
    private int likeNum;
    // 1 marked correct by the teacher
    private int correctUserReply;
    private List<ImageAttachInfo> attachments;

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public int getHasLiked() {
        return hasLiked;
    }

    public void setHasLiked(int hasLiked) {
        this.hasLiked = hasLiked;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCorrectUserReply() {
        return correctUserReply;
    }

    public void setCorrectUserReply(int correctUserReply) {
        this.correctUserReply = correctUserReply;
    }

    /**
     * Returns the stored list itself, and the setter keeps the list it is given, so a change made
     * through either reference shows up in this reply.
     */
    public List<ImageAttachInfo> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<ImageAttachInfo> attachments) {
        this.attachments = attachments;
    }
}
