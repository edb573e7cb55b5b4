/*
 * Immutable bus event carrying the result code and message of publishing a course note, read
 * through the getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 发布课程笔记的结果
 */
public class CourseNoteEvent {

    private int code;
    private String info;

    public CourseNoteEvent(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
