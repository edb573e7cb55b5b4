/*
 * Carries the current audio's position and total length in milliseconds, read from MediaPlayer.
 */
package com.up366.multimedia.event;

public class AttachmentAudioPositionEvent {
    public final String audioId;
    public final int curPos;
    public final int duration;

    public AttachmentAudioPositionEvent(String audioId, int curPos, int duration){
        this.audioId = audioId;
        this.curPos = curPos;
        this.duration = duration;
    }
}
