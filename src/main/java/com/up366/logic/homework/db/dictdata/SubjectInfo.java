/*
 * Persistent row of the subject_info table, mapped with xUtils DB annotations, holding a subject's
 * id, name, display order, stage id and enabled flag. Its primary key pkid is built from id and
 * stageid, so the same subject id can be stored once per stage.
 */
package com.up366.logic.homework.db.dictdata;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "subject_info")
public class SubjectInfo implements Serializable {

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
    /**
     * Starts as true for every new object, until a stored value or setIsEnabled replaces it.
     */
    @Column(column = "is_enabled")
    private boolean isEnabled = true;

    /**
     * Rebuilds pkid from id and stageid on every call, overwriting any value given to setPkid;
     * with id 3 and stageid 2 it returns "3-2". Set both ids before reading the key.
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
}
