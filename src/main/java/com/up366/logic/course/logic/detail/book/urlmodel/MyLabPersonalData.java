/*
 * Splits one JSON object into five UrlMyLabRecord fields, one per key, so callers can read each
 * section and the total.
 */
package com.up366.logic.course.logic.detail.book.urlmodel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 个人数据模型
 */
public class MyLabPersonalData {

    /**
     * All five stay null until parse runs; after parse returns, none of them is null.
     */
    public UrlMyLabRecord grammarg,listen,reading,vocabulary,total;

    public void parse(String json) {

        // Each key's value is read as a string and parsed again into a record; an absent key
        // leaves its field null, which the checks below replace.
        JSONObject jsonObject = JSON.parseObject(json);
        listen = JSON.parseObject(jsonObject.getString("008"), UrlMyLabRecord.class);
        reading = JSON.parseObject(jsonObject.getString("010"), UrlMyLabRecord.class);
        vocabulary = JSON.parseObject(jsonObject.getString("014"), UrlMyLabRecord.class);
        grammarg = JSON.parseObject(jsonObject.getString("009"), UrlMyLabRecord.class);
        total = JSON.parseObject(jsonObject.getString("total"), UrlMyLabRecord.class);
        // Replacing nulls with empty records means callers need no null checks on these fields
        // once parse has returned.
        if (listen == null) listen = new UrlMyLabRecord();
        if (reading == null) reading = new UrlMyLabRecord();
        if (vocabulary == null) vocabulary = new UrlMyLabRecord();
        if (grammarg == null) grammarg = new UrlMyLabRecord();
        if (total == null) total = new UrlMyLabRecord();

    }
}
