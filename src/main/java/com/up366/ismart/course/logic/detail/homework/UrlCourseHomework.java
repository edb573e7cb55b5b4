/*
 * Holds one homework record and converts it into the Homework entity. getCourseHomework copies a
 * chosen subset of the fields. The begin and end times become formatted text, and the student
 * status, not the general status, becomes the Homework status. course_name, uid, sorce_time and
 * count are not carried over.
 */
package com.up366.ismart.course.logic.detail.homework;

import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.homework.db.homework.Homework;

import java.util.List;

public class UrlCourseHomework {

    private long begin_time;
    /**
     * Not copied into Homework, so these entries are only reachable through getCount.
     */
    private List<Count> count;
    private int course_id;
    private String course_name;
    private int duration;
    private long end_time;
    private int grade_id;
    private int isShowScore;
    private int is_score;
    private int join_num;
    private String paper_id;
    private String sorce_table;
    private int sorce_time;
    private int status;
    private int stustatus;
    private int subject_id;
    private String test_id;
    private String test_name;
    private int uid;
    private String zipPath;
    private long create_time;

    public Homework getCourseHomework() {
        // Builds a fresh Homework on each call, so editing the returned entity leaves this object
        // unchanged.
        Homework info = new Homework();
        info.setHomeworkId(test_id);

        // Converts the numeric begin_time into text with the pattern yyyy-MM-dd HH:mm:ss through
        // TimeUtils; the Homework receives the text, not the number.
        info.setBeginTime(TimeUtils.getTimeStringByMill(begin_time, "yyyy-MM-dd HH:mm:ss"));
        info.setCourseId(course_id);
        info.setDuration(duration);
        // end_time goes through the same conversion and pattern as begin_time.
        info.setEndTime(TimeUtils.getTimeStringByMill(end_time, "yyyy-MM-dd HH:mm:ss"));
        info.setIsShowScore(isShowScore);
        info.setJoinNum(join_num);
        info.setRefPaperId(paper_id);
        info.setGradeId(grade_id);
        // The Homework status is taken from stustatus; the status field is never read here, so a
        // value set only through setStatus does not reach the entity.
        info.setStatus(stustatus);
        info.setSubjectId(subject_id);

        info.setHomeworkName(test_name);
        info.setZipPath(zipPath);
        // create_time is passed as the raw long, unlike the two formatted times above.
        info.setCreateTime(create_time);
        info.setIsScore(is_score);
        info.setSorceTable(sorce_table);
        return info;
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
        return test_id;
    }
    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }
    public long getBegin_time() {
        return begin_time;
    }

    public void setCount(List<Count> count) {
        this.count = count;
    }
    public List<Count> getCount() {
        return count;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }
    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }
    public String getCourse_name() {
        return course_name;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
    public int getDuration() {
        return duration;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
    public long getEnd_time() {
        return end_time;
    }

    public void setIsShowScore(int isShowScore) {
        this.isShowScore = isShowScore;
    }
    public int getIsShowScore() {
        return isShowScore;
    }

    public void setJoin_num(int join_num) {
        this.join_num = join_num;
    }
    public int getJoin_num() {
        return join_num;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }
    public String getPaper_id() {
        return paper_id;
    }

    public void setSorce_table(String sorce_table) {
        this.sorce_table = sorce_table;
    }
    public String getSorce_table() {
        return sorce_table;
    }

    public void setSorce_time(int sorce_time) {
        this.sorce_time = sorce_time;
    }
    public int getSorce_time() {
        return sorce_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

    public void setStustatus(int stustatus) {
        this.stustatus = stustatus;
    }
    public Number getStustatus() {
        return stustatus;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }
    public int getSubject_id() {
        return subject_id;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }
    public String getTest_name() {
        return test_name;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
    public int getUid() {
        return uid;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }
    public String getZipPath() {
        return zipPath;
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

    /**
     * Entry type for the count list; because it is non-static, each instance is tied to an
     * enclosing UrlCourseHomework.
     */
    public class Count {
        private int n;

        /**
         * Returns a new Count with the same n, created through the same enclosing instance, so
         * later changes to either copy do not affect the other.
         */
        public Count getCount() {
            Count info = new Count();
            info.setN(n);
            return info;
        }
        public void setN(int n) {
            this.n = n;
        }
        public int getN() {
            return n;
        }
    }
}
