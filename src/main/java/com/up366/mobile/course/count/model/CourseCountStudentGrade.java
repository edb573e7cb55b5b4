/*
 * A plain holder for one row of a class ranking in a book. It carries who the student is, their
 * score, progress, time and rank, and the size of the whole list, so a single row can show a place
 * such as 3 of 40.
 */
package com.up366.mobile.course.count.model;

/**
 * One student's result in a book of the course (dashbordv2 course/book/student/list); totalCount is
 * the number of students of the list.
 */
public class CourseCountStudentGrade {
    /**
     * Identifies the student only. No field names the book, so the caller has to keep track of
     * which book the row belongs to.
     */
    private int uid;
    private String realname;
    private String headPhoto;
    /**
     * Defaults to 0, not NaN as in CourseCountBook, so a missing score cannot be told apart from a
     * real zero.
     */
    private float score;
    private float percent;
    private int seconds;
    private int rank;
    /**
     * This counts the whole list rather than anything about this row. Together with rank it gives
     * the place out of the total.
     */
    private int totalCount;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
