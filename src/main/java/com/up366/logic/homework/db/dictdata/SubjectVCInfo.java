/*
 * Persistent row of the subject_vc_info table with the same fields and the same id-stageid key as
 * the subject_info record, plus a viewType that lives only in memory for display. It can also
 * check whether a SubjectTagInfo is a top-level tag that belongs to this subject in this stage.
 */
package com.up366.logic.homework.db.dictdata;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.common.StringUtils;
import com.up366.logic.vcourse.db.SubjectTagInfo;

import java.io.Serializable;

@Table(name = "subject_vc_info")
public class SubjectVCInfo implements Serializable {

    private static final long serialVersionUID = -3816960015540641484L;

    @Id(column = "pkid")
    private String pkid;//id-stageid
    @Column(column = "id")
    private int id;
    @Column(column = "name")
    private String name;
    @Column(column = "displayorder")
    private int displayorder;
    @Column(column = "stageid")
    private int stageid;
    @Column(column = "is_enabled")
    private boolean isEnabled = true;
    /**
     * Not stored in the table, so a reloaded row has viewType 0 until it is set again.
     */
    @Transient
    private int viewType;

    /**
     * Rebuilds pkid from id and stageid on every call and ignores any value given to setPkid; id 5
     * with stageid 1 gives "5-1".
     */
    public String getPkid() {
        pkid = String.valueOf(id) + "-" + String.valueOf(stageid);
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getStageid() {
        return stageid;
    }

    public void setStageid(int stageid) {
        this.stageid = stageid;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * True only for a non-null tag whose parent id is null or empty and whose subject id and stage
     * id both equal this object's. A tag that has a parent, or one from another stage, gives false
     * even when the subject id matches.
     */
    public boolean isMyFirstLevelTag(SubjectTagInfo tagInfo) {
        return tagInfo != null && StringUtils.isEmptyOrNull(tagInfo.getParentId()) && tagInfo.getSubjectId() == this.getId()
                && tagInfo.getStageId() == this.getStageid();
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
