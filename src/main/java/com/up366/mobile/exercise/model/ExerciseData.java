/*
 * Persists one exercise attempt through the xUtils annotations: @Table names the table and each
 * @Column maps a field. exerciseId is the primary key, so save() inserts a row or updates the one
 * with the same id. Getters and setters read and write the fields directly. hasSubmit holds
 * SUBMIT_NO or SUBMIT_YES, and resetExercise clears only the attempt's part, keeping the id,
 * folder, paper and standard answers. The empty constructor lets the database library build
 * records when it reads rows.
 */
package com.up366.mobile.exercise.model;

import com.up366.common.FileUtilsUp;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.File;

/**
 * The student's state of one exercise, kept in the user's database: the paper, the standard
 * answers, the student's answers and marks, whether it was submitted and marked, the score and the
 * times. resourceDir is where the paper's files lie.
 */
@Table(name = "exercise_data")
public class ExerciseData {
    /**
     * These values are stored in has_submit. hasSubmit() is true only for 1, so any other value
     * counts as not submitted.
     */
    public static final int SUBMIT_NO = 0;
    public static final int SUBMIT_YES = 1;

    @Column(name = "exercise_id", isId = true)
    private String exerciseId;
    @Column(name = "resource_dir")
    private String resourceDir;
    @Column(name = "paper_xml")
    private String paperXml;
    @Column(name = "standard_xml")
    private String standardXml;
    @Column(name = "answer_xml")
    private String answerXml;
    @Column(name = "mark_xml")
    private String markXml;
    @Column(name = "word_ids")
    private String wordIds;
    @Column(name = "has_submit")
    private int hasSubmit;
    @Column(name = "has_mark")
    private int hasMark;
    // milliseconds spent answering
    @Column(name = "answer_time")
    private long answerTime;
    @Column(name = "score")
    private float score;
    @Column(name = "start_time")
    private long startTime;
    @Column(name = "submit_time")
    private long submitTime;

    /**
     * The database library needs this constructor to build objects when it reads rows.
     */
    public ExerciseData() {
    }

    /**
     * Only the key and the folder are set; every other field keeps its Java default (null, 0 or
     * 0f) until it is filled.
     */
    public ExerciseData(String exerciseId, String resourceDir) {
        this.exerciseId = exerciseId;
        this.resourceDir = resourceDir;
    }

    /**
     * Clears the answers, marks, score and times so the exercise can be done again.
     */
    public void resetExercise() {
        // Answers are cleared to empty strings, not null. The paper, standard answers, id and
        // folder are kept, so the exercise reopens with the same paper. Nothing is stored until
        // save().
        answerXml = "";
        markXml = "";
        wordIds = "";
        hasSubmit = SUBMIT_NO;
        // hasMark has no named constants; 0 is its reset value.
        hasMark = 0;
        answerTime = 0L;
        score = 0f;
        startTime = 0L;
        submitTime = 0L;
    }

    public void save() {
        // The row goes into the current user's database through Auth.cur().db(), on the calling
        // thread.
        Auth.cur().db().saveOrUpdate(this);
    }

    public boolean hasSubmit() {
        return hasSubmit == SUBMIT_YES;
    }

    /**
     * This returns the same value as getResourceDir.
     */
    public String getLocalResourceDir() {
        return resourceDir;
    }

    /**
     * The folder for the files the student answers with (recordings, photos).
     */
    public String getAnswerDir() {
        // The folder is keyed by exerciseId, so a homework and its report share it. The trailing
        // separator lets callers append a file name; for example, id "A-7" gives the user root,
        // then "answer", then "A-7" with a separator at the end.
        return FileUtilsUp.join(AppFileUtils.getUserRootPath(), "answer", exerciseId) + File.separator;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getResourceDir() {
        return resourceDir;
    }

    public void setResourceDir(String resourceDir) {
        this.resourceDir = resourceDir;
    }

    public String getPaperXml() {
        return paperXml;
    }

    public void setPaperXml(String paperXml) {
        this.paperXml = paperXml;
    }

    public String getStandardXml() {
        return standardXml;
    }

    public void setStandardXml(String standardXml) {
        this.standardXml = standardXml;
    }

    public String getAnswerXml() {
        return answerXml;
    }

    public void setAnswerXml(String answerXml) {
        this.answerXml = answerXml;
    }

    public String getMarkXml() {
        return markXml;
    }

    public void setMarkXml(String markXml) {
        this.markXml = markXml;
    }

    public String getWordIds() {
        return wordIds;
    }

    public void setWordIds(String wordIds) {
        this.wordIds = wordIds;
    }

    public int getHasSubmit() {
        return hasSubmit;
    }

    public void setHasSubmit(int hasSubmit) {
        this.hasSubmit = hasSubmit;
    }

    public int getHasMark() {
        return hasMark;
    }

    public void setHasMark(int hasMark) {
        this.hasMark = hasMark;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }
}
