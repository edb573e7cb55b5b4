/*
 * Holds the school and class names returned for a class code, as two strings with a getter and a
 * setter each.
 */
package com.up366.logic.mine.logic.joinclass;

/**
 * 班级码对应的班级: school and class names.
 */
public class UrlClassMessageByCode {
    private String schoolName;
    private String className;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
