/*
 * Carries one practice log entry as three plain strings: a guid, the student's uuid and an
 * unparsed data payload, set and read with no validation.
 */
package com.up366.ismart.common.logic.log.model;

/**
 * 类功能描述：刷刷刷练习日志bean
 */

public class MExerciseLog {

    private String guid;
    private String stuUUID; //学生的uuid
    private String data; //数据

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
}
