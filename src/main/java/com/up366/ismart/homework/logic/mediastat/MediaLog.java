/*
 * Holds one audio or video playback record: user, class, paper and resource ids, a type code, two
 * playback positions (logtime1 and logtime2) and two wall-clock stamps. The hasStat flag lets a
 * caller submit the record only once per prepare/end cycle. The two position getters treat a
 * 13-character value as milliseconds and divide it by 1000, while shorter values are returned
 * unchanged.
 */
package com.up366.ismart.homework.logic.mediastat;

public class MediaLog {


    private String testid; // 试卷id
    private String uuid;
    private String classid; //班级id
    private String guid; // 资源的uuid
    private int logtype; // 1=音频，2=视频
    private boolean hasStat=false; // 防止重复日志。到达逻辑点时要 设为true

    /**
     * Starts at -100, whose string has 4 characters, so getLogtime1 returns it unchanged and a
     * record whose start was never set still reads as negative.
     */
    private long logtime1 = -100L;
    /**
     * Defaults to 0, which getLogtime2 returns as 0.
     */
    private long logtime2;
    private long starttime;
    private long endtime;

    private String lenssonId;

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
        // The check counts characters, and a minus sign counts as one. For example, 1234567890123
        // (13 digits) gives 1234567890, while 4500 is returned as 4500.
        if(String.valueOf(logtime1).length() == 13){
            return logtime1 / 1000;
        } else {
            return logtime1;
        }
    }

    public void setLogtime1(long logtime1) {
        this.logtime1 = logtime1;
    }

    public long getLogtime2() {
        // Uses the same 13-character rule as getLogtime1.
        if(String.valueOf(logtime2).length() == 13){
            return logtime2 / 1000;
        } else {
            return logtime2;
        }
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
