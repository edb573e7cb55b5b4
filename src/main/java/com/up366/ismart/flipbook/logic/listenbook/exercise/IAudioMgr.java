/*
 * Controls playback of one audio file at a time, with listeners attached through IHasCallback.
 * isPlaying reports the position timer flag rather than the player's own state.
 */
package com.up366.ismart.flipbook.logic.listenbook.exercise;

import com.up366.ismart.common.logic.callback.IHasCallback;

public interface IAudioMgr extends IHasCallback<IAudioCallback> {

    void setAudioFile(String audioFile);

    int getAudioDuration(String audioFile);

    int getAudioTotalTimeInSecond();

    int getCurrentTime();

    void pausePlay();

    void stopPlay();

    void resumePlaying();

    void toPlay(int position);

    /**
     * 这个真的不是isPlaying
     */
    boolean isPlaying();

    int getDuration();

}
