/*
 * Activity record of a course, persisted to the course_activity table by xUtils and keyed by a
 * string activity id. Besides plain accessors it hands out a never-null name and a formatted end
 * time, and it carries a viewType that is kept only in memory.
 */
package com.up366.logic.course.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.homework.logic.markservice.util.StringUtil;

@Table(name = "course_activity")
public class CourseAct {

    /**
     * A string id is not generated on insert, so setActivityId must run before the row is saved.
     */
    @Id(column = "activity_id")
    private String activityId;

    @Column(column = "course_id")
    private int courseId;

    @Column(column = "activity_name")
    private String activityName;

    @Column(column = "activity_type")
    private int activityType;

    /**
     * activityStatus and status are two separate columns, each copied as given with no mapping
     * between them.
     */
    @Column(column = "activity_status")
    private int activityStatus;

    @Column(column = "status")
    private int status;

    @Column(column = "create_time")
    private long createTime;

    @Column(column = "end_time")
    private long endTime;

    /**
     * joinedCount and totalCount are stored as received; nothing here checks that joined does not
     * exceed total.
     */
    @Column(column = "joined_count")
    private int joinedCount;

    @Column(column = "total_count")
    private int totalCount;

    @Column(column = "desc")
    private String desc;

    /**
     * Transient keeps viewType out of the table, so it is 0 on every loaded row until setViewType
     * is called.
     */
    @Transient
    private int viewType;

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

    /**
     * Null and empty names both come back as "", so callers can use the result without a null
     * check.
     */
    public String getActivityName() {
        return StringUtil.isEmptyOrNull(activityName) ? "" : activityName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    /**
     * Formatting of the raw endTime is left to TimeUtils.getEndTime; the stored value itself is
     * unchanged.
     */
    public String getEndTimeStr() {
        return TimeUtils.getEndTime(endTime);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
