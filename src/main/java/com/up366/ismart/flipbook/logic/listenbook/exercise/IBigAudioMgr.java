/*
 * Playback control like IAudioMgr, except setAudioFile also takes a delayTime of blank tail that
 * is reported after the audio ends.
 */
package com.up366.ismart.flipbook.logic.listenbook.exercise;

import com.up366.ismart.common.logic.callback.IHasCallback;

public interface IBigAudioMgr extends IHasCallback<IBigAudioCallback> {

    void setAudioFile(String audioFile, int delayTime);

    int getAudioDuration(String audioFile);

    int getAudioTotalTimeInSecond();

    void pausePlay();

    void stopPlay();

    void resumePlaying();

    void toPlay(int position);

    boolean isPlaying();

    int getDuration();

}
