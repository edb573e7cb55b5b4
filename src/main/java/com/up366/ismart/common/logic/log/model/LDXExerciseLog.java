/*
 * Carries one exercise log entry as three strings: its guid, the student's uuid and a JSON payload
 * kept as raw text that is never parsed here.
 */
package com.up366.ismart.common.logic.log.model;

/**
 * 类功能描述：练登峰日志数据
 */

public class LDXExerciseLog {

    private String guid; //guid
    private String stuUUID; //学生的uuid
    private String data; //数据，json格式

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getStuUUID() {
        return stuUUID;
    }

    public void setStuUUID(String stuUUID) {
        this.stuUUID = stuUUID;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints all three fields, payload included, so the output grows with the JSON text.
        return "LDXExerciseLog [guid=" + guid + ", stuUUID=" + stuUUID
                + ", data=" + data + "]";
    }


}
