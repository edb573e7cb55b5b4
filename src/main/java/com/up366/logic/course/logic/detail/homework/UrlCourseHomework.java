/*
 * Holds one course homework record filled through its snake_case setters and turns it into the
 * app's Homework entity through getCourseHomework. That method is the only place where values
 * change form: two millisecond times become formatted strings and two count strings are parsed as
 * integers, while the other fields are copied as they are. Some fields, namely course_name,
 * sorce_time, uid and count, have accessors but are never copied into Homework. The nested Count
 * type keeps only the n value of each element in the count list.
 */
package com.up366.logic.course.logic.detail.homework;

import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.homework.db.homework.Homework;

import java.util.List;

public class UrlCourseHomework {
    private long begin_time;
    /**
     * Count keeps only n from each element, so the questionid key shown in the sample has no field
     * to land in.
     */
    private List<Count> count;// "count":[{"n":1,"questionid":"386"}]
    private int course_id;
    private String course_name;
    private int duration;
    private long end_time;
    private int isShowScore;
    private int join_num;
    private String paper_id;
    private String sorce_table;
    private int sorce_time;
    private int status;// 1表示未开始，2表示进行中，3表示交卷了，4表示已批改
    private int stustatus; // 学生的作业状态：0没交卷 1交卷
    private int is_score; // 是否是主观题：0客观题 1主管题
    private int subject_id; // 有考试卷时会用到
    private String test_id;
    private String test_name;
    private int uid;// 发布作业的人老师ID
    private String zipPath;
    private String xot_param; // 考试的时候需要
    private int grade_id;
    private int class_id;
    private long create_time;
    private String countfinished;
    private String countmarked;
    private int userJoinType; // 普通考试 3
    private double score; // 作业的分数，是所有题目分数的和

    /**
     * Builds a new Homework on every call from the current field values. Both countfinished and
     * countmarked must already hold integer text, or the call fails partway through.
     */
    public Homework getCourseHomework() {
        Homework info = new Homework();
        info.setHomeworkId(this.test_id);
        // begin_time and end_time are epoch milliseconds passed to TimeUtils with this pattern,
        // while create_time is passed on as the raw long, so Homework receives two time strings
        // and one numeric time.
        info.setBeginTime(TimeUtils.getTimeStringByMill(this.begin_time, "yyyy-MM-dd HH:mm:ss"));
        info.setCourseId(this.course_id);
        info.setDuration(this.duration);
        info.setEndTime(TimeUtils.getTimeStringByMill(this.end_time, "yyyy-MM-dd HH:mm:ss"));
        info.setIsShowScore(this.isShowScore);
        info.setJoinNum(this.join_num);
        info.setRefPaperId(this.paper_id);
        info.setGradeId(this.grade_id);
        // The student's own state (stustatus, 0 or 1) goes into Status, while the homework-level
        // status (1 to 4) goes into PaperStatus further down; swapping the two would mix their
        // meanings.
        info.setStatus(this.stustatus);
        info.setSubjectId(this.subject_id);
        info.setHomeworkName(this.test_name);
        info.setZipPath(this.zipPath);
        info.setCreateTime(this.create_time);
        info.setIsScore(this.is_score);
        info.setScore(this.score);
        info.setPaperStatus(this.status);
        info.setXotParam(this.xot_param);
        info.setSorceTable(this.sorce_table);
        // Integer.parseInt throws NumberFormatException when the text is null, empty or not a
        // decimal integer. For example "12" gives 12, but "12.0" or null aborts the whole
        // conversion.
        info.setCountFinished(Integer.parseInt(this.countfinished));
        info.setCountMarked(Integer.parseInt(this.countmarked));
        info.setUserJoinType(this.userJoinType);
        info.setClassId(this.class_id);
        return info;
    }

    /**
     * Non-static inner class, so each Count instance is bound to an enclosing UrlCourseHomework.
     */
    public class Count {
        private int n;

        /**
         * Returns a new Count with the same n. Because it is created inside the inner class, the
         * copy shares the same enclosing instance.
         */
        public Count getCount() {
            Count info = new Count();
            info.setN(this.n);
            return info;
        }

        public void setN(int n) {
            this.n = n;
        }

        public int getN() {
            return n;
        }

    }

    public String getXot_param() {
        return xot_param;
    }

    public void setXot_param(String xot_param) {
        this.xot_param = xot_param;
    }

    public int getIs_score() {
        return is_score;
    }

    public void setIs_score(int is_score) {
        this.is_score = is_score;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getTest_id() {
        return this.test_id;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public long getBegin_time() {
        return this.begin_time;
    }

    public void setCount(List<Count> count) {
        this.count = count;
    }

    public List<Count> getCount() {
        return this.count;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getCourse_id() {
        return this.course_id;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_name() {
        return this.course_name;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getEnd_time() {
        return this.end_time;
    }

    public void setIsShowScore(int isShowScore) {
        this.isShowScore = isShowScore;
    }

    public int getIsShowScore() {
        return this.isShowScore;
    }

    public void setJoin_num(int join_num) {
        this.join_num = join_num;
    }

    public int getJoin_num() {
        return this.join_num;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }

    public String getPaper_id() {
        return this.paper_id;
    }

    public void setSorce_table(String sorce_table) {
        this.sorce_table = sorce_table;
    }

    public String getSorce_table() {
        return this.sorce_table;
    }

    public void setSorce_time(int sorce_time) {
        this.sorce_time = sorce_time;
    }

    public int getSorce_time() {
        return this.sorce_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStustatus(int stustatus) {
        this.stustatus = stustatus;
    }

    /**
     * Returns the int field autoboxed as an Integer behind the Number type, although setStustatus
     * takes a plain int.
     */
    public Number getStustatus() {
        return this.stustatus;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public int getSubject_id() {
        return this.subject_id;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getTest_name() {
        return this.test_name;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return this.uid;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getZipPath() {
        return this.zipPath;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getCountfinished() {
        return countfinished;
    }

    public void setCountfinished(String countfinished) {
        this.countfinished = countfinished;
    }

    public String getCountmarked() {
        return countmarked;
    }

    public void setCountmarked(String countmarked) {
        this.countmarked = countmarked;
    }

    public int getUserJoinType() {
        return userJoinType;
    }

    public void setUserJoinType(int userJoinType) {
        this.userJoinType = userJoinType;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
