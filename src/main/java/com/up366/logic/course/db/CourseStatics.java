/*
 * Per-course counters in course_statics: one row per course id, holding the numbers of activities,
 * discussions and homework as plain ints set by callers.
 */
package com.up366.logic.course.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "course_statics")
public class CourseStatics {
    /**
     * NoAutoIncrement makes the course id the key exactly as supplied, so it must be set before
     * saving, and two objects with the same id map to the same row.
     */
    @Id(column = "course_id")
    @NoAutoIncrement
    private int courseId;

    @Column(column = "activity_num")
    private int activityNum;

    @Column(column = "discuss_num")
    private int discussNum;

    @Column(column = "home_work_num")
    private int homeWorkNum;

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setActivityNum(int activityNum) {
        this.activityNum = activityNum;
    }

    public int getActivityNum() {
        return activityNum;
    }

    public void setDiscussNum(int discussNum) {
        this.discussNum = discussNum;
    }

    public int getDiscussNum() {
        return discussNum;
    }

    public void setHomeWorkNum(int homeWorkNum) {
        this.homeWorkNum = homeWorkNum;
    }

    public int getHomeWorkNum() {
        return homeWorkNum;
    }
}
