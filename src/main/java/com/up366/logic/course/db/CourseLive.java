/*
 * Row type of the course_live table, mapped through xUtils annotations with plain getters and
 * setters.
 */
package com.up366.logic.course.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 课程直播 (table course_live): the course's live lesson, its name, begin time, status and the Gensee code.
 */
@Table(name = "course_live")
public class CourseLive {
    /**
     * The key is supplied, not generated by the database, because of NoAutoIncrement.
     */
    @Id(column = "lc_id")
    @NoAutoIncrement
    private String lcId;
    @Column(column = "course_id")
    private String courseId;
    @Column(column = "lc_name")
    private String lcName;
    /**
     * A long; this class does not fix its unit.
     */
    @Column(column = "begin_time")
    private long beginTime;
    /**
     * An int code whose values are not defined in this class; 0 when unset.
     */
    @Column(column = "status")
    private int status;
    /**
     * Stored as text and used by no code in this class.
     */
    @Column(column = "gensee_code")
    private String genseeCode;

    public String getLcId() {
        return lcId;
    }

    public void setLcId(String lcId) {
        this.lcId = lcId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getLcName() {
        return lcName;
    }

    public void setLcName(String lcName) {
        this.lcName = lcName;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGenseeCode() {
        return genseeCode;
    }

    public void setGenseeCode(String genseeCode) {
        this.genseeCode = genseeCode;
    }
}
