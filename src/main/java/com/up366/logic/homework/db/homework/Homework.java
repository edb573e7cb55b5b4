/*
 * Persistent row of the homework table, keyed by homeworkId, carrying a homework's schedule,
 * status, scores, marking data, download state and package URL, plus transient fields that feed
 * only the UI and download progress. compareTo orders lists by end time, latest first; isFinished
 * combines deletion, status, paper status and the clock to decide whether a homework is over;
 * getDownloadInfo turns the package fields into a DownloadInfo for the downloader; getXotParamObj
 * parses the stored xotParam JSON on each call.
 */
package com.up366.logic.homework.db.homework;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.common.download.DownloadInfo;
import com.up366.common.TimeUtils;
import com.up366.logic.homework.logic.utils.HwFileUtils;

import java.io.Serializable;
import java.util.Date;

@Table(name = Homework.HOMEWORK)
public class Homework implements Serializable, Comparable<Homework> {

    private static final long serialVersionUID = 4230514037443813068L;
    public static final String HOMEWORK = "homework";

    /**
     * isFinished compares status with the literal 2, so HAS_SUBMIT and every higher code here, the
     * upload codes 5 to 8 included, count as finished.
     */
    public static final int UPLOADING = 6;
    public static final int UPLOAD_FAILED = 5;
    public static final int UPLOAD_SUCCESS = 7;
    public static final int UPLOAD_WAITING = 8;
    public static final int END_NO_ANSWER = 4;
    public static final int HAS_MARK = 3;
    public static final int HAS_SUBMIT = 2;
    public static final int HAS_START = 1;
    public static final int NOT_START = 0;

    /**
     * isFinished treats any nonzero ifdeleted as deleted, not only this value.
     */
    public static final int HAS_DELETED = 1;                                                                     //作业已删除

    @Transient
    private int viewType;

    @Column(column = "course_id")
    private int courseId;
    @Column(column = "class_id")
    private int classId;
    /**
     * Primary key, also used in getDownloadInfo as the download key and to look up the homework
     * directory.
     */
    @Id(column = "homework_id")
    private String homeworkId;
    @Column(column = "homework_name")
    private String homeworkName;
    @Column(column = "subject_id")
    private int subjectId;
    @Transient
    private String subjectName;
    @Transient
    private String editTime;
    @Column(column = "grade_id")
    private int gradeId;
    /**
     * Kept as text in yyyy-MM-dd HH:mm:ss form, which compareTo and isFinished parse on each call.
     */
    @Column(column = "end_time")
    private String endTime;
    @Column(column = "begin_time")
    private String beginTime;
    @Column(column = "stay_time")
    private int stayTime;
    @Column(column = "status")
    private int status;
    @Column(column = "duration")
    private int duration;
    @Column(column = "is_score")
    private int isScore;
    @Column(column = "ref_paper_id")
    private String refPaperId;
    /**
     * getDownloadInfo passes this as the download URL.
     */
    @Column(column = "zip_path")
    private String zipPath;                                                                                 // 作业地址
    @Column(column = "sorce_table")
    private String sorceTable;
    @Column(column = "user_join_type")
    private int userJoinType;
    @Column(column = "join_num")
    private int joinNum;
    /**
     * Copied into the DownloadInfo state by getDownloadInfo.
     */
    @Column(column = "downstate")
    private int downstate;
    /**
     * Any nonzero value makes isFinished return true.
     */
    @Column(column = "ifdeleted")
    private int ifdeleted;
    @Column(column = "finished_num")
    private int finishedNum;
    @Column(column = "count_finished")
    private int countFinished;
    @Column(column = "count_marked")
    private int countMarked;
    @Column(column = "score")
    private double score;
    @Column(column = "grade")
    private String grade;
    @Column(column = "mark_data")
    private String markData;
    @Column(column = "mark_comment")
    private String markComment;
    @Column(column = "is_show_score")
    private int isShowScore;
    /**
     * Raw JSON text; getXotParamObj turns it into a HomewoekXotParamInfo.
     */
    @Column(column = "xot_param")
    private String xotParam;
    @Column(column = "create_time")
    private long createTime;
    @Column(column = "start_time")
    private long startTime;
    /**
     * isFinished treats a value of 3 or more as finished.
     */
    @Column(column = "paper_status")
    private int paperStatus;

    /**
     * submitTime and the download and unzip progress fields below stay in memory only, so a
     * reloaded row shows no progress until these are set again.
     */
    @Transient
    private long submitTime;
    @Transient
    private int downPercent;
    @Transient
    private long downFileSize;
    @Transient
    private long fileSize;
    /**
     * Held only in memory, unlike the stored score column.
     */
    @Transient
    private float totalScore;
    @Transient
    private int unzipPercent = 0;

    //UI显示使用参数
    @Transient
    private boolean hasSendUrged = false;

    /**
     * Any value other than 1, including 0 and 2, gives false.
     */
    public boolean canShowScore() {
        return isShowScore == 1;
    }

