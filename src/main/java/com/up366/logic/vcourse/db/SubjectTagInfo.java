/*
 * Stores knowledge tags in subject_tag_info through xUtils and is Serializable, so a tag can be
 * passed as a whole object. Tags arrive through UrlDictOfKnowtag.getSubjectTagInfo, which sets
 * guid; isTheSubTag then links a second-level tag to its first-level one by comparing parentId
 * with the other tag's id, subject and stage.
 */
package com.up366.logic.vcourse.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 微课知识点标签 (table subject_tag_info). A tag belongs to one subject and stage; a second-level tag
 * names its first-level tag in parentId. guid is subjectId-stageId-id, since tag ids repeat across
 * subjects and stages.
 */
@Table(name = "subject_tag_info")
public class SubjectTagInfo implements Serializable {
    /**
     * NoAutoIncrement makes xUtils keep the given key, so guid must be set before saving, and two
     * tags with equal subject, stage and id map to the same row.
     */
    @Id(column = "guid")
    @NoAutoIncrement
    private String guid;
    @Column(column = "id")
    private String id;
    @Column(column = "name")
    private String name;
    @Column(column = "parent_id")
    private String parentId;
    @Column(column = "subject_id")
    private int subjectId;
    @Column(column = "stage_id")
    private int stageId;
    @Column(column = "display_order")
    private int displayOrder;
    /** list row kind, not stored */
    @Transient
    private int viewType;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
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

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * 是否是pTag的子标签: the parent id is pTag's id, in the same subject and stage.
     */
    public boolean isTheSubTag(SubjectTagInfo pTag) {
        // A null pTag or null parentId gives false. Example: a tag with parentId "01" in subject
        // 3, stage 2 is a sub-tag of the tag with id "01" in subject 3, stage 2, but not of id
        // "01" in stage 1.
        return pTag != null && parentId != null && parentId.equals(pTag.getId())
                && subjectId == pTag.getSubjectId() && stageId == pTag.getStageId();
    }
}
