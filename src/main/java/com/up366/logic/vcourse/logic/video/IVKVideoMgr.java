/*
 * Declares the video playback manager contract: load a video onto a SurfaceView, play, seek,
 * pause, resume and stop it, query its timing and size, and register listeners plus IAudioCallback
 * receivers through IHasCallback.
 */
package com.up366.logic.vcourse.logic.video;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.up366.logic.common.logic.callback.IHasCallback;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioCallback;

public interface IVKVideoMgr extends IHasCallback<IAudioCallback>{

	void changeSurfaceView(SurfaceView surfaceView);

	void stopVideo();

	Point getVideoSize();

	/**
	 * VKVideoMgr builds a new player here and prepares it at once. Its _encrypt variant plays a
	 * temporary file made from videoPath instead.
	 */
	void setMediaVideo(SurfaceView surfaceView, String videoPath);
	void setMediaVideo_encrypt(SurfaceView surfaceView, String videoPath);

	boolean isPlaying();

	void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener);

	void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener);

	void seekTo(int begin);

	void toPlay(int beginPosition);

	void resumeVideo();

	void pausePlay();
	
	void setOnPauseListener(VKVideoMgr.OnPauseListener onPauseListener);

	int getCurrentTime();

	int getDuration();

	int getVideoTotalTimeInSecond();

	void setOnPreparedListener(
			MediaPlayer.OnPreparedListener onPreparedListener);

	int getVideoDuration(String audioFile);
}
