/*
 * Announces an audio id's new state, using an IMediaAudioCallBack code.
 */
package com.up366.multimedia.event;

public class AttachmentAudioStateChanged {
    public final String audioId;
    public final int state;
    public AttachmentAudioStateChanged(String audioId, int state){
        this.audioId = audioId;
        this.state = state;
    }
}
