/*
 * Holds one course's log record: the times the course was dispatched and ended, three watch-time
 * tallies, a status flag and a retry counter for uploading. Each field is read and written only
 * through its plain getter and setter, with no checks on order or range.
 */
package com.up366.ismart.common.logic.log.model;

/**
 * 类功能描述：课程日志数据
 */

public class CourseLog {
    private String guid;
    private String courseId; //课程id
    /**
     * inTime and outTime are plain ints, so nothing here keeps outTime at or after inTime, or
     * keeps either one positive.
     */
    private int inTime ; //系统分发课程时间
    private int outTime; //学生或老师取消或结束某课程时间
    private int watTime ; //观看时长
    private int watCkzy ; //查看自研资料的时间量
    private int watCkjx ; //查看讲义时的时间量


    /**
     * Starts at 0 on every new record; this class sets no other value, so any other value comes
     * from callers of setFlag.
     */
    private int flag = 0;
    private int tryCount; //上传失败的尝试次数

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getInTime() {
        return inTime;
    }

    public void setInTime(int inTime) {
        this.inTime = inTime;
    }

    public int getOutTime() {
        return outTime;
    }

    public void setOutTime(int outTime) {
        this.outTime = outTime;
    }

    public int getWatTime() {
        return watTime;
    }

    public void setWatTime(int watTime) {
        this.watTime = watTime;
    }

    public int getWatCkzy() {
        return watCkzy;
    }

    public void setWatCkzy(int watCkzy) {
        this.watCkzy = watCkzy;
    }

    public int getWatCkjx() {
        return watCkjx;
    }

    public void setWatCkjx(int watCkjx) {
        this.watCkjx = watCkjx;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }
}
