/*
 * Immutable bus event carrying a video answer: the id of the video that was played and its longest
 * play time.
 */
package com.up366.logic.common.event_bus;

/**
 * 视频作答的结果: the video id (file id or source) and the longest play time.
 */
public class LDXVideoResult {

    private String videoId;
    private long time;

    public LDXVideoResult(String videoId, long time) {
        this.videoId = videoId;
        this.time = time;
    }

    public String getVideoId() {
        return videoId;
    }

    public long getTime() {
        return time;
    }
}
