/*
 * Keeps one book's reading progress as two copies in the same book_progress_info row: a local copy
 * and a net copy, each with chapter, page, schedule, chapter counts and last study time. Most
 * combined getters pick the local value only when localLastStudyTime is strictly greater than
 * netLastStudyTime; otherwise, including a tie, they return the net value. getStudyChapterNum and
 * getLastStudyTime take the larger of the two copies instead. Every combined setter writes only
 * the local field, so the net copy changes only through its own setters.
 */
package com.up366.ismart.flipbook.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "book_progress_info")
public class BookProgressInfo {
    /**
     * Primary key of the row; bookId below has package access, not private like the rest.
     */
    @Id(column = "guid")
    String guid;
    @Column(column = "book_id")
    String bookId;

    @Column(column = "course_id")
    private int courseId;

    @Column(column = "book_type")
    private int bookType;

    @Column(column = "local_chapter_id")
    private String localChapterId;

    @Column(column = "local_page_id")
    private String localPageId;

    @Column(column = "local_schedule")
    private String localSchedule;

    @Transient
    private int localStudyChapterNum;

    @Transient
    private int localTotalChapterNum;

    @Column(column = "local_last_study_time")
    private long localLastStudyTime;

    @Column(column = "net_chapter_id")
    private String netChapterId;

    @Column(column = "net_page_id")
    private String netPageId;

    @Column(column = "net_schedule")
    private String netSchedule;

    /**
     * Unlike the local counts, the net counts are stored columns.
     */
    @Column(column = "net_study_chapter_num")
    private int netStudyChapterNum;

    @Column(column = "net_total_chapter_num")
    private int netTotalChapterNum;

    @Column(column = "net_last_study_time")
    private long netLastStudyTime;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getLocalChapterId() {
        return localChapterId;
    }

    public void setLocalChapterId(String localChapterId) {
        this.localChapterId = localChapterId;
    }

    public String getLocalPageId() {
        return localPageId;
    }

    public void setLocalPageId(String localPageId) {
        this.localPageId = localPageId;
    }

    public String getLocalSchedule() {
        return localSchedule;
    }

    public void setLocalSchedule(String localSchedule) {
        this.localSchedule = localSchedule;
    }

    public int getLocalStudyChapterNum() {
        return localStudyChapterNum;
    }

    public void setLocalStudyChapterNum(int localStudyChapterNum) {
        this.localStudyChapterNum = localStudyChapterNum;
    }

    public int getLocalTotalChapterNum() {
        return localTotalChapterNum;
    }

    public void setLocalTotalChapterNum(int localTotalChapterNum) {
        this.localTotalChapterNum = localTotalChapterNum;
    }

    public long getLocalLastStudyTime() {
        return localLastStudyTime;
    }

    public void setLocalLastStudyTime(long localLastStudyTime) {
        this.localLastStudyTime = localLastStudyTime;
    }

    public String getNetChapterId() {
        return netChapterId;
    }

    public void setNetChapterId(String netChapterId) {
        this.netChapterId = netChapterId;
    }

    public String getNetPageId() {
        return netPageId;
    }

    public void setNetPageId(String netPageId) {
        this.netPageId = netPageId;
    }

    public String getNetSchedule() {
        return netSchedule;
    }

    public void setNetSchedule(String netSchedule) {
        this.netSchedule = netSchedule;
    }

    public int getNetStudyChapterNum() {
        return netStudyChapterNum;
    }

    public void setNetStudyChapterNum(int netStudyChapterNum) {
        this.netStudyChapterNum = netStudyChapterNum;
    }

    public int getNetTotalChapterNum() {
        return netTotalChapterNum;
    }

    public void setNetTotalChapterNum(int netTotalChapterNum) {
        this.netTotalChapterNum = netTotalChapterNum;
    }

    public long getNetLastStudyTime() {
        return netLastStudyTime;
    }

    public void setNetLastStudyTime(long netLastStudyTime) {
        this.netLastStudyTime = netLastStudyTime;
    }

    /**
     * Example: local time 200 and net time 150 give localChapterId; 150 and 150 give netChapterId,
     * because the comparison is strict.
     */
    public String getChapterId() {
        return localLastStudyTime > netLastStudyTime  ? localChapterId : netChapterId;
    }

    /**
     * Writes only the local copy, so getChapterId returns this value only while the local study
     * time is newer than the net one.
     */
    public void setChapterId(String chapterId) {
        this.localChapterId = chapterId;
    }

    public String getPageId() {
        return localLastStudyTime > netLastStudyTime ? localPageId : netPageId;
    }

    public void setPageId(String pageId) {
        this.localPageId = pageId;
    }

    public String getSchedule() {
        return localLastStudyTime > netLastStudyTime ? localSchedule : netSchedule;
    }

    public void setSchedule(String schedule) {
        this.localSchedule = schedule;
    }

    /**
     * Takes the larger count, whichever copy is newer: local 3 with net 5 gives 5 even when the
     * local time is later.
     */
    public int getStudyChapterNum() {
        return Math.max(localStudyChapterNum, netStudyChapterNum);
    }

    public void setStudyChapterNum(int studyChapterNum) {
        this.localStudyChapterNum = studyChapterNum;
    }

    /**
     * Follows the time comparison, not Math.max as getStudyChapterNum does, so a newer local copy
     * returns localTotalChapterNum even when it is 0.
     */
    public int getTotalChapterNum() {
        return localLastStudyTime > netLastStudyTime ? localTotalChapterNum : netTotalChapterNum;
    }

    public void setTotalChapterNum(int totalChapterNum) {
        this.localTotalChapterNum = totalChapterNum;
    }

    /**
     * The larger of the two times, so this never goes below either copy's time.
     */
    public long getLastStudyTime() {
        return Math.max(localLastStudyTime, netLastStudyTime);
    }

    /**
     * Sets only the local time; passing a value above netLastStudyTime makes the time-based
     * getters switch to the local fields.
     */
    public void setLastStudyTime(long lastStudyTime) {
        this.localLastStudyTime = lastStudyTime;
    }

}
