/*
 * Immutable event pairing an audio id with an int state. Both fields are final and set once in the
 * constructor.
 */
package com.up366.ismart.common.event_bus;

public class AttachAudStateChanged {
    private final String audioId;
    private final int state;

    public AttachAudStateChanged(String audioId, int state) {
        this.audioId = audioId;
        this.state = state;
    }

    public String getAudioId() {
        return audioId;
    }

    public int getState() {
        return state;
    }
}
