/*
 * Stores per-course counts in course_statics, one row per course id; CourseInfo keeps fields of
 * the same names as non-stored values, so these counts persist here rather than in course_info.
 */
package com.up366.ismart.course.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="course_statics")
public class CourseStatics {

    /**
     * The course id is used as given instead of being generated by the database, so a caller must
     * set it before saving.
     */
    @Id(column="course_id")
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
