/*
 * Holds the organ and class that a class code resolves to. fastjson fills it from the lookup
 * response through the no-argument constructor and setters, and the lookup handler passes
 * organName and className on in its success event.
 */
package com.up366.ismart.mine.logic.alertuserinfo;

public class UrlClassInfo {
    private int organId;
    private int classId;
    private String organName;
    private String className;

    public UrlClassInfo() {
    }

    public int getOrganId() {
        return organId;
    }

    public void setOrganId(int organId) {
        this.organId = organId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
