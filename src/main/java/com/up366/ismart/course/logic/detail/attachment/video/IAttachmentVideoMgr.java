/*
 * Contract for the single-video manager: loading into a SurfaceView, play, pause, seek and stop,
 * progress queries, and hooks for the player's error, prepared and info events, with
 * IAudioCallback progress callbacks through IHasCallback.
 */
package com.up366.ismart.course.logic.detail.attachment.video;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.up366.ismart.common.logic.callback.IHasCallback;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IAudioCallback;

public interface IAttachmentVideoMgr extends IHasCallback<IAudioCallback> {
    void setMediaVideo(SurfaceView mSurfaceView, String mFilePath); // 设置当前视频
    void resumeVideo(); // 视频播放
    void changeSurfaceView(SurfaceView mSurfaceView); // surfaceView 转换
    void pausePlay(); // 暂停视频播放
    /**
     * Seeks to begin; in the shown implementation, playback starts when the seek completes.
     */
    void toPlay(int begin); // 播放视频
    void stopVideo();   // 视频停止
    int getDuration();
    void seekTo(int begin);  // 视频播放进度
    void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener); // 只有错误信息时的处理
    void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener); // 视频准备好时
    void setOnPlayAfterPreparedListener(IAttachmentVideoMgr.onPlayAfterPrepared listener);
    void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener);

    /**
     * In the shown implementation, this reflects the tick timer, not the player.
     */
    boolean isPlaying();
    Point getVideoSize();  // 视频的大小信息

    int getCurrentTime();

    // 视频准备好进行播放状态
    interface onPlayAfterPrepared{
        /**
         * Posted to the main thread when preparation finishes after playback was requested.
         */
        void onPlay();
    }
}
