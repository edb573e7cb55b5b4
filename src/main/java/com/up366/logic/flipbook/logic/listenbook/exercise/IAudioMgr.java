/*
 * Contract for AudioMgr: load a file with setAudioFile, start from a position with toPlay, then
 * pause, resume or stop; listeners attach through the callback manager, and times are in
 * milliseconds.
 */
package com.up366.logic.flipbook.logic.listenbook.exercise;

import com.up366.logic.common.logic.callback.IHasCallback;

public interface IAudioMgr extends IHasCallback<IAudioCallback> {

    void setAudioFile(String audioFile);
    int getAudioDuration(String audioFile);
    void setOnPauseListener(AudioMgr.OnPauseListener onPauseListener);
    void stopPlay();
    int getDuration();
    int getAudioTotalTimeInSecond();

    /**
     *
     * @return 单位毫秒
     *
     */
    int getCurrentTime();
    void pausePlay();
    boolean isPlaying();

    void toPlay(int begin);

    void resumePlaying();
}
