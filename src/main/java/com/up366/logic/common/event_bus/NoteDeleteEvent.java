/*
 * Immutable bus event carrying the result code and message of deleting a note, read through the
 * getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 删除笔记的结果
 */
public class NoteDeleteEvent {

    private int code;
    private String info;

    public NoteDeleteEvent(int code, String info) {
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
