/*
 * Holds one reply to a show activity, both as an xUtils database entity for the
 * act_show_reply_info table and as the row model of ActShowAdapter. The show id is the primary key
 * and also the value the adapter uses to match replies when a like result arrives. Attachments are
 * not a column of this table: xUtils fills them from related rows that share the show id.
 */
package com.up366.ismart.course.ui.detail.active.show;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.up366.ismart.course.logic.imgupload.ImageAttachInfo;

import java.util.List;

@Table(name = "act_show_reply_info")
public class ActShowReplyInfo {
    /**
     * Values stored in hasLiked; the adapter treats 1 as liked.
     */
    public final static int NOT_LIKED = 0;
    public final static int HAS_LIKED = 1;
    public final static int UPLOAD_FAILED = 5;
    public final static int UPLOADING = 6;
    public final static int UPLOAD_SUCCESS = 7;


    @Column(column = "floor")
    private int floor;//楼层数
    @Column(column = "activity_id")
    private String activityId;
    @Column(column = "content")
    private String content;
    @Column(column = "like_num")
    private int likeNum;
    @Column(column = "has_liked")
    private int hasLiked = NOT_LIKED;//是否点赞
    @Column(column = "user_id")
    private String userId;
    @Column(column = "user_name")
    private String userName;
    @Column(column = "user_pic")
    private String userPic;
    @Column(column = "create_time")
    private long createTime;
    @Id(column = "show_id")
    private String showId;
    /**
     * Filled with the related attachment rows whose show_id equals this reply's show_id.
     */
    @Finder(valueColumn = "show_id", targetColumn = "show_id")
    private List<ImageAttachInfo> attachmentUrl;

    public ActShowReplyInfo() {
    }

    /**
     * Used by the adapter to build the header marker with the id "HELP"; all other fields keep
     * their defaults.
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

    public List<ImageAttachInfo> getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(List<ImageAttachInfo> attachmentUrl) {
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
}
