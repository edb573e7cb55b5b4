/*
 * Mapped by xUtils to the course_activity table: each field is stored in its named column, and
 * activityId is the primary key, so no two rows share an activity id. Fields are set from the list
 * response and read back through getters. The class has no logic of its own, and the int codes
 * noted on the fields are not checked, so any other value is stored unchanged.
 */
package com.up366.mobile.course.activity.modle;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One class activity (vote or show) of a course, as listed by client/activity/list-of-studentv10 and
 * cached per course and activity status.
 */
@Table(name = "course_activity")
public class ActivityInfo {
    /**
     * String primary key; a row is found by this id alone.
     */
    @Column(name = "activity_id", isId = true)
    private String activityId;
    @Column(name = "course_id")
    private int courseId;
    @Column(name = "activity_name")
    private String activityName;
    // 1 vote, 2 show
    @Column(name = "activity_type")
    private int activityType;
    // 1 going on, 2 ended
    @Column(name = "activity_status")
    private int activityStatus;
    // 1 already joined
    @Column(name = "status")
    private int status;
    /**
     * createTime and endTime are kept as longs in whatever unit the source gives; endTimeStr is a
     * separate text column, and nothing here keeps it in step with endTime.
     */
    @Column(name = "create_time")
    private long createTime;
    @Column(name = "end_time")
    private long endTime;
    @Column(name = "end_time_str")
    private String endTimeStr;
    /**
     * joinedCount and totalCount are stored as given; nothing keeps joinedCount at or below
     * totalCount, and either may be 0.
     */
    @Column(name = "joined_count")
    private int joinedCount;
    @Column(name = "total_count")
    private int totalCount;

    /**
     * Plain accessors with no checks: every value, including codes other than those noted on the
     * fields, is stored and returned unchanged.
     */
    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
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

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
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
}
