/*
 * Carries a course id and a course name through plain getters and setters; both stay null until
 * they are set, and neither value is checked.
 */
package com.up366.mobile.course.wrongnote.modle;

/**
 * A course that a ranking can be shown for.
 */
public class WrongNoteCourseInfo {
    private String courseId;
    private String courseName;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
