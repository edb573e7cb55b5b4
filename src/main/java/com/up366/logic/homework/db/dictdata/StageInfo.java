/*
 * Maps one stage row of table stage_info through xUtils annotations, with an int id key, a name
 * and a displayorder, all stored as given.
 */
package com.up366.logic.homework.db.dictdata;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;

/**
 * 学段字典 (table stage_info), as the server sends it.
 */
@Table(name = "stage_info")
public class StageInfo implements Serializable {
    /**
     * NoAutoIncrement means no id is generated, so the id given is the key and must be unique.
     */
    @Id(column = "id")
    @NoAutoIncrement
    private int id;
    @Column(column = "name")
    private String name;
    /**
     * Stored as given; nothing here sorts by it.
     */
    @Column(column = "displayorder")
    private int displayorder;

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
}
