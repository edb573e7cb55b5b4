/*
 * Mutable event reporting how far an attached audio has played: its id, current position and
 * duration, each with a getter and a setter.
 */
package com.up366.ismart.common.event_bus;

public class AttachAudioPositionEvent {
    private int curPos;
    private int duration;
    private String audioId;

    /**
     * The id comes first in the parameters but is assigned last. Calls must pass (id, position,
     * duration) in that order.
     */
    public AttachAudioPositionEvent(String audio, int curPos, int duration) {
        this.curPos = curPos;
        this.duration = duration;
        this.audioId = audio;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public int getCurPos() {
        return curPos;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
