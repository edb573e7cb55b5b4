/*
 * Receives millisecond positions, duration and end-of-play events from AudioMgr.
 */
package com.up366.logic.flipbook.logic.listenbook.exercise;

public interface IAudioCallback {

    void setCurrentPosition(int _position);
    void setDuration(int _duration);

    void onPlayFinished();
}
