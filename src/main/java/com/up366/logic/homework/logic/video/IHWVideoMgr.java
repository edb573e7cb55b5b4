/*
 * Defines how callers control a video manager: set the listeners, load a video onto a view, play,
 * pause, seek and read its state. It also defines the callback that receives state codes, duration
 * and position.
 */
package com.up366.logic.homework.logic.video;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.up366.asecengine.asecmgr.ISpeechCallBackStat;

public interface IHWVideoMgr {
    void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener);
    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener);
    void setOnPauseListener(HWVideoMgr.OnPauseListener onPauseListener);
    void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener);
    void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener);
    void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener);
    void setMediaVideo( SurfaceView layoutSurfaceView, String videoPath );
    void pausePlay();
    void resumeVideo();
    void setVideoMute(boolean muteFlag);
    void toPlay(int positon, boolean isPlaying);
    void changeSurfaceView(SurfaceView layoutSurfaceView);
    void stopVideo();

    int getDuration();
    int getCurBufferPercent();
    int getCurrentTime();
    boolean isPlaying();
    Point getVideoSize();
    void setCallBack(IHWVideoCallBack callBack);

    /**
     * Extends ISpeechCallBackStat and reuses its onMediaStateResult for the video state codes.
     */
    interface IHWVideoCallBack extends ISpeechCallBackStat {
        /**
         * Called once preparation succeeds, with the duration in milliseconds and position 0.
         */
        void initDurtionAndPosition(int duration, int position);
        @Override
        void onMediaStateResult(int state);
        /**
         * Called on each timer tick while the timer runs, with the position in milliseconds.
         */
        void setCurrentPosition(int position);
    }
}
