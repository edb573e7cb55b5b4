/*
 * Holds one vote's detail and its options for the vote screen, with all vote fields set through
 * setters. options starts as an empty list so it can be read before any options arrive, though
 * setOptions can replace it with null. Each Option carries an id, a description and a checked flag
 * that the screen toggles. Nothing here counts or limits the checked options: isSingle and
 * selectNum are plain values for the screen to apply.
 */
package com.up366.mobile.course.activity.modle;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of a vote activity (client/vote/info) with its options. voteNum and totalTicket are
 * filled in by the screen from the vote results.
 */
public class ActivityVoteInfo {
    private String activityId;
    private String activityTitle;
    private String content;
    private String teacherName;
    private String votePictureUrl;
    private long createTime;
    private long endTime;
    private int status;
    // 1 single choice
    private int isSingle;
    // most options one may choose, 0 means no limit
    private int selectNum;
    // 2 hides who voted
    private int isPublic;
    private int joinedCount;
    private int totalCount;
    private int voteNum;
    /**
     * voteNum and totalTicket stay 0 until the screen sets them, so anything that divides by
     * totalTicket has to handle 0.
     */
    private int totalTicket;
    /**
     * Initialised empty, so getOptions returns an empty list rather than null until setOptions is
     * called.
     */
    private List<Option> options = new ArrayList<>();

    /**
     * One choice of the vote; checked is the student's current selection on the screen.
     */
    public static class Option {
        private String id;
        private String desc;
        /**
         * Defaults to false, so a new option starts unselected.
         */
        private boolean checked;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Changes only this option; single choice has to clear the other options itself.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getVotePictureUrl() {
        return votePictureUrl;
    }

    public void setVotePictureUrl(String votePictureUrl) {
        this.votePictureUrl = votePictureUrl;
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

    public int getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(int isSingle) {
        this.isSingle = isSingle;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public int getJoinedCount() {
        return joinedCount;
    }

    public void setJoinedCount(int joinedCount) {
        this.joinedCount = joinedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public int getTotalTicket() {
        return totalTicket;
    }

    public void setTotalTicket(int totalTicket) {
        this.totalTicket = totalTicket;
    }

    /**
     * Returns the live list: adding, removing or checking options through it changes this object.
     */
    public List<Option> getOptions() {
        return options;
    }

    /**
     * Keeps the given list itself; passing null makes getOptions return null.
     */
    public void setOptions(List<Option> options) {
        this.options = options;
    }
}
