/*
 * Represents one test record. fastjson binds server fields to it through the @JSONField names, and
 * xUtils stores the same fields in the homework_info table through @Column, keyed by test_id.
 * Apart from accessors, the only logic is hasNewScore. It combines the read flag, student status,
 * score, visibility flag and stuEndTime against NTP-based current time to decide whether an
 * unread, recent score exists. stageId is not a column; the fragment fills it in after each list
 * fetch.
 */
package com.up366.mobile.course.homework;

import com.alibaba.fastjson.annotation.JSONField;
import com.up366.common.TimeUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "homework_info")
public class HomeworkInfo {
    /**
     * The TEST_STATUS values are the filter HomeworkFragment passes when fetching: 0 for ongoing
     * and 1 for ended.
     */
    public static final int TEST_STATUS_NOT_OVER = 0;//进行中
    public static final int TEST_STATUS_OVER = 1;//已结束
    /**
     * hasNewScore compares stustatus against these values. A new score is possible only when
     * stustatus is none of the first three, for example HAS_MARK.
     */
    public static final int NOT_START = 0;
    public static final int HAS_START = 1;
    public static final int HAS_SUBMIT = 2;
    public static final int HAS_MARK = 3;

    /**
     * Primary key (isId), so test_id identifies the row.
     */
    @JSONField(name = "test_id")
    @Column(name = "test_id", isId = true)
    private String testId;
    @JSONField(name = "test_name")
    @Column(name = "test_name")
    private String testName;
    @JSONField(name = "course_id")
    @Column(name = "course_id")
    private int courseId;
    @Column(name = "is_show_score")
    private int isShowScore;
    @JSONField(name = "create_time")
    @Column(name = "create_time")
    private long createTime;
    @JSONField(name = "end_time")
    @Column(name = "end_time")
    private long endTime;
    @JSONField(name = "begin_time")
    @Column(name = "begin_time")
    private long beginTime;

    /**
     * Compared in hasNewScore against NOT_START, HAS_START and HAS_SUBMIT.
     */
    @JSONField(name = "stustatus")
    @Column(name = "stustatus")
    private int stustatus;
    @JSONField(name = "status")
    @Column(name = "status")
    private int status;
    @JSONField(name = "test_status")
    @Column(name = "test_status")
    private int testStatus;
    /**
     * Subtracted from the NTP current time in hasNewScore. The default 0 makes the difference far
     * larger than ONE_MONTH, so no new score is reported.
     */
    @Column(name = "stu_end_time")
    private long stuEndTime;
    /**
     * Once true, hasNewScore always returns false.
     */
    @Column(name = "has_see_score")
    private boolean hasSeeScore;

    private final long ONE_MONTH = 15 * 24 * 3600 * 1000L;//十五天
    @Column(name = "score")
    private double score = 0.000001;

    @JSONField(name = "test_type")
    @Column(name = "test_type")
    private int testType;

    @JSONField(name = "paper_id")
    @Column(name = "paper_id")
    private String paperId;

    @JSONField(name = "sorce_table")
    @Column(name = "sorce_table")
    private String sorceTable;

    @JSONField(name = "duration")
    @Column(name = "duration")
    private int duration;
    @JSONField(name = "publish_score")
    @Column(name = "publish_score")
    private int publishScore;
    @JSONField(name = "sorce_time")
    @Column(name = "sorce_time")
    private int sorceTime;
    @JSONField(name = "join_num")
    @Column(name = "join_num")
    private int joinNum;

    @JSONField(name = "is_score")
    @Column(name = "is_score")
    private int isScore;

    @JSONField(name = "xot_param")
    @Column(name = "xot_param")
    private String xotParam;
    @JSONField(name = "userJoinType")
    @Column(name = "user_join_type")
    private int userJoinType;
    @JSONField(name = "countfinished")
    @Column(name = "countfinished")
    private int countfinished;
    @JSONField(name = "countmarked")
    @Column(name = "countmarked")
    private int countmarked;
    @JSONField(name = "publish_time")
    @Column(name = "publish_time")
    private long publishTime;

    private int stageId;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public int getIsScore() {
        return isScore;
    }

    public void setIsScore(int isScore) {
        this.isScore = isScore;
    }

    public int getStustatus() {
        return stustatus;
    }

    public void setStustatus(int stustatus) {
        this.stustatus = stustatus;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public int getStatus() {
        return status;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getIsShowScore() {
        return isShowScore;
    }

    public void setIsShowScore(int isShowScore) {
        this.isShowScore = isShowScore;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public int getCountmarked() {
        return countmarked;
    }

    public void setCountmarked(int countmarked) {
        this.countmarked = countmarked;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public String getSorceTable() {
        return sorceTable;
    }

    public void setSorceTable(String sorceTable) {
        this.sorceTable = sorceTable;
    }

    public int getUserJoinType() {
        return userJoinType;
    }

    public void setUserJoinType(int userJoinType) {
        this.userJoinType = userJoinType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public int getSorceTime() {
        return sorceTime;
    }

    public void setSorceTime(int sorceTime) {
        this.sorceTime = sorceTime;
    }

    public int getCountfinished() {
        return countfinished;
    }

    public void setCountfinished(int countfinished) {
        this.countfinished = countfinished;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public int getPublishScore() {
        return publishScore;
    }

    public void setPublishScore(int publishScore) {
        this.publishScore = publishScore;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getXotParam() {
        return xotParam;
    }

    public void setXotParam(String xotParam) {
        this.xotParam = xotParam;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setTestStatus(int testStatus) {
        this.testStatus = testStatus;
    }

    public int getTestStatus() {
        return testStatus;
    }

    public long getStuEndTime() {
        return stuEndTime;
    }

    public void setStuEndTime(long stuEndTime) {
        this.stuEndTime = stuEndTime;
    }

    public boolean isHasSeeScore() {
        return hasSeeScore;
    }

    public void setHasSeeScore(boolean hasSeeScore) {
        this.hasSeeScore = hasSeeScore;
    }

    /**
     * 是否未读新成绩
     */
    public boolean hasNewScore() {
        // 未读 已阅卷 十五天内 分数非占位 分数展示
        return !hasSeeScore && stustatus != NOT_START && stustatus != HAS_START
                && stustatus != HAS_SUBMIT
                && TimeUtils.getCurrentNtpTimeInMillisecond() - stuEndTime <= ONE_MONTH
                && score != 0.000001 && isShowScore == 1;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getStageId() {
        return stageId;
    }
}
