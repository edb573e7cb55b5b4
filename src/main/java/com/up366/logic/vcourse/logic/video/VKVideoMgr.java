/*
 * Plays one video at a time through an Android MediaPlayer drawn on a SurfaceView and reports
 * progress to IAudioCallback receivers. A load call creates and prepares the player. onPrepared
 * then either parks it paused at the saved position or hands it to toPlay, where seekTo followed
 * by onSeekComplete starts actual playback. Two flags are shared: isPlaying records the wish to
 * play, and timerStart records that playback and reporting are running. While timerStart is set,
 * each TimerEvent delivered through EventBus pushes the current position to callbacks and checks
 * whether the video has ended.
 */
package com.up366.logic.vcourse.logic.video;

import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.logic.callback.CallbackMgr;
import com.up366.logic.common.logic.callback.ICallbackInvoker;
import com.up366.logic.common.logic.callback.ICallbackMgr;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.file.EncryptFile;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioCallback;

import java.io.File;
import java.io.IOException;

public class VKVideoMgr extends BaseMgr implements IVKVideoMgr,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {
	/**
	 * Receivers of position, duration and finish events, exposed through getCallbackMgr.
	 */
	private CallbackMgr<IAudioCallback> callbackMgr = new CallbackMgr<IAudioCallback>();
	/**
	 * Null before any load call and after stopVideo or onError. The public getters and controls
	 * check for null and fall back to 0 or do nothing.
	 */
	private MediaPlayer mediaPlayer = null;
	private SurfaceView surfaceView;
	/**
	 * True while playback is being reported. isPlaying() returns this flag rather than asking the
	 * player.
	 */
	private boolean timerStart = false;
	/**
	 * Path of the temporary copy made by getData. It is set once on first use and deleted by
	 * stopVideo.
	 */
	private String tempVideo;
	/**
	 * Position in ms saved on pause or surface change. onPrepared resumes or parks there, and
	 * stopVideo resets it to 0.
	 */
	private int currentPosition;
	/**
	 * Wish to play: when true, onSeekComplete starts the player and position updates reach
	 * callbacks.
	 */
	private boolean isPlaying = false;

	private MediaPlayer.OnInfoListener onInfoListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	VKVideoMgr.OnPauseListener onPauseListener;

	public VKVideoMgr(MgrFactory mgrFactory) {
		super(mgrFactory);
		// Registering lets onEventMainThread receive TimerEvent posts, which drive all progress
		// reporting.
		EventBusUtils.register(this);
	}

	/**
	 * Both timer helpers only flip the flag; nothing is scheduled or cancelled.
	 */
	private void stopTimer() {
		timerStart = false;
	}

	private void startTimer() {
		stopTimer();
		timerStart = true;
	}

	/**
	 * Runs on each TimerEvent while timerStart is set. If the player reports a position past its
	 * duration, e.g. 60500 ms against 60000, playback counts as finished: it is rewound to 0,
	 * reporting stops and callbacks are told.
	 */
	private void onTimeout() {
		notifyCurrentPosition(getCurrentTime());
		if(getDuration() < getCurrentTime()) {
			isPlaying = false;
			seekTo(0);
			stopTimer();
			notifyPlayFinished();
		}

	}

