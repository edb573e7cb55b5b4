/*
 * Contract for a single video player drawing onto a SurfaceView. Callers load a file through one
 * of two setMediaVideo variants, then play, pause, resume, seek, stop, move output to another
 * SurfaceView and query duration, position and video size. Raw MediaPlayer listeners can be
 * attached, and IAudioCallback listeners are registered through the inherited IHasCallback
 * contract.
 */
package com.up366.ismart.flipbook.logic.video;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.up366.ismart.common.logic.callback.IHasCallback;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IAudioCallback;

public interface IVideoMgr extends IHasCallback<IAudioCallback> {

    int getVideoDuration(String videoFile);

    int getDuration();

    int getVideoTotalTimeInSecond();

    int getCurrentTime();

    void pausePlay();

    void resumeVideo();

    void toPlay(int begin);

    void seekTo(int currentTimeInSecond);

    boolean isPlaying();

    void setMediaVideo(SurfaceView surfaceView, String videoPath);

    void setMediaVideo_encrypt(SurfaceView surfaceView, String videoPath);

    void changeSurfaceView(SurfaceView newSurfaceView);

    void stopVideo();

    /**
     * 返回视频的真实大小
     */
    Point getVideoSize();

    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setOnInfoListener(MediaPlayer.OnInfoListener listener);

    void setOnErrorListener(MediaPlayer.OnErrorListener listener);

}
