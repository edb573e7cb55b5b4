/*
 * Holds one course entry of the server's course list, filled by fastjson when CourseMgr parses the
 * response. getCourseInfo turns it into the CourseInfo row that CourseMgr saves.
 */
package com.up366.ismart.course.logic.course.urlmodel;

import com.up366.ismart.course.db.CourseInfo;

/**
 * 接口数据类
 */
public class UrlCourse {

    private long endTime;
    private long joinTime;
    private int courseId;
    private String courseName;
    private String pictureUrl;
    private int status;
    private String teacherName;
    private long createTime;

    /**
     * Copies all eight fields into a new CourseInfo, including joinTime and endTime, the values
     * the cached list is sorted by. A field missing from the JSON keeps its Java default, 0 or
     * null.
     */
    public CourseInfo getCourseInfo() {
        CourseInfo info = new CourseInfo();
        info.setCourseId(courseId);
        info.setCourseName(courseName);
        info.setPictureUrl(pictureUrl);
        info.setStatus(status);
        info.setTeacherName(teacherName);
        info.setCreateTime(createTime);
        info.setEndTime(endTime);
        info.setJoinTime(joinTime);
        return info;
    }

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

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseId() {
        return this.courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPictureUrl() {
        return this.pictureUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherName() {
        return this.teacherName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

}
