/*
 * Base for the media types, holding a path and a key that subclasses such as Attachment and Vod
 * inherit.
 */
package com.up366.logic.homework.logic.engine.media.base;

/**
 * 题目中的一个媒体: path is its file or url, key its guid.
 */
public class BaseMediaData {
    private String path;
    private String key;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