    /**
     * Sorts by end time with the latest first. Entries with a null end time go after those that
     * have one. The result is 1 when this end time is null, unless the other is null too, which
     * gives 0.
     */
    @Override
    public int compareTo(Homework o) {
        // The default 1 is the result when this end time is null and the other's is not, since no
        // branch below handles that case.
        int result = 1;
        if (endTime == null && o.getEndTime() == null) {
            result = 0;
        } else if (endTime != null) {
            if (o.getEndTime() == null) {
                result = -1;
            } else {
                // Both end times go through the same pattern and are compared as millisecond
                // values, so the one ending later returns -1 and comes first in an ascending sort.
                Date h1EndTime = TimeUtils.stringToDate(getEndTime(), "yyyy-MM-dd HH:mm:ss");
                Date h2EndTIme = TimeUtils.stringToDate(o.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                if (h1EndTime.getTime() > h2EndTIme.getTime()) {
                    result = -1;
                } else if (h1EndTime.getTime() < h2EndTIme.getTime()) {
                    result = 1;
                } else {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * Builds a new DownloadInfo on each call, stamped with the current time, so callers share no
     * object; file size and state are taken from fileSize and downstate as they stand when the
     * call is made.
     */
    public DownloadInfo getDownloadInfo() {
        DownloadInfo biz = new DownloadInfo();
        biz.setAddtime(TimeUtils.getCurrentTimeInMillSeconds());
        biz.setFilesize(fileSize);
        // Download type 7 is set for every homework package.
        biz.setDowntype(7);
        biz.setDownloadUrl(zipPath);
        biz.setKey(homeworkId);
        biz.setPassword("");
        // Display name is the fixed prefix followed by homeworkName; a null name is concatenated
        // as the text null.
        biz.setName("作业 >" + homeworkName);
        biz.setFilePath(HwFileUtils.getHomeworkDir(homeworkId));
        biz.setState(downstate);
        return biz;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True as soon as one check holds, left to right: ifdeleted nonzero, status 2 or more,
     * paperStatus 3 or more, or end time earlier than the current time from the common.utils
     * TimeUtils. The end time is parsed only when the first three checks fail. Example: ifdeleted
     * 0, status 1, paperStatus 0 and an end time an hour ago gives true. parseStringDate takes the
     * pattern first, unlike stringToDate in compareTo.
     */
    public boolean isFinished() {
        String DATE_TO_STRING_DETAIAL_PATTERN = "yyyy-MM-dd HH:mm:ss";
        return ifdeleted != 0 || status >= 2 || paperStatus >= 3 || TimeUtils.parseStringDate(DATE_TO_STRING_DETAIAL_PATTERN, endTime) < com.up366.logic.common.utils.TimeUtils.getCurrentTimeNtpInMillis();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getStayTime() {
        return stayTime;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    public String getHomeworkName() {
        return homeworkName;
    }

    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getIsScore() {
        return isScore;
    }

    public void setIsScore(int isScore) {
        this.isScore = isScore;
    }

    public String getRefPaperId() {
        return refPaperId;
    }

    public void setRefPaperId(String refPaperId) {
        this.refPaperId = refPaperId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public int getDownstate() {
        return this.downstate;
    }

    public void setDownstate(int downstate) {
        this.downstate = downstate;
    }

    public int getIfdeleted() {
        return this.ifdeleted;
    }

    public void setIfdeleted(int ifdeleted) {
        this.ifdeleted = ifdeleted;
    }

    public String getMarkData() {
        return this.markData;
    }

    public void setMarkData(String markData) {
        this.markData = markData;
    }

    public String getXotParam() {
        return xotParam;
    }

    /**
     * Parses xotParam with fastjson anew on each call; changes to the returned object are not
     * written back, so use setXotParam to change the stored text.
     */
    public HomewoekXotParamInfo getXotParamObj() {
        return JSON.parseObject(xotParam, HomewoekXotParamInfo.class);
    }

    public void setXotParam(String xotParam) {
        this.xotParam = xotParam;
    }

    public int getFinishedNum() {
        return finishedNum;
    }

    public void setFinishedNum(int finishedNum) {
        this.finishedNum = finishedNum;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getMarkComment() {
        return markComment;
    }

    public void setMarkComment(String markComment) {
        this.markComment = markComment;
    }

    public int getIsShowScore() {
        return isShowScore;
    }

    public void setIsShowScore(int isShowScore) {
        this.isShowScore = isShowScore;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public long getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    public int getDownPercent() {
        return downPercent;
    }

    public void setDownPercent(int downPercent) {
        this.downPercent = downPercent;
    }

    public int getUnzipPercent() {
        return unzipPercent;
    }

    public void setUnzipPercent(int unzipPercent) {
        this.unzipPercent = unzipPercent;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public String getSorceTable() {
        return sorceTable;
    }

    public void setSorceTable(String sorceTable) {
        this.sorceTable = sorceTable;
    }

    public int getPaperStatus() {
        return paperStatus;
    }

    public void setPaperStatus(int paperStatus) {
        this.paperStatus = paperStatus;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isHasSendUrged() {
        return hasSendUrged;
    }

    public void setHasSendUrged(boolean hasSendUrged) {
        this.hasSendUrged = hasSendUrged;
    }

    public int getCountFinished() {
        return countFinished;
    }

    public void setCountFinished(int countFinished) {
        this.countFinished = countFinished;
    }

    public int getCountMarked() {
        return countMarked;
    }

    public void setCountMarked(int countMarked) {
        this.countMarked = countMarked;
    }

    public int getUserJoinType() {
        return userJoinType;
    }

    public void setUserJoinType(int userJoinType) {
        this.userJoinType = userJoinType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    /**
     * totalScore is a float held in memory only, separate from the stored double score; nothing
     * here derives one from the other.
     */
    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public float getTotalScore() {
        return totalScore;
    }
}
