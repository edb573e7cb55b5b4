/*
 * Holds one lab record's numbers and the student it belongs to as plain values; nothing is derived
 * or checked here.
 */
package com.up366.logic.course.logic.detail.book.urlmodel;

/**
 * 我的实验室一项(或总计)的成绩与排名: score got of total, time spent, rank, and the student.
 */
public class UrlMyLabRecord {
    /**
     * get is a float and total an int, so get / total is float division: 45.5 of 50 gives 0.91,
     * and a total of 0 gives Infinity or NaN rather than an exception.
     */
    private float get;
    private int total;
    private int time;
    private int rank;
    /**
     * An int here, unlike the String uid of UrlCourseStudent.
     */
    private int uid;
    private String realname;
    private String headPhoto;

    public float getGet() {
        return get;
    }

    public void setGet(float get) {
        this.get = get;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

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
}
