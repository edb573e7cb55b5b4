/*
 * Plain data holder for one show activity's detail, filled through setters and read through
 * getters, with no checks or logic. id and activityId are separate string fields that are set
 * independently. status and correctUserReply are int flags with the meanings noted on them, and
 * any other value passes through unchanged.
 */
package com.up366.mobile.course.activity.modle;

/**
 * Detail of a show activity (client/show/info).
 */
public class ActivityShowInfo {
    private String id;
    private String activityId;
    private String name;
    private String content;
    private String creatorName;
    /**
     * Times are longs in whatever unit the source gives; nothing here converts or compares them.
     */
    private long createTime;
    private long endTime;
    // 1 going on, 2 ended
    private int status;
    /**
     * joinCount and totalCount are stored as given; nothing keeps joinCount at or below
     * totalCount.
     */
    private int joinCount;
    private int totalCount;
    /**
     * Picture address as a string, null until set.
     */
    private String showPictureUrl;
    // 1 when the teacher marks correct replies
    private int correctUserReply;

    /**
     * Accessors store and return values unchanged, so every field is null or 0 until its setter is
     * called.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getShowPictureUrl() {
        return showPictureUrl;
    }

    public void setShowPictureUrl(String showPictureUrl) {
        this.showPictureUrl = showPictureUrl;
    }

    public int getCorrectUserReply() {
        return correctUserReply;
    }

    public void setCorrectUserReply(int correctUserReply) {
        this.correctUserReply = correctUserReply;
    }
}
