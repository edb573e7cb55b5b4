/*
 * Interface for the single-player attachment video manager: load a path onto a SurfaceView, play,
 * pause, seek and stop, read size, position and duration, and attach outside MediaPlayer
 * listeners; IAudioCallback listeners come through IHasCallback.
 */
package com.up366.logic.course.logic.detail.attachment.video;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.up366.logic.common.logic.callback.IHasCallback;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioCallback;

public interface IAttachmentVideoMgr extends IHasCallback<IAudioCallback> {

    void pausePlay();
    void resumeVideo();
    void setMediaVideo(SurfaceView sf, String videoPath);
    void changeSurfaceView(SurfaceView sf);
    void stopVideo();
    boolean isPlaying();
    int getDuration();
    int getCurrentTime();
    void seekTo(int begin);
    /**
     * Unlike seekTo, this also marks playback as wanted, so the player starts once the seek
     * completes.
     */
    void toPlay(int begin);
    void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener);
    void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener);
    void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener);
    void setOnPlayAfterPreparedListener(onPlayAfterPrepared listener);
    void setOnPauseListener(AttachmentVideoMgr.OnPauseListener listener);
    Point getVideoSize();
    /**
     * Called on the main thread when a prepared video starts because playback was requested before
     * preparation finished.
     */
    interface onPlayAfterPrepared{
        void onPlay();
    }

}
