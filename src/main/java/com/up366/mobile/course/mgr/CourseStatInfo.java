/*
 * Database row of per-course counts stored in course_stat_info, written by CourseMgr from the stat
 * list response and read back by loadCourseStatList.
 */
package com.up366.mobile.course.mgr;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "course_stat_info")
public class CourseStatInfo {
    /**
     * Primary key is the server's course id rather than a generated value, so the table holds at
     * most one row per course, and the keyed SparseArray built from it matches.
     */
    @Column(name = "course_id", isId = true, autoGen = false)
    private int courseId;

    // int 直播活动个数,下同 单位：个
    @Column(name = "live_class_num")
    private int liveClassNum;

    // 可参加的测试的数量 , 单位：个
    @Column(name = "test_num")
    private int testNum;

    // 单位：个
    @Column(name = "activity_num")
    private int activityNum;

    // 单位：个
    @Column(name = "answer_num")
    private int answerNum;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getLiveClassNum() {
        return liveClassNum;
    }

    public void setLiveClassNum(int liveClassNum) {
        this.liveClassNum = liveClassNum;
    }

    public int getTestNum() {
        return testNum;
    }

    public void setTestNum(int testNum) {
        this.testNum = testNum;
    }

    public int getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(int activityNum) {
        this.activityNum = activityNum;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }
}
