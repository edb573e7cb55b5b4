/*
 * Plain holder for one homework submission record: identifiers for the student, test, paper and
 * homework, begin and end times, an upload file, time spent, submission type and batch, and the
 * student's answer data. Every value is kept as a String and passed through getters and setters
 * with no parsing or checks, so formats such as those of the times or the duration are set by
 * whoever fills the object.
 */
package com.up366.logic.homework.logic.homework.model;

public class HomeworkLog {

    /**
     * guid, stuUUID, uid and spid are separate identifier fields, and the class never relates or
     * compares them.
     */
    private String guid;

    private String stuUUID;

    private String testid;

    private String paperid;

    private String uid;

    // 作业编号
    private String testno;

    // 作业名称
    private String homeName;

    private String homeId;

    private String spid;

    /**
     * Both times stay strings here; nothing enforces that begintime comes before endtime.
     */
    private String begintime;

    private String endtime;

    private String uploadfile;

    // 做题时间
    private String duration;
    
    // 提交类型
    private String submittype;

    // 提交批次
    private String batch;

    // 学生答案数据
    private String answerdata;

    /**
     * Accessors store and return references directly, with no copying, trimming or null handling.
     */
    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getStuUUID() {
        return stuUUID;
    }

    public void setStuUUID(String stuUUID) {
        this.stuUUID = stuUUID;
    }

    public String getTestid() {
        return testid;
    }

    public void setTestid(String testid) {
        this.testid = testid;
    }

    public String getPaperid() {
        return paperid;
    }

    public void setPaperid(String paperid) {
        this.paperid = paperid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTestno() {
        return testno;
    }

    public void setTestno(String testno) {
        this.testno = testno;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getAnswerdata() {
        return answerdata;
    }

    public void setAnswerdata(String answerdata) {
        this.answerdata = answerdata;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public String getSubmittype() {
        return submittype;
    }

    public void setSubmittype(String submittype) {
        this.submittype = submittype;
    }

    public String getUploadfile() {
        return uploadfile;
    }

    public void setUploadfile(String uploadfile) {
        this.uploadfile = uploadfile;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

}
