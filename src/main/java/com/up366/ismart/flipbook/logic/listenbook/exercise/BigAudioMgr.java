/*
 * Plays one local audio file and adds a blank tail of delayTime after it, reporting position and
 * end to IBigAudioCallback listeners. setAudioFile only prepares the player, and playback starts
 * through resumePlaying, directly or after a seek. While timerStart is true, each TimerEvent calls
 * onTimeout. That sends the player's position before the audio ends, then walks through the tail
 * in steps of PERIOD, reporting duration plus tail progress. onPlayFinished is sent at completion
 * when there is no tail, or once the tail is used up.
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

public class BigAudioMgr extends BaseMgr implements IBigAudioMgr,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

	/**
	 * PERIOD is the amount the tail position advances on each TimerEvent, in the same units as
	 * delayTime.
	 */
	private final int PERIOD = 100;
	private CallbackMgr<IBigAudioCallback> callbackMgr = new CallbackMgr<IBigAudioCallback>();
	private MediaPlayer mediaPlayer = null;
	private int delayTime = 0;
	private int position = 0;
	/**
	 * isComplate is true while the audio has ended and the tail is still running; position counts
	 * progress through that tail.
	 */
	private boolean isComplate = false;
	private boolean timerStart = false;
	private boolean isPlaying = false;

	public BigAudioMgr(MgrFactory mgrFactory) {
		super(mgrFactory);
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
			// A running timer with a stopped player is expected only inside the tail, so a
			// position already past delayTime there throws.
			if (!mediaPlayer.isPlaying() && (position > delayTime)) {
				throw new IllegalStateException("AudioMgr onTimeout state error, timer should stop ... position:" + position + " delayTime:" + delayTime + " mediaPlayer.isPlaying():" + mediaPlayer.isPlaying());
			}

			if (!isComplate) {
				if(mediaPlayer.isPlaying()){
					notifyCurrentPosition(mediaPlayer.getCurrentPosition());
				}else{
					Logger.error("AudioMgr onTimeout state error, isComepate is " + isComplate + " but mediaPlayer.isPlaying() is " + mediaPlayer.isPlaying());
					// If the audio is not marked complete but the player has stopped, the full
					// duration is reported.
					notifyCurrentPosition(getDuration());
				}
			} else {
				// For example, with delayTime 250 the ticks report duration+100 and then
				// duration+200. The third tick reaches 300, which is at least 250, so the tail
				// ends.
				position += PERIOD;
				if (position >= delayTime) {
					position = 0;
					// delayTime is zeroed, so a later resumePlaying restarts the audio instead of
					// re-entering the tail.
					delayTime = 0;
					// 结束
					stopTimer();
					notifyPlayFinished();
				} else {
					notifyCurrentPosition(getDuration() + position);
				}
			}
		}
	}

	private void notifyPlayFinished() {
		callbackMgr.invokeCallback(new ICallbackInvoker<IBigAudioCallback>() {
			@Override
			public void invoke(IBigAudioCallback audioCallback) {
				audioCallback.onPlayFinished();
			}
		});
	}

	private void notifyCurrentPosition(final int _position) {
		callbackMgr.invokeCallback(new ICallbackInvoker<IBigAudioCallback>() {
			@Override
			public void invoke(IBigAudioCallback audioCallback) {
				audioCallback.setCurrentPosition(_position);
			}
		});
	}

	@Override
	public void setAudioFile(String audioFile, int delayTime) {
		if (!FileUtils.isFileExists(audioFile)) {
			throw new IllegalStateException("audioFile : " + audioFile
					+ " is not exists ...");
		}
		// The timer is stopped before the old player is released, so no tick handling runs against
		// the player being replaced.
		stopTimer();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnCompletionListener(this);
		try {
			// Tail state is reset before setDataSource, so it is cleared even if preparing fails.
			this.delayTime = delayTime;
			position = 0;
			isComplate = false;
			isPlaying = false;
			mediaPlayer.setDataSource(audioFile);
			// Unlike AudioMgr, the player is not started and no duration callback is sent.
			mediaPlayer.prepare();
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
		return 0;
	}

	@Override
	public void stopPlay() {
		isPlaying = false;
		stopTimer();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public int getDuration() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public int getAudioTotalTimeInSecond() {
		return mediaPlayer != null ? mediaPlayer.getDuration() / 1000 : 0;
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
		// While inside an unfinished tail, only the timer restarts and the completed player is
		// left alone.
		if (delayTime > 0 && isComplate && position < delayTime) {
			// 有延时空白
			startTimer();
		} else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			// Otherwise the tail state is cleared and the player starts again.
			isComplate = false;
			position = 0;
			mediaPlayer.start();
			startTimer();
		}
	}

	@Override
	public void toPlay(int begin) {
		//跳过去播放时需要加这个
		isPlaying = true;
		if (mediaPlayer == null) {
			Logger.error("Media player is not found!");
		}
		else {
			mediaPlayer.seekTo(begin);
		}
	}



	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// The seek always ends in resumePlaying, so playback starts even when isPlaying was false,
		// and pausePlay only resets state first.
		if (!isPlaying) {
			pausePlay();
		}
		resumePlaying();
	}

	@Override
	public boolean isPlaying(){
		// As in AudioMgr, the result is the timer flag, and a mismatch is only logged.
		if (mediaPlayer == null && !timerStart) {
			return false;
		}
		if (mediaPlayer.isPlaying() && !timerStart) {
			Logger.error("AudioMgr isPlaying() state error, mediaPlayer.isPlaying() is " + mediaPlayer.isPlaying() + " but timer is null ...");
		}
		return timerStart;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// With a tail, the timer keeps running, so onTimeout counts the tail from position 0 and
		// sends the finish later.
		if (delayTime > 0) {
			// 有延时空白
			isComplate = true;
			position = 0;
			isPlaying = true;
		} else {
			// 没有延时空白
			isComplate = false;
			// With no tail, the timer stops and the finish notice is sent from here.
			position = getDuration();
			isPlaying = false;
			stopTimer();
			notifyPlayFinished();
		}
	}

	// ===========================IHaseCallback==============================
	@Override
	public ICallbackMgr<IBigAudioCallback> getCallbackMgr() {
		return callbackMgr;
	}

	// ===========================EventBus============================

	public void onEventMainThread(TimerEvent e) {
		if(timerStart){
			onTimeout();
		}
	}
}
