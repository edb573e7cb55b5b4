/*
 * Maps one grade row of table grade_info through xUtils annotations, with an int id key, a name, a
 * displayorder and the stageid of its stage.
 */
package com.up366.logic.homework.db.dictdata;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;

/**
 * 年级字典 (table grade_info), each grade in a stage.
 */
@Table(name = "grade_info")
public class GradeInfo implements Serializable {
    /**
     * NoAutoIncrement means no id is generated, so the id given is the key and must be unique.
     */
    @Id(column = "id")
    @NoAutoIncrement
    private int id;
    @Column(column = "name")
    private String name;
    @Column(column = "displayorder")
    private int displayorder;
    /**
     * A plain int column with no declared link, so nothing here checks that a StageInfo row has
     * this id.
     */
    @Column(column = "stageid")
    private int stageid;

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
}
