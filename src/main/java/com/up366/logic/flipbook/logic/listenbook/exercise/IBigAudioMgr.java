/*
 * Contract for BigAudioMgr: setAudioFile takes a trailing delay in ms, and finish is reported only
 * after both the audio and that delay end.
 */
package com.up366.logic.flipbook.logic.listenbook.exercise;

import com.up366.logic.common.logic.callback.IHasCallback;

public interface IBigAudioMgr extends IHasCallback<IBigAudioCallback> {

    void setAudioFile(String audioFile,int delayTime);
    int getAudioDuration(String audioFile);
    void setOnPauseListener(BigAudioMgr.OnPauseListener onPauseListener);
    void stopPlay();
    int getDuration();
    int getAudioTotalTimeInSecond();
    void pausePlay();
    boolean isPlaying();

    void toPlay(int begin);

    void resumePlaying();
}
