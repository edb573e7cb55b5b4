/*
 * Declares a player that drives one video on a SurfaceView together with up to two separate audio
 * tracks. It covers seek, pause, resume, mute and timing queries, and a callback through which the
 * player reports position and duration.
 */
package com.up366.logic.flipbook.logic.speech.video;

import android.view.SurfaceView;

import com.up366.asecengine.asecmgr.ISpeechCallBackStat;

public interface ISpeechMulitVideoMgr {

    public void setVideoMute(boolean muteFlag);

    public void setMediaVideo(SurfaceView surfaceView, String videoPath);

    public void setAudio1(String audioPath);

    public void setAudio2(String audioPath);

    public void pausePlay();

    public void resumeVideo();

    public void toPlay(int begin, boolean isPlay);

    public void stopVideo();

    public void changeSurfaceView(SurfaceView surfaceView);

    public int getDuration();

    public int getCurrentTime();

    public boolean isPlaying();

    public void setCallBack(ISpeechVideoCallBack callBack);

    /**
     * Extends ISpeechCallBackStat, so implementers also get the media-state reports declared
     * there.
     */
    interface ISpeechVideoCallBack extends ISpeechCallBackStat {
        void setCurrentPosition(int position);

        void initDurtionAndPosition(int duration, int position);
    }
}
