/*
 * Extends the media path and key with a lesson id, caption and src.
 */
package com.up366.logic.homework.logic.engine.media.vod;

import com.up366.logic.homework.logic.engine.media.base.BaseMediaData;

/**
 * 点播视频: played by lesson id (the online path is looked up by it), with its caption and src.
 */
public class Vod extends BaseMediaData {
    private String lessionId;
    private String caption;
    /**
     * Kept apart from the inherited path; nothing here keeps the two equal.
     */
    private String src;

    public String getLessionId() {
        return lessionId;
    }

    public void setLessionId(String lessionId) {
        this.lessionId = lessionId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
