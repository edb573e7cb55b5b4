/*
 * Plain data holder for one course homework's settings and counts, the type that
 * ICourseHomeMgr.loadCourseHomeInfo hands back through its CommonCallBack. Each field has a
 * matching getter and setter that store and return the value unchanged. The object therefore
 * carries no logic and no checks, and the code that fills it decides what each number means.
 */
package com.up366.logic.course.logic.detail.homework;

public class HomeworkInfo {

    /**
     * Numeric codes kept as raw ints with no range limits; a value never set stays at the int
     * default of 0.
     */
    private int allotType;
    /**
     * Times are held as long numbers rather than date objects; any conversion to a readable form
     * happens outside this class.
     */
    private long beginTime;
    private int courseId;
    private long createTime;
    private int duration;
    private long endTime;
    private int isScore;
    private int joinNum;
    private int organId;
    private int ownerId;
    /**
     * Unlike courseId, organId and ownerId, the paper and test identifiers are strings, so an
     * unset one is null rather than 0.
     */
    private String paperId;
    private int scoreType;
    private String sorceTable;
    private int status;
    private String testId;
    private int testKind;
    private String testName;
    private int testNum;
    private int testType;
    private int userJoinType;
    private String xotParam;

    /**
     * Setters accept any value, including negatives and null strings, and getters return exactly
     * what was last stored.
     */
    public void setAllotType(int allotType) {
        this.allotType = allotType;
    }

    public int getAllotType() {
        return allotType;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setIsScore(int isScore) {
        this.isScore = isScore;
    }

    public int getIsScore() {
        return isScore;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setOrganId(int organId) {
        this.organId = organId;
    }

    public int getOrganId() {
        return organId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    public int getScoreType() {
        return scoreType;
    }

    public void setSorceTable(String sorceTable) {
        this.sorceTable = sorceTable;
    }

    public String getSorceTable() {
        return sorceTable;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestKind(int testKind) {
        this.testKind = testKind;
    }

    public int getTestKind() {
        return testKind;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestNum(int testNum) {
        this.testNum = testNum;
    }

    public int getTestNum() {
        return testNum;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public int getTestType() {
        return testType;
    }

    public void setUserJoinType(int userJoinType) {
        this.userJoinType = userJoinType;
    }

    public int getUserJoinType() {
        return userJoinType;
    }

    public void setXotParam(String xotParam) {
        this.xotParam = xotParam;
    }

    public String getXotParam() {
        return xotParam;
    }
}
