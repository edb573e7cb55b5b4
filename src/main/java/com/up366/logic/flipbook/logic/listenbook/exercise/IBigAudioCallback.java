/*
 * Receives BigAudioMgr events; positions can run past the audio length during the delay.
 */
package com.up366.logic.flipbook.logic.listenbook.exercise;

public interface IBigAudioCallback {

    void setCurrentPosition(int _position);
    void setDuration(int _duration);

    void onPlayFinished();
}
