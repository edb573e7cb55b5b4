/*
 * Maps one row of a key-value table through xUtils annotations: guid is the primary key, data is
 * the stored text and saveTime is the time it was saved, kept as a String.
 */
package com.up366.logic.flipbook.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A piece of data that a book, exercise or message page saves under its own key (guid), with the
 * time it was saved (table speech_data_info, the table the current version's V3DBCompat copies).
 */
@Table(name = "speech_data_info")
public class SpeechDataInfo {
    /**
     * NoAutoIncrement means no key is generated, so the guid must be set before saving.
     */
    @Id(column = "guid")
    @NoAutoIncrement
    private String guid;
    @Column(column = "data")
    private String data;
    @Column(column = "save_time")
    private String saveTime;

    public SpeechDataInfo() {
    }

    /**
     * Sets all three columns at once; the no-argument constructor leaves them null.
     */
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
