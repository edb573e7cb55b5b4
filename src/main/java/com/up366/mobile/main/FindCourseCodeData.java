/*
 * Holds one course-code lookup result as plain fields with getters and setters, plus the nested
 * Organ choices. approveStatus and Organ.isChecked are public, so they can be written without
 * their setters. organList starts empty rather than null and stays that way until a setter
 * replaces it.
 */
package com.up366.mobile.main;

import java.util.ArrayList;
import java.util.List;

/**
 * A course found by its course code (course/find), with the schools (organs) it is taught for.
 * approveStatus: 0 not applied, 1 waiting for approval, 2 joined; it is set to 1 after applying.
 */
public class FindCourseCodeData {
    /**
     * Integer rather than int, so a missing id stays null instead of becoming 0.
     */
    private Integer courseId;
    private Integer classId;
    private String courseName;
    private String lecturerName;
    private int organId;
    // 1 open, 2 ended
    private int status;
    // 1 joining needs the teacher's approval
    private int isApprove;
    private List<Organ> organList = new ArrayList<>();

    /**
     * The field is public and also reachable through its getter and setter; both paths touch the
     * same value.
     */
    public int approveStatus;

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    /**
     * A school the student may say he belongs to; isChecked is the choice on the screen.
     */
    public static class Organ {
        private int organId;
        private String organName;
        public boolean isChecked;

        public int getOrganId() {
            return organId;
        }

        public void setOrganId(int organId) {
            this.organId = organId;
        }

        public String getOrganName() {
            return organName;
        }

        public void setOrganName(String organName) {
            this.organName = organName;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Integer getClassId() {
        return classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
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

    public int getOrganId() {
        return organId;
    }

    public void setOrganId(int organId) {
        this.organId = organId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsApprove() {
        return isApprove;
    }

    public void setIsApprove(int isApprove) {
        this.isApprove = isApprove;
    }

    public List<Organ> getOrganList() {
        return organList;
    }

    public void setOrganList(List<Organ> organList) {
        // This replaces the list wholesale; passing null here makes getOrganList return null.
        this.organList = organList;
    }
}
