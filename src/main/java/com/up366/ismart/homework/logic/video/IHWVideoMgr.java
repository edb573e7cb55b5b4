/*
 * Declares the operations a homework video player offers to screens: loading a file onto a
 * surface, pausing, resuming, seeking with a chosen play state, switching surfaces, querying time
 * and size, and registering MediaPlayer listeners plus one state callback.
 */
package com.up366.ismart.homework.logic.video;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.SurfaceView;

public interface IHWVideoMgr {

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener1);

    public void setMediaVideo(SurfaceView surfaceRender, String videoPath);

    public void pausePlay();// 指令暂停视频

    public void resumeVideo();// 恢复暂停视频

    /**
     * In HWVideoMgr, isPlay decides whether playback starts or stays paused once the seek to
     * startTime completes.
     */
    public void toPlay(int startTime, boolean isPlay);// 从固定位置播放视频

    public void changeSurfaceView(SurfaceView surfaceRender1); // 切换窗口必须切换指定

    public void stopVideo();// 停止视频播放

    public int getDuration();// 获取总时长

    public int getCurrentTime();// 获取当前视频播放时长

    public boolean isPlaying();

    public Point getVideoSize();

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener1);

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener1);

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener1);

    public void setCallBack(IHWVideoCallBack callBack);

    /**
     * Receives state codes, the initial duration and periodic positions, all in milliseconds.
     */
    public interface IHWVideoCallBack {

        /**
         * Passed to onMediaStateResult.
         */
        public static final int VIDEO_STATE_PREPARE = 0;
        public static final int VIDEO_STATE_PLAYING = 1;
        public static final int VIDEO_STATE_PAUSE = 2;

        public void setCurrentPosition(int currentPosition);

        /**
         * HWVideoMgr passes the duration and a position of 0 after preparing.
         */
        public void initDurtionAndPosition(int totalDuration, int currentPostion);

        public void onMediaStateResult(int state);
    }

}