	private void notifyCurrentPosition(final int _position) {
		callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
			@Override
			public void invoke(IAudioCallback audioCallback) {
				// Callbacks get positions only while playback is wanted.
				if (isPlaying)
					audioCallback.setCurrentPosition(_position);
			}
		});
	}

	/**
	 * Probes a file's length in ms without touching the main player. A missing file throws
	 * IllegalStateException, while a file that fails to open or prepare is logged and reported as
	 * 0.
	 */
	public int getVideoDuration(String audioFile) {
		int duration = 0;
		if (!FileHelper.isFileExists(audioFile)) {
			throw new IllegalStateException("videoFile : " + audioFile
					+ " is not exists ...");
		}
		// This is a separate player just for the probe. It is released once the duration is read.
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(audioFile);
			mediaPlayer.prepare();
			duration = mediaPlayer.getDuration();
		} catch (Exception e) {
			Logger.error(e.getMessage());
		} finally {
			mediaPlayer.release();
		}
		return duration;
	}

	/**
	 * 返回毫秒
	 */
	public int getDuration() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	public int getVideoTotalTimeInSecond() {
		// Whole seconds by integer division, e.g. 125400 ms gives 125.
		return mediaPlayer != null ? (mediaPlayer.getDuration() / 1000) : 0;
	}

	public int getCurrentTime() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void pausePlay() {
		// A listener that throws is dropped for good, and the pause itself still goes ahead.
		if (onPauseListener != null) {
			try {
				onPauseListener.onPause();
			} catch (Exception e) {
				onPauseListener = null;
				Logger.warn("set onPauseListener = null");
			}
		}
		isPlaying = false;
		if (mediaPlayer != null) {
			// Saved so that a later onPrepared, after the video is loaded again, can return to
			// this point.
			currentPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}
		stopTimer();
	}

	public void setOnPauseListener(OnPauseListener onPauseListener) {
		this.onPauseListener = onPauseListener;
	}

	public void resumeVideo() {
		// Ignored when there is no player or it is already playing, so repeated calls have no
		// effect.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			isPlaying = true;
			mediaPlayer.start();
			startTimer();
		}
	}

	/**
	 * Does not start the player itself. It marks the wish to play and seeks, and onSeekComplete
	 * then starts playback. If seekTo rejects the position, nothing starts, yet isPlaying stays
	 * true.
	 */
	@Override
	public void toPlay(int begin) {
		isPlaying = true;
		seekTo(begin);
	}

	@Override
	public void seekTo(int begin) {
		if (mediaPlayer == null) {
			Logger.error("Media player is not found!");
			return;
		}
		// Accepts 0 up to the duration, inclusive. With a 60000 ms video, 70000 or -1 is logged
		// and ignored.
		if (begin >= 0 && begin <= mediaPlayer.getDuration())
			mediaPlayer.seekTo(begin);
		else
			Logger.error("request to play " + begin + " but video duration is 0 - " + mediaPlayer.getDuration());

	}

	@Override
	public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
		this.onInfoListener = onInfoListener;
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}

	@Override
	public void setOnPreparedListener(
			MediaPlayer.OnPreparedListener onPreparedListener) {
		this.onPreparedListener = onPreparedListener;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Starts playback only after a seek made while playing is wanted and reporting is not
		// already running. Seeks made while paused leave the player paused.
		if (isPlaying && !isPlaying()) {
			mediaPlayer.start();
			startTimer();
		}
	}

	@Override
	public boolean isPlaying() {
		// Answers from timerStart, not from the player. The branch below only logs when the two
		// disagree.
		if (mediaPlayer == null && timerStart == false) {
			return false;
		}
		// 调试代码
		if (timerStart == false && mediaPlayer.isPlaying()) {
			Logger.error("VideoMgr isPlaying() state error, mediaPlayer.isPlaying() is "
					+ mediaPlayer.isPlaying() + " but timer is null ...");
		}
		return timerStart;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Marks playback finished and tells callbacks. The player is kept, so seekTo or toPlay can
		// replay it.
		isPlaying = false;
		notifyPlayFinished();
		stopTimer();
	}

	private void notifyPlayFinished() {
		callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
			@Override
			public void invoke(IAudioCallback audioCallback) {
				audioCallback.onPlayFinished();
			}
		});
	}

	@Override
	public ICallbackMgr<IAudioCallback> getCallbackMgr() {
		return callbackMgr;
	}

	/**
	 * Builds a new player wired to this object for every event, attaches the surface and prepares
	 * it synchronously. Each step that fails is logged, and the next step still runs. isPlaying is
	 * cleared before prepare, so onPrepared parks the video at currentPosition until toPlay or
	 * resumeVideo is called.
	 */
	@Override
	public void setMediaVideo(SurfaceView loadSurfaceView, String videoPath) {
		this.surfaceView = loadSurfaceView;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(videoPath);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}

		try {
			mediaPlayer.setDisplay(surfaceView.getHolder());
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}

		isPlaying = false;
		try {
			mediaPlayer.prepare();
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}
	/**
	 * Same sequence as setMediaVideo, except that the data source is the temporary file that
	 * getData builds from videoPath.
	 */
	@Override
	public void setMediaVideo_encrypt(SurfaceView loadSurfaceView, String videoPath) {
		this.surfaceView = loadSurfaceView;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(getData(videoPath));
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		
		try {
			mediaPlayer.setDisplay(surfaceView.getHolder());
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		
		isPlaying = false;
		try {
			mediaPlayer.prepare();
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	@Override
	public void changeSurfaceView(SurfaceView surfaceView) {
		// Without a player the new surface is not stored at all. The position is recorded before
		// the display is switched.
		if(mediaPlayer != null){
			this.surfaceView = surfaceView;
			currentPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.setDisplay(this.surfaceView.getHolder());
		}
	}

	@Override
	public void stopVideo() {
		// Full teardown: the position resets to 0, the temporary copy is removed, the player is
		// stopped and released, and reporting ends. A new load call is needed before playing
		// again.
		isPlaying = false;
		currentPosition = 0;
		if (!(StringUtils.isEmptyOrNull(tempVideo)) && FileHelper.isFileExists(tempVideo)) {
			FileHelper.deleteFile(tempVideo);
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = null;
		surfaceView = null;
		stopTimer();
	}

	public Point getVideoSize() {
		Point p = new Point();
		// Returns (0, 0) when no player exists.
		if (mediaPlayer != null) {
			p.x = mediaPlayer.getVideoWidth();
			p.y = mediaPlayer.getVideoHeight();
		}

		return p;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		int width = mediaPlayer.getVideoWidth();
		int height = mediaPlayer.getVideoHeight();
		// Only a video with a real size gets its surface sized, its duration sent to callbacks and
		// the external prepared listener called.
		if (width > 0 && height > 0) {
			surfaceView.getHolder().setFixedSize(width, height);
			mediaPlayer.start();
			// If playback is not wanted, the player parks paused at the saved position. If it is
			// wanted, the call goes through toPlay, whose seek completion starts reporting.
			if (!isPlaying) {
				mediaPlayer.pause();
				mediaPlayer.seekTo(currentPosition);
			} else
				toPlay(currentPosition);

			callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
				@Override
				public void invoke(IAudioCallback audioCallback) {
					audioCallback.setDuration(mediaPlayer.getDuration());
				}
			});
			
			if(onPreparedListener != null)
				onPreparedListener.onPrepared(mp);
			
		} else {
			// A video with zero size is still parked at the saved position, but neither the
			// callbacks nor onPreparedListener are told.
			mediaPlayer.start();
			mediaPlayer.pause();
			mediaPlayer.seekTo(currentPosition);
			Logger.error("Video size is invalid (" + width + " ," + height + ")");
		}
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The player is released and dropped here, so after an error a load call must come before
		// any playback.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = null;
		stopTimer();
		isPlaying = false;
		Logger.error("MediaPlayer onError() what:" + what + " extra:" + extra);
		
		if(onErrorListener != null)
			onErrorListener.onError(mp, what, extra);
		
		// Returning true tells MediaPlayer the error is handled, so OnCompletionListener is not
		// called for it.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Logger.debug("AAAAA - percent:" + percent);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Logger.debug("AAAAA - what:" + what + " extra:" + extra);
		
		if(onInfoListener != null)
			onInfoListener.onInfo(mp, what, extra);
		
		// Returning false marks the info event as not handled by this object, after it has been
		// forwarded.
		return false;
	}
	
	/**
	 * Builds the file that setMediaVideo_encrypt actually plays. One fixed path named "tem" under
	 * the app files directory is cleared, recreated and filled with a copy of videoPath. That path
	 * is then passed with videoPath to EncryptFile.encrypt. A failed copy is logged, and the path
	 * is still returned.
	 */
	private String getData(String videoPath) {
		if (StringUtils.isEmptyOrNull(tempVideo)) {
			tempVideo = GB.getCallBack().getContext().getFilesDir().getAbsolutePath() + File.separator + "tem";
		}
		Logger.debug("VVVVV - begin");
		try {
			File tem = new File(tempVideo);
			if (tem.exists()) {
				tem.delete();
			}
			if (tem.exists()) {
				tem.delete();
			}
			if (!tem.getParentFile().exists()) {
				tem.getParentFile().mkdir();
			}
			tem.createNewFile();

			FileUtils.nioTransferCopy(new File(videoPath), tem);
		} catch (IOException e) {
			Logger.error(e.getMessage(), e);
		}

		EncryptFile.encrypt(tempVideo, videoPath);
		Logger.debug("VVVVV - end");
		return tempVideo;

	}

	/**
	 * EventBus delivers TimerEvent here on the main thread. The event is ignored unless timerStart
	 * is set.
	 */
	public void onEventMainThread(TimerEvent e) {
		if (timerStart)
			onTimeout();
	}
	/**
	 * Called at the start of pausePlay, before the player pauses. An exception thrown from it
	 * unregisters the listener.
	 */
	public interface OnPauseListener{
		public void onPause();
	}
}
