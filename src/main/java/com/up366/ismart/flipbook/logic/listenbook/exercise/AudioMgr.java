/*
 * Plays one local audio file at a time through a single MediaPlayer and reports its duration,
 * position and end to IAudioCallback listeners held in callbackMgr. Call setAudioFile first: it
 * replaces the player, prepares it, leaves it paused and sends the duration. resumePlaying or
 * toPlay then starts playback, and toPlay starts only once the seek completes. There is no real
 * timer: timerStart is a flag, and while it is true each TimerEvent from the event bus sends the
 * current position. The isPlaying field records whether play was requested, and it decides whether
 * position callbacks and seek completion take effect.
 */
package com.up366.ismart.flipbook.logic.listenbook.exercise;

import android.media.MediaPlayer;

import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.ismart.common.event_bus.TimerEvent;
import com.up366.ismart.common.logic.callback.CallbackMgr;
import com.up366.ismart.common.logic.callback.ICallbackInvoker;
import com.up366.ismart.common.logic.callback.ICallbackMgr;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.MgrFactory;

public class AudioMgr extends BaseMgr implements IAudioMgr,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {
	/**
	 * Listeners register through getCallbackMgr, and every notification goes out through this
	 * manager.
	 */
	private CallbackMgr<IAudioCallback> callbackMgr = new CallbackMgr<IAudioCallback>();
	private MediaPlayer mediaPlayer = null;
	/**
	 * timerStart is true only between a successful start and the next pause, stop or completion,
	 * and isPlaying() returns it.
	 */
	private boolean timerStart = false;
	/**
	 * isPlaying means play was requested, and it can be true while the player is still seeking.
	 */
	private boolean isPlaying = false;

	public AudioMgr(MgrFactory mgrFactory) {
		super(mgrFactory);
		// Registering here lets onEventMainThread receive TimerEvent ticks.
		EventBusUtils.register(this);
	}

	private void stopTimer() {
		timerStart = false;
	}

	private void startTimer() {
		timerStart = true;
	}

	private void onTimeout() {
		if (timerStart) {
			notifyCurrentPosition(mediaPlayer.getCurrentPosition());
		}
	}

	private void notifyCurrentPosition(final int _position) {
		callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
			@Override
			public void invoke(IAudioCallback audioCallback) {
				// The flag is read inside the invoker, so listeners get no position while play is
				// not requested.
				if (isPlaying) {
					audioCallback.setCurrentPosition(_position);
				}
			}
		});
	}

	@Override
	public void setAudioFile(String audioFile) {
		if (!FileUtils.isFileExists(audioFile)) {
			throw new IllegalStateException("audioFile : " + audioFile
					+ " is not exists ...");
		}
		// A new player is created on every call, and the one held before is released first.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnCompletionListener(this);
		try {
			// Cleared first, so a seek completing on the new player does not start it on its own.
			isPlaying = false;
			mediaPlayer.setDataSource(audioFile);
			mediaPlayer.prepare();
			// Start followed at once by pause leaves the prepared player in the Paused state
			// without starting the timer.
			mediaPlayer.start();
			mediaPlayer.pause();
			// If setDataSource or prepare throws, this is skipped and listeners get no duration
			// for the file.
			callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
				@Override
				public void invoke(IAudioCallback audioCallback) {
					audioCallback.setDuration(mediaPlayer.getDuration());
				}
			});
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	@Override
	public int getAudioDuration(String audioFile) {
		if (!FileUtils.isFileExists(audioFile)) {
			throw new IllegalStateException("audioFile : " + audioFile
					+ " is not exists ...");
		}
		// A separate temporary player is used, so the current one is not disturbed, and finally
		// releases it on both paths.
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(audioFile);
			mediaPlayer.prepare();
			return mediaPlayer.getDuration();
		} catch (Exception e) {
			Logger.error(e.getMessage());
		} finally {
			mediaPlayer.release();
		}
		// Reached only after a failure, so 0 means the duration could not be read.
		return 0;
	}

	/**
	 * 停止播放
	 */
	@Override
	public void stopPlay() {
		isPlaying = false;
		// After this the field is null, so toPlay only logs an error and resumePlaying does
		// nothing until setAudioFile runs again.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		stopTimer();
	}

	@Override
	public int getDuration() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public int getAudioTotalTimeInSecond() {
		// Integer division truncates, so a 2999 ms file gives 2.
		return mediaPlayer != null ? mediaPlayer.getDuration() / 1000 : 0;
	}

	@Override
	public int getCurrentTime() {
		try {
			// Returns 0 while paused, not the paused position.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				return mediaPlayer.getCurrentPosition();
			}
		} catch (Exception e) {
			Logger.warn("getCurrentTime:" + e.getMessage());
		}
		return 0;
	}

	@Override
	public void pausePlay() {
		isPlaying = false;
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		stopTimer();
	}

	@Override
	public void resumePlaying() {
		isPlaying = true;
		// The check keeps an already playing player from being started twice, and isPlaying is set
		// even when there is no player.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			startTimer();
		}
	}

	@Override
	public void toPlay(int begin) {
		// 跳过去播放时需要加这个
		isPlaying = true;
		if (mediaPlayer == null) {
			Logger.error("Media player is not found!");
		} else {
			// seekTo completes asynchronously, and playback begins in onSeekComplete.
			mediaPlayer.seekTo(begin);
		}
	}

	// ===========================MediaPlayer.OnSeekCompleteListener============================

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// If pausePlay ran before the seek finished, isPlaying is false here and the player stays
		// paused.
		if (isPlaying) {
			mediaPlayer.start();
			startTimer();

		}
	}

	@Override
	public boolean isPlaying() {
		// Returns the timer flag, not the player's state, and only logs when the two disagree.
		if (mediaPlayer == null && !timerStart) {
			return false;
		}
		if (mediaPlayer.isPlaying() && !timerStart) {
			Logger.error("AudioMgr isPlaying() state error, mediaPlayer.isPlaying() is "
					+ mediaPlayer.isPlaying() + " but timer is null ...");
		}
		return timerStart;
	}

	// ===========================MediaPlayer.OnCompletionListener==============================

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When the audio ends naturally, flags are cleared and listeners get onPlayFinished.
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

	// ===========================IHaseCallback==============================
	@Override
	public ICallbackMgr<IAudioCallback> getCallbackMgr() {
		return callbackMgr;
	}

	// ===========================EventBus============================

	public void onEventMainThread(TimerEvent e) {
		if (timerStart) {
			onTimeout();
		}
	}
}
