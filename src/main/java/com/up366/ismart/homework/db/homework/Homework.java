/*
 * Maps one homework assignment to the xUtils "homework" table through its annotations, holding
 * status, timing, scoring, marking and download fields. Fields marked @Transient (subject name,
 * edit time, both sizes, download and unzip percentages) live only in memory and are not written
 * to the table. compareTo sorts homework by end time, latest first, and getDownloadInfo packs the
 * zip address, id, name and in-memory file size into a download task. Status values are the int
 * constants declared at the top of the class.
 */
package com.up366.ismart.homework.db.homework;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.common.download.DownloadInfo;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.homework.logic.utils.HwFileUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目名称：homework
 * <p/>
 * 类名称: Homework
 * <p/>
 * 类描述：作业模实体
 */
@Table(name = Homework.HOMEWORK)
public class Homework implements Serializable, Comparable<Homework> {

    /**
     * Java serialization checks this value when reading, so changing it makes earlier serialized
     * Homework objects fail to load.
     */
    private static final long serialVersionUID = 4230514037443813068L;

    public static final String HOMEWORK = "homework"; // 表名

    /**
     * Values 0 to 4 here line up with the codes listed on the downstate column below.
     */
    public static final int NOT_START = 0; // 独立练习 未开始
    public static final int HAS_START = 1; // 独立练习 未提交
    public static final int HAS_SUBMIT = 2; // 独立练习 已提交，未批阅
    public static final int HAS_MARK = 3; // 独立练习 已批阅
    /**
     * The downstate column comment lists 4 as expired with no answers, which matches this
     * constant.
     */
    public static final int END_NO_ANSWER = 4;

    /**
     * Values 5 to 7 follow on from 0 to 4 without overlap, so upload states and practice states
     * can share one int field.
     */
    public static final int UPLOAD_FAILED = 5; // 独立练习 上传失败
    public static final int UPLOADING = 6; // 独立练习 上传中
    public static final int UPLOAD_SUCCESS = 7; // 独立练习 上传成功


    // 作业ID
    @Id(column = "homework_id")
    private String homeworkId;
    // 教学内容/作业组ID
    @Column(column = "ref_paper_id")
    private String refPaperId;
    // zip 包地址
    @Column(column = "zip_path")
    private String zipPath;
    // 年级ID
    @Column(column = "grade_id")
    private int gradeId;
    // 课程ID
    @Column(column = "course_id")
    private int courseId;
    // 科目ID
    @Column(column = "subject_id")
    private int subjectId;
    // 科目名称
    @Transient
    private String subjectName;
    // 作业状态
    @Column(column = "status")
    private int status;
    // 作业开始时间
    @Column(column = "begin_time")
    private String beginTime;
    // 作业持续天数
    @Column(column = "stay_time")
    private int stayTime;
    // 作业名称
    @Column(column = "homework_name")
    private String homeworkName;
    // 作业结束时间
    @Column(column = "end_time")
    private String endTime;
    // 作业时长
    @Column(column = "duration")
    private int duration;
    // 是否有分数
    @Column(column = "is_score")
    private int isScore; // 1：有分数,0：无分数
    // 是否可以显示分数
    @Column(column = "is_show_score")
    private int isShowScore;// 1：学生可见，0：不可见
    // 作业创建时间
    @Column(column = "create_time")
    private long createTime;
    // 作业提交时间
    @Column(column = "submit_time")
    private String submitTime;
    // 得分
    @Column(column = "score")
    private double score;
    // 分数等级
    @Column(column = "grade")
    private String grade;
    // 批阅comment
    @Column(column = "mark_comment")
    private String markComment;
    // 0:未开始，1:已进入（有答案），2：已提交，3：已批阅 4:已过期（没有答案）
    @Column(column = "downstate")
    private int downstate;
    // 是否已经删除 0：没有，1：已删除
    @Column(column = "ifdeleted")
    private int ifdeleted;
    // 已完成道数
    @Column(column = "finished_num")
    private int finishedNum;
    @Column(column = "mark_data")
    private String markData;
    // 编辑时间
    @Transient
    private String editTime;
    // 批阅进度
    @Column(column = "join_num")
    private int joinNum;

    /**
     * Not stored in the table, so a row loaded from the database holds 0 here until a setter runs.
     */
    @Transient
    private long downFileSize;
    /**
     * Also not stored; getDownloadInfo copies this value as the task's file size, so it must be
     * set before that call.
     */
    @Transient
    private long fileSize;
    @Column(column = "sorce_table")
    private String sorceTable;
    // 下载进度
    @Transient
    private int downPercent;
    // 解压进度
    @Transient
    private int unzipPercent = 0;

