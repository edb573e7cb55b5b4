/*
 * Contract for a single-player video manager. It binds playback to a SurfaceView, controls play,
 * pause, seek and stop, and reports progress and completion to registered IAudioCallback
 * listeners. Times are in milliseconds, except getVideoTotalTimeInSecond.
 */
package com.up366.logic.flipbook.logic.video;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.up366.logic.common.logic.callback.IHasCallback;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioCallback;

public interface IVideoMgr extends IHasCallback<IAudioCallback>{
	int getVideoDuration(String videofile);
	void setMediaVideo(SurfaceView sview,String videoPath);
	//设置播放加密的文件
	void setMediaVideo_encrypt(SurfaceView sview,String videoPath);
	void changeSurfaceView(SurfaceView sview);//切换播放
	/**
	 * begin is a position in milliseconds, reached through a seek before playback starts.
	 */
	void toPlay(int begin);//从什么地方开始
	void seekTo(int from);//视频快进或后退时调
	int getCurrentTime();
	void pausePlay();
	void resumeVideo();
	void stopVideo();
	int getVideoTotalTimeInSecond();
	boolean isPlaying();
	int getDuration();
	Point getVideoSize();
    /**
     * These optional listeners receive the player's own error, info and prepared events after the
     * manager has handled them.
     */
    void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener);
	void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener);
    void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener);
}
