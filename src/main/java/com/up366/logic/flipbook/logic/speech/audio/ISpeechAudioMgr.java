/*
 * Declares playback control for several audio clips keyed by an id. It covers starting a clip at a
 * seek offset or asynchronously, pause, resume, seek, volume, duration and position queries, and
 * pausing or stopping all clips. A callback reports each clip's state, with an extra flag for
 * changes the app itself triggered.
 */
package com.up366.logic.flipbook.logic.speech.audio;

import com.up366.asecengine.asecmgr.ISpeechCallBackStat;

public interface ISpeechAudioMgr {

    void startPlaying(String audioId, String audioFile, int seek);

    void startPlayingAsync(String audioId, String audioFile);

    void startPlaying(String audioId, String audio);

    void stopPlay(String audioId);

    void pausePlay(String audioId);

    void resumePlaying(String audioId);

    void seekPlay(String audioId, int position);

    void setVolume(String audioId, int volume);

    int getDuration(String audioId);

    int getCurrentTime(String audioId);

    void playMedia(String audioId);

    void setCallback(SpeechAudioCallBack callBack);

    void pausePlayAll();

    void pausePlayAllSub();

    void stopPlayAll();


    /**
     * Receives a clip id with its new state code; the three-argument form adds the app-triggered
     * flag.
     */
    interface SpeechAudioCallBack extends ISpeechCallBackStat {

        void onMediaStateResult(String id, int index);

        void onMediaStateResult(String id, int index, int fromByApp);
    }


}
