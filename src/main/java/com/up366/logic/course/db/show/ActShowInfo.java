/*
 * Holds one show activity's details as plain values set by its caller, with nothing derived or
 * checked here. status and endTime are kept as raw numbers, so any meaning or formatting lies with
 * the code that reads them.
 */
package com.up366.logic.course.db.show;

/**
 * 展示活动的详情: title (name), description, header picture, teacher, status, end time and how many
 * of the class have joined.
 */
public class ActShowInfo {
    /**
     * activityId is the only identifying field, but equals is not overridden, so two objects with
     * the same id are still distinct.
     */
    private String activityId;
    private String name;
    private String content;
    private String showPictureUrl;
    private String creatorName;
    private int status;
    private long endTime;
    /**
     * joinCount and totalCount are separate raw counts; nothing keeps joinCount at or below
     * totalCount, and a ratio built from them must handle totalCount 0.
     */
    private int joinCount;
    private int totalCount;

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

    public String getShowPictureUrl() {
        return showPictureUrl;
    }

    public void setShowPictureUrl(String showPictureUrl) {
        this.showPictureUrl = showPictureUrl;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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
}
