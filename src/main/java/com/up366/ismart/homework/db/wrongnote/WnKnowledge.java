package com.up366.ismart.homework.db.wrongnote;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Knowledge structure for one subject and stage pair, with the structure in normal use and the one
 * moved to the recycle bin, both kept as strings.
 */
@Table(name = "wn_knowledge")
public class WnKnowledge {

    //主键ID
    @Id(column = "pkid")
    private String pkid;
    //科目ID
    @Column(column = "subject_id")
    private int subjectId;
    //学科ID
    @Column(column = "state_id")
    private int stageId;
    //正常使用的知识结构
    @Column(column = "normal")
    private String normal;
    //已过期的知识结构
    @Column(column = "recyle")
    private String recyle;

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getPkid 获取
     * <p/>
     * 方法描述：
     */
    public String getPkid() {
        this.pkid = this.subjectId + "-" + this.stageId;
        return pkid;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setPkid 设置
     * <p/>
     * 方法描述：
     *
     * @param pkid
     */
    public void setPkid(String pkid) {
        this.pkid = pkid;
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
     * 方法名称：getNormal 获取
     * <p/>
     * 方法描述：
     */
    public String getNormal() {
        return normal;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setNormal 设置
     * <p/>
     * 方法描述：
     *
     * @param normal
     */
    public void setNormal(String normal) {
        this.normal = normal;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getRecyle 获取
     * <p/>
     * 方法描述：
     */
    public String getRecyle() {
        return recyle;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setRecyle 设置
     * <p/>
     * 方法描述：
     *
     * @param recyle
     */
    public void setRecyle(String recyle) {
        this.recyle = recyle;
    }
}
