/*
 * Holds one course's activity, discussion and homework counts from the statistics response.
 * getCourseStatics copies them into the CourseStatics row that CourseMgr stores per course.
 */
package com.up366.ismart.course.logic.course.urlmodel;

import com.up366.ismart.course.db.CourseStatics;

/**
 * 课程统计信息
 */
public class UrlCourseStatics {
    private int activityNum;

    private int courseId;

    private int discussNum;

    private int homeWorkNum;

    /**
     * Counts absent from the JSON stay at the int default 0 rather than null, so the stored row
     * always has numbers.
     */
    public CourseStatics getCourseStatics() {
        CourseStatics info = new CourseStatics();
        info.setActivityNum(activityNum);
        info.setCourseId(courseId);
        info.setDiscussNum(discussNum);
        info.setHomeWorkNum(homeWorkNum);
        return info;
    }

    public void setActivityNum(int activityNum) {
        this.activityNum = activityNum;
    }

    public int getActivityNum() {
        return this.activityNum;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseId() {
        return this.courseId;
    }

    public void setDiscussNum(int discussNum) {
        this.discussNum = discussNum;
    }

    public int getDiscussNum() {
        return this.discussNum;
    }

    public void setHomeWorkNum(int homeWorkNum) {
        this.homeWorkNum = homeWorkNum;
    }

    public int getHomeWorkNum() {
        return this.homeWorkNum;
    }

}
