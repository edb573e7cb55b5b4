/*
 * Holds one joined course for the course manager list and the book dialog. The selected flag is
 * the on-screen choice and is not part of the course data.
 */
package com.up366.mobile.user.setting;

/**
 * A course the user has joined, as the course manager and the book dialog list it; selected is
 * the choice on the screen.
 */
public class UserCourseManangerData {
    /**
     * An int here; quitSelected turns it into a string to join it with the other chosen ids.
     */
    private int courseId;
    private String courseName;
    private String lecturerName;
    private long createTime;
    /**
     * A long like createTime, shown as the list chooses.
     */
    private long endTime;
    /**
     * Toggled by the row views; quitSelected reads it to find which courses to send.
     */
    private boolean selected;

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

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