    /**
     * Only the exact value 1 counts as visible; 0 and any other value give false.
     */
    public boolean canShowScore() {
        return isShowScore == 1;
    }

    /**
     * Orders by end time, latest first, for sorting homework lists. A homework with an end time
     * comes before one without. When this end time is null the result is 1, unless the other end
     * time is also null, which gives 0.
     */
    @Override
    public int compareTo(Homework another) {
        // Starts at 1, so a null end time on this side, with a non-null one on the other, falls
        // through and sorts after it.
        int result = 1;
        if (endTime == null && another.getEndTime() == null) {
            result = 0;
        } else if (endTime != null) {
            // An end time beats a missing one, so homework without an end time gathers at the end
            // of a sorted list.
            if (another.getEndTime() == null) {
                result = -1;
            } else {
                // Both strings must match this pattern to be parsed; the same pattern is applied
                // to both sides.
                Date h1EndTime = TimeUtils.stringToDate(this.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                Date h2EndTIme = TimeUtils.stringToDate(another.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                // The later deadline sorts first: if this ends at 12:00 and the other at 10:00,
                // the result is -1 and this goes ahead.
                if (h1EndTime.getTime() > h2EndTIme.getTime()) {
                    result = -1;
                } else if (h1EndTime.getTime() >= h2EndTIme.getTime()) {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * 项目名称：homework
     * <p/>
     * 方法名称: getDownloadInfo
     * <p/>
     * 方法描述：封装为 下载任务
     */
    public DownloadInfo getDownloadInfo() {
        // A new task is built on each call and stamped with the current time, so two calls give
        // two tasks with different add times.
        DownloadInfo biz = new DownloadInfo();
        biz.setAddtime(TimeUtils.getCurrentTimeInMillSeconds());
        // fileSize is in-memory only, so this is 0 unless setFileSize ran on this same instance.
        biz.setFilesize(this.fileSize);
        biz.setDowntype(7);
        // The stored zip address is used directly as the download URL.
        biz.setDownloadUrl(this.zipPath);
        // The key is the same homework id that is the table's primary key, which ties the task
        // back to its row.
        biz.setKey(this.homeworkId);
        biz.setPassword("");
        // String concatenation turns a null homework name into the text "null" in the task name.
        biz.setName("作业 >" + this.homeworkName);
        // The target directory is derived from the homework id alone, so the id must be set before
        // this call.
        biz.setFilePath(HwFileUtils.getHomeworkDir(this.homeworkId));
        return biz;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    /**
     * This id is the primary key and also feeds the download key and directory in getDownloadInfo.
     */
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
     * Expected to hold one of the status constants declared at the top of the class.
     */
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

    /**
     * compareTo parses this string with the pattern yyyy-MM-dd HH:mm:ss, so other formats affect
     * sorting.
     */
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

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public int getDownstate() {
        return downstate;
    }

    /**
     * Codes follow the downstate column comment: 0 not started through 4 expired without answers.
     */
    public void setDownstate(int downstate) {
        this.downstate = downstate;
    }

    public int getIfdeleted() {
        return ifdeleted;
    }

    /**
     * Per its column comment, 1 marks the row deleted and 0 leaves it in use.
     */
    public void setIfdeleted(int ifdeleted) {
        this.ifdeleted = ifdeleted;
    }

    public String getMarkData() {
        return markData;
    }

    public void setMarkData(String markData) {
        this.markData = markData;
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

    /**
     * canShowScore reads this field and returns true only for 1.
     */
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

    /**
     * Starts at 0 on every new instance and is never stored.
     */
    public void setUnzipPercent(int unzipPercent) {
        this.unzipPercent = unzipPercent;
    }

    /**
     * 项目名称：homework
     * <p/>
     * 方法名称：setSubjectName 设置
     * <p/>
     * 方法描述：
     *
     * @param subjectName
     */
    public void setSubjectName(String subjectName) {
        // Not stored, so the name has to be set again on each instance loaded from the table.
        this.subjectName = subjectName;
    }

    /**
     * 项目名称：homework
     * <p/>
     * 方法名称：getSubjectName 获取
     * <p/>
     * 方法描述：
     */
    public String getSubjectName() {
        return subjectName;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Set this before calling getDownloadInfo, which copies it into the task.
     */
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
}
