package com.up366.ismart.homework.db.wrongnote;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One question in the wrong-answer notebook, with its classification, the attention and error
 * reason the user chose, where it came from, and its lifecycle times.
 */
@Table(name = "wrongnote")
public class Wrongnote implements Serializable {

    public static final String WRONGNOTE = "wrongnote";

    /**
     * guid is the primary key column, separate from questionId.
     */
    @Id(column = "guid")
    private String guid;
    //问题ID
    @Column(column = "question_id")
    private String questionId;
    //问题类型ID
    @Column(column = "qtype_id")
    private int qtypeId;
    //问题模板ID
    @Column(column = "qtype_template_id")
    private int qtypeTemplateId;
    //科目
    @Column(column = "subject_id")
    private int subjectId;
    //学科
    @Column(column = "stage_id")
    private int stageId;
    //年级
    @Column(column = "grade_id")
    private int gradeId;
    //难度等级
    @Column(column = "diff_leavel")
    private int diffLeavel;
    //课时
    @Column(column = "course")
    private int course;
    //关注度（选择星星的个数）
    @Column(column = "attention")
    private int attention;
    //错误原因选择
    @Column(column = "erroreason")
    private int erroreason;
    //题来源试卷名
    @Column(column = "test_centre")
    private String testCentre;
    //来自于（作业 作业名称 自建 自建名称）
    @Column(column = "come_from")
    private String comeFrom;
    /**
     * Time values are stored as strings; this class does not parse them or check their format.
     */
    @Column(column = "add_time")
    private String addTime;
    /**
     * The recycle time goes with status 1, the recycle bin.
     */
    @Column(column = "recycle_time")
    private String recycleTime;
    @Column(column = "delete_time")
    private String deleteTime;
    //状态 0:正常使用  1：回收站  2:发布考试中
    @Column(column = "status")
    private int status;

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getGuid 获取
     * <p/>
     * 方法描述：
     */
    public String getGuid() {
        return guid;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setGuid 设置
     * <p/>
     * 方法描述：
     *
     * @param guid
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getQuestionId 获取
     * <p/>
     * 方法描述：
     */
    public String getQuestionId() {
        return questionId;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setQuestionId 设置
     * <p/>
     * 方法描述：
     *
     * @param questionId
     */
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getQtypeId 获取
     * <p/>
     * 方法描述：
     */
    public int getQtypeId() {
        return qtypeId;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setQtypeId 设置
     * <p/>
     * 方法描述：
     *
     * @param qtypeId
     */
    public void setQtypeId(int qtypeId) {
        this.qtypeId = qtypeId;
    }

    public int getQtypeTemplateId() {
        return qtypeTemplateId;
    }

    public void setQtypeTemplateId(int qtypeTemplateId) {
        this.qtypeTemplateId = qtypeTemplateId;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getSubjectId 获取
     * <p/>
     * 方法描述：
     */
    public int getSubjectId() {
        return subjectId;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setSubjectId 设置
     * <p/>
     * 方法描述：
     *
     * @param subjectId
     */
    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getStageId 获取
     * <p/>
     * 方法描述：
     */
    public int getStageId() {
        return stageId;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setStageId 设置
     * <p/>
     * 方法描述：
     *
     * @param stageId
     */
    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getGradeId 获取
     * <p/>
     * 方法描述：
     */
    public int getGradeId() {
        return gradeId;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setGradeId 设置
     * <p/>
     * 方法描述：
     *
     * @param gradeId
     */
    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getDiffLeavel 获取
     * <p/>
     * 方法描述：
     */
    public int getDiffLeavel() {
        return diffLeavel;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setDiffLeavel 设置
     * <p/>
     * 方法描述：
     *
     * @param diffLeavel
     */
    public void setDiffLeavel(int diffLeavel) {
        this.diffLeavel = diffLeavel;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getCourse 获取
     * <p/>
     * 方法描述：
     */
    public int getCourse() {
        return course;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setCourse 设置
     * <p/>
     * 方法描述：
     *
     * @param course
     */
    public void setCourse(int course) {
        this.course = course;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getAttention 获取
     * <p/>
     * 方法描述：
     */
    public int getAttention() {
        return attention;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setAttention 设置
     * <p/>
     * 方法描述：
     *
     * @param attention
     */
    public void setAttention(int attention) {
        this.attention = attention;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getErroreason 获取
     * <p/>
     * 方法描述：
     */
    public int getErroreason() {
        return erroreason;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setErroreason 设置
     * <p/>
     * 方法描述：
     *
     * @param erroreason
     */
    public void setErroreason(int erroreason) {
        this.erroreason = erroreason;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getTestCentre 获取
     * <p/>
     * 方法描述：
     */
    public String getTestCentre() {
        return testCentre;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setTestCentre 设置
     * <p/>
     * 方法描述：
     *
     * @param testCentre
     */
    public void setTestCentre(String testCentre) {
        this.testCentre = testCentre;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getComeFrom 获取
     * <p/>
     * 方法描述：
     */
    public String getComeFrom() {
        return comeFrom;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setComeFrom 设置
     * <p/>
     * 方法描述：
     *
     * @param comeFrom
     */
    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getAddTime 获取
     * <p/>
     * 方法描述：
     */
    public String getAddTime() {
        return addTime;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setAddTime 设置
     * <p/>
     * 方法描述：
     *
     * @param addTime
     */
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getRecycleTime 获取
     * <p/>
     * 方法描述：
     */
    public String getRecycleTime() {
        return recycleTime;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setRecycleTime 设置
     * <p/>
     * 方法描述：
     *
     * @param recycleTime
     */
    public void setRecycleTime(String recycleTime) {
        this.recycleTime = recycleTime;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getDeleteTime 获取
     * <p/>
     * 方法描述：
     */
    public String getDeleteTime() {
        return deleteTime;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setDeleteTime 设置
     * <p/>
     * 方法描述：
     *
     * @param deleteTime
     */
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
