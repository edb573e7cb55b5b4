/*
 * A row of the speech_data_info table kept by the xUtils database: a text payload stored under its
 * guid, with the save time kept as a string.
 */
package com.up366.mobile.book.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A piece of data that a book or exercise page saves under its own key (guid), with the time it
 * was saved.
 */
@Table(name = "speech_data_info")
public class SpeechDataInfo {
    /**
     * guid is the primary key, so the table holds at most one row per guid.
     */
    @Column(name = "guid", isId = true)
    private String guid;
    @Column(name = "data")
    private String data;
    @Column(name = "save_time")
    private String saveTime;

    /**
     * The no-argument constructor lets the database layer create instances when it reads rows.
     */
    public SpeechDataInfo() {
    }

    public SpeechDataInfo(String guid, String data, String saveTime) {
        this.guid = guid;
        this.data = data;
        this.saveTime = saveTime;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }
}
