/*
 * Maps rows of the wn_knowledge table, each holding two text values, normal and recyle, for one
 * subject and stage pair. The primary key is derived from that pair.
 */
package com.up366.logic.homework.db.wrongnote;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "wn_knowledge")
public class WnKnowledge {
    @Id(column = "pkid")
    private String pkid;
    @Column(column = "subject_id")
    private int subjectId;
    /**
     * The stageId field is stored in the column named state_id.
     */
    @Column(column = "state_id")
    private int stageId;
    @Column(column = "normal")
    private String normal;
    @Column(column = "recyle")
    private String recyle;


    /**
     * Rebuilds pkid from subjectId and stageId on every call, replacing any value given to
     * setPkid. For example, subject 3 and stage 2 give "3-2", so two objects with the same pair
     * get the same key.
     */
    public String getPkid() {
        pkid = subjectId + "-" + stageId;
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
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

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getRecyle() {
        return recyle;
    }

    public void setRecyle(String recyle) {
        this.recyle = recyle;
    }
}
