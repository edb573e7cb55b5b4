/*
 * Immutable bus event carrying the result code and message of a note list refresh, read through
 * the getters.
 */
package com.up366.logic.common.event_bus;

/**
 * 笔记列表刷新结果
 */
public class NoteListUpdateEvent {

    private int code;
    private String info;

    public NoteListUpdateEvent(int code, String info) {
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
