/*
 * Holds one course for the course list, mapped by the xUtils ORM to course_info and keyed by a
 * course id supplied from outside. Some fields are stored columns while others are marked
 * transient and live only in memory: the three counts, which CourseStatics stores under the same
 * course id, and the list row kind. It implements Serializable, so a whole course, those in-memory
 * fields included, can be written with Java serialization, for example into an Android Bundle.
 */
package com.up366.logic.course.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

@Table(name="course_info")
public class CourseInfo implements Serializable {

    /**
     * Values expected in status, telling a running course from a finished one; setStatus accepts
     * any int without checking against them.
     */
    public static final int CURRENT_COURSE_STATUS = 1;
    public static final int FINISH_COURSE_STATUS = 2;

    /**
     * Not auto-incremented, so the id must be set before saving; two objects with the same id
     * refer to the same row.
     */
    @Id(column="course_id")
    @NoAutoIncrement
    private int courseId;
    @Column(column="course_name")
    private String courseName;
    @Column(column = "picture_url")
    private String pictureUrl;
    @Column(column = "teacher_name")
    private String teacherName;
    /**
     * Long timestamps, like endTime below, stored and returned unchanged, with no unit applied
     * here.
     */
    @Column(column = "join_time")
    private long joinTime;
    @Column(column = "end_time")
    private long endTime;
    @Column(column = "status")
    private int status;

    /**
     * Marked transient for the ORM only: not written to course_info, but still kept by Java
     * serialization since the field lacks the transient keyword.
     */
    @Transient
    private int activityNum;
    @Transient
    private int discussNum;
    @Transient
    private int homeWorkNum;

    @Column(column = "create_time")
    private long createTime;
    /** 邀请码 */
    @Column(column = "course_code")
    private String courseCode;
    @Column(column = "owner_id")
    private int ownerId;
    /**
     * List row kind for the course list (1 a course, 3 the empty row); not stored.
     */
    @Transient
    private int viewType;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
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

    public int getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(int activityNum) {
        this.activityNum = activityNum;
    }

    public int getDiscussNum() {
        return discussNum;
    }

    public void setDiscussNum(int discussNum) {
        this.discussNum = discussNum;
    }

    public int getHomeWorkNum() {
        return homeWorkNum;
    }

    public void setHomeWorkNum(int homeWorkNum) {
        this.homeWorkNum = homeWorkNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
