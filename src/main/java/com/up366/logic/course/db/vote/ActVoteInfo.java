/*
 * Holds one vote activity's details as plain values, with the choices as a list of the nested
 * Option objects. The only derived value is getEndTimeStr, which hands endTime to TimeUtils on
 * each call, so it follows any later setEndTime. isSingle, selectNum and isPublic are stored as
 * raw ints, and nothing here checks them against the options.
 */
package com.up366.logic.course.db.vote;

import com.up366.logic.common.utils.TimeUtils;
import java.util.List;

/**
 * 投票活动的详情: title, description, picture, teacher, status, times, the options and how many may be
 * chosen (isSingle 1 single choice), whether the result is public (isPublic 2 hidden) and how many have voted.
 */
public class ActVoteInfo {
    private String activityId;
    private String activityTitle;
    private String content;
    private String votePictureUrl;
    private String teacherName;
    private int status;
    private long createTime;
    private long endTime;
    /**
     * Stored as given; nothing ties selectNum to isSingle, so a single-choice vote with selectNum
     * 3 is kept as it is.
     */
    private int isSingle;
    private int selectNum;
    private int isPublic;
    /**
     * joinedCount and totalCount are separate raw counts; a share of voters built from them, such
     * as 12 of 40 giving 0.3, must handle totalCount 0.
     */
    private int joinedCount;
    private int totalCount;
    /**
     * Null until setOptions is called.
     */
    private List<Option> options;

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

    public String getVotePictureUrl() {
        return votePictureUrl;
    }

    public void setVotePictureUrl(String votePictureUrl) {
        this.votePictureUrl = votePictureUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    /**
     * Returns the stored list itself, so a caller that adds or removes options changes this
     * object's list.
     */
    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    /** 一个投票选项 */
    public static class Option {
        /**
         * id and desc are plain strings; nothing checks that ids are unique within the options
         * list.
         */
        private String id;
        private String desc;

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
    }

    /**
     * 截止时间的显示文本
     */
    public String getEndTimeStr() {
        // Computed on each call rather than stored, so it has no matching setter; an endTime of 0
        // is passed on as is.
        return TimeUtils.getEndTime(endTime);
    }
}
