/*
 * Holds one media playback statistics record. It carries the item's guid and the test, class, user
 * and lesson ids, along with a log type. It also keeps the caller-supplied start and end positions
 * (logtime1, logtime2) and the wall-clock start and end times. The two position getters normalise
 * 13-digit values by dividing by 1000, and a hasStat flag marks whether the record has already
 * been submitted.
 */
package com.up366.logic.homework.logic.mediastat;

public class MediaLog {

    private String guid;
    private String testid;
    /**
     * Starts at -100 so that a record whose start was never set reads as negative, which the
     * statistics submitter rejects.
     */
    private long logtime1 = -100;
    private long logtime2;
    private long starttime;
    private long endtime;

    private String classid;
    private int logtype;
    private String uuid;
    private String lenssonId;

    private boolean hasStat = false;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTestid() {
        return testid;
    }

    public void setTestid(String testid) {
        this.testid = testid;
    }

    public long getLogtime1() {
        // A value with exactly 13 decimal digits is divided by 1000, so 1234567890123 becomes
        // 1234567890; any other length, negative values included, is returned unchanged.
        return String.valueOf(logtime1).length() == 13 ? logtime1 / 1000 : logtime1;
    }

    public void setLogtime1(long logtime1) {
        this.logtime1 = logtime1;
    }

    public long getLogtime2() {
        return String.valueOf(logtime2).length() == 13 ? logtime2 / 1000 : logtime2;
    }

    public void setLogtime2(long logtime2) {
        this.logtime2 = logtime2;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public int getLogtype() {
        return logtype;
    }

    public void setLogtype(int logtype) {
        this.logtype = logtype;
    }

    public boolean isHasStat() {
        return hasStat;
    }

    public void setHasStat(boolean hasStat) {
        this.hasStat = hasStat;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setLenssonId(String lenssonId) {
        this.lenssonId = lenssonId;
    }

    public String getLenssonId() {

        return lenssonId;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }
}
