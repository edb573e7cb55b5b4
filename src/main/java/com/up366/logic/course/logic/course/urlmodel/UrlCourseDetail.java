/*
 * Holds the course that the server returns for a course code. It is parsed only on a successful
 * search and delivered inside a JoinCourseEvent, with no database row behind it.
 */
package com.up366.logic.course.logic.course.urlmodel;

public class UrlCourseDetail {


    /**
     * Kept as a String, like the classId parameter of joinCourse, while courseId is an int like
     * that method's courseId.
     */
    private String classId;

    private String courseCode;

    private String courseDesc;

    private int courseId;

    private String courseName;

    private long createTime;

    private int organId;

    private int ownerId;

    private String pictureUrl;

    private int status;

    /**
     * A plain int count, so it reads 0 when the JSON leaves it out.
     */
    private int stuNum;

    private int subjectId;

    /**
     * 0: joining takes effect at once; otherwise it waits for the teacher's approval.
     */
    private int isApprove;

    /**
     * Returns the raw flag. A listener tells an immediate join from a pending one by comparing it
     * with 0.
     */
    public int getIsApprove() {
        return isApprove;
    }

    public void setIsApprove(int isApprove) {
        this.isApprove = isApprove;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getCourseCode() {
        return this.courseCode;
    }

    public void setCourseDesc(String courseDesc) {
        this.courseDesc = courseDesc;
    }

    public String getCourseDesc() {
        return this.courseDesc;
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

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setOrganId(int organId) {
        this.organId = organId;
    }

    public int getOrganId() {
        return this.organId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getOwnerId() {
        return this.ownerId;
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

    public void setStuNum(int stuNum) {
        this.stuNum = stuNum;
    }

    public int getStuNum() {
        return this.stuNum;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getSubjectId() {
        return this.subjectId;
    }

}
