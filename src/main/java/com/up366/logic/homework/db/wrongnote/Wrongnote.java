/*
 * Maps rows of the wrongnote table through xUtils annotations. Each row keys a question id by a
 * string guid. It stores integer codes for question type, template, subject, stage, grade,
 * difficulty, course, attention, error reason and status, and text for test centre, source and the
 * add, recycle and delete times. It has no logic beyond getters and setters. The table name comes
 * from the WRONGNOTE constant, and the class can be sent through Java serialization.
 */
package com.up366.logic.homework.db.wrongnote;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = Wrongnote.WRONGNOTE)
public class Wrongnote implements Serializable {
    public final static String WRONGNOTE = "wrongnote";
    /**
     * String primary key. The xUtils mapper does not generate it, so callers fill it in before
     * saving.
     */
    @Id(column = "guid")
    private String guid;
    @Column(column = "question_id")
    private String questionId;
    /**
     * Each int field is primitive, so on a new object it starts at 0 and is saved as 0 unless set.
     * A zero cannot be told apart from a missing value.
     */
    @Column(column = "qtype_id")
    private int qtypeId;
    @Column(column = "qtype_template_id")
    private int qtypeTemplateId;
    @Column(column = "subject_id")
    private int subjectId;
    @Column(column = "stage_id")
    private int stageId;
    @Column(column = "grade_id")
    private int gradeId;
    /**
     * Column names come from the annotations, not the field names. Renaming a Java field leaves
     * its stored column unchanged, and changing a column string needs a matching table change.
     */
    @Column(column = "diff_leavel")
    private int diffLeavel;
    @Column(column = "course")
    private int course;
    @Column(column = "attention")
    private int attention;
    @Column(column = "erroreason")
    private int erroreason;
    /**
     * Every field is a String or an int, so default Java serialization handles the whole object. A
     * new field of a non-serializable type would make serializing a Wrongnote fail.
     */
    @Column(column = "test_centre")
    private String testCentre;
    @Column(column = "come_from")
    private String comeFrom;
    /**
     * The three time fields are stored as plain text; no format is parsed or enforced here.
     */
    @Column(column = "add_time")
    private String addTime;
    @Column(column = "recycle_time")
    private String recycleTime;
    @Column(column = "delete_time")
    private String deleteTime;
    /**
     * Integer status code; its values are not defined in this class.
     */
    @Column(column = "status")
    private int status;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getQtypeId() {
        return qtypeId;
    }

    public void setQtypeId(int qtypeId) {
        this.qtypeId = qtypeId;
    }

    public int getQtypeTemplateId() {
        return qtypeTemplateId;
    }

    public void setQtypeTemplateId(int qtypeTemplateId) {
        this.qtypeTemplateId = qtypeTemplateId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getDiffLeavel() {
        return diffLeavel;
    }

    public void setDiffLeavel(int diffLeavel) {
        this.diffLeavel = diffLeavel;
    }

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public int getErroreason() {
        return erroreason;
    }

    public void setErroreason(int erroreason) {
        this.erroreason = erroreason;
    }

    public String getTestCentre() {
        return testCentre;
    }

    public void setTestCentre(String testCentre) {
        this.testCentre = testCentre;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getRecycleTime() {
        return recycleTime;
    }

    public void setRecycleTime(String recycleTime) {
        this.recycleTime = recycleTime;
    }

    public String getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(String deleteTime) {
        this.deleteTime = deleteTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
