/*
 * Contract for playing several audio clips at once, each under a caller-chosen id. It offers
 * per-id start, load, pause, resume, seek and timing queries, plus bulk stop and pause. State
 * changes are reported to the single SpeechAudioCallBack set through setCallback.
 */
package com.up366.logic.homework.logic.audio;

import com.up366.asecengine.asecmgr.ISpeechCallBackStat;

public interface IHWAudioMgr {

    void startPlaying(String audioId, String audioFile);

    void startPlaying(String audioId, String audioFile, int seek);

    void stopPlay(String audioId);

    void pausePlay(String audioId);

    void resumePlaying(String audioId);

    void seekPlay(String audioId, int position);

    int getDuration(String audioId);

    int getCurrentTime(String audioId);

    //这个方式不会播放开始
    void loadMediaSource(String audioId, String audioFile);

    void playMedia(String audioId);

    void setCallback(SpeechAudioCallBack callBack);

    void stopPlayAll();

    void pausePlayAll();

    void pausePlayAllSub();

    interface SpeechAudioCallBack extends ISpeechCallBackStat {
        void onMediaStateResult(String audioId, int state);

        /**
         * exState carries an extra code; the shown implementation sends it only for pauses made
         * through pausePlayAll.
         */
        void onMediaStateResult(String audioId, int state, int exState);
    }

}
