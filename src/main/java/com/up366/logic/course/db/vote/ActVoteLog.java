/*
 * Carries one vote, keyed by guid: the activity, the voting user and the chosen options held as
 * one optionIdList string. It has no table annotations, so it is a plain getter-and-setter holder
 * rather than a mapped database row.
 */
package com.up366.logic.course.db.vote;

public class ActVoteLog {

    private String guid;

    // 活动id
    private String activityId;

    // 投票选项
    private String optionIdList;

    // 用户id
    private String userId;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getOptionIdList() {
        return optionIdList;
    }

    public void setOptionIdList(String optionIdList) {
        this.optionIdList = optionIdList;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
