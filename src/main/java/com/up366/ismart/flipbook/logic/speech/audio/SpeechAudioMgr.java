/*
 * Keeps one Android MediaPlayer per string ID and reports play, pause and stop states for that ID
 * to a single callback. startPlaying prepares and starts a player at once, optionally seeking to
 * an offset saved in mapSeek, while loadMediaSource prepares one and leaves it paused until
 * playMedia. The other methods find the player by ID and skip the player call when none is mapped.
 */
package com.up366.ismart.flipbook.logic.speech.audio;

import android.media.MediaPlayer;

import com.up366.common.log.Logger;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.flipbook.logic.speech.model.ISpeechCallBackStat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SpeechAudioMgr extends BaseMgr implements ISpeechAudioMgr {
	/**
	 * Single listener for every ID; while it is null, onAudioStateChange drops all state changes.
	 */
	private SpeechAudioCallBack callBack;
	/**
	 * Holds at most one player per ID; an entry leaves only through stopPlay, stopPlayAll,
	 * completion or being replaced.
	 */
	private Map<String, MediaPlayer> map = new HashMap<String, MediaPlayer>();
	/**
	 * Start offsets in milliseconds stored by the three-argument startPlaying; entries are never
	 * removed, so a later two-argument call for the same ID still seeks to the stored offset.
	 */
	private Map<String, Integer> mapSeek = new HashMap<String, Integer>();

	public SpeechAudioMgr(MgrFactory mgrFactory) {
		super(mgrFactory);
	}

	@Override
	public void startPlaying(final String audioId, final String audioFile,
			int seek) {
		mapSeek.put(audioId, seek);
		startPlaying(audioId, audioFile);
	}

	@Override
	public void startPlaying(final String audioId, final String audioFile) {
		// The new player replaces any existing entry for this ID; the old player is released
		// here.
		MediaPlayer mediaPlayer = new MediaPlayer();
		MediaPlayer old = map.put(audioId, mediaPlayer);
		if (old != null)
			old.release();
		// The listener looks up the player by ID rather than using mp, so after any seek,
		// including seekPlay on a paused stream, whichever player now holds the ID is started.
		mediaPlayer
				.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						if (map.get(audioId) != null) {
							map.get(audioId)
									.start();
						}
					}
				});
		// On natural end the player is released and dropped, and 4, equal to AUDIO_STATE_OVER, is
		// reported.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (map.get(audioId) != null) {
					map.get(audioId)
							.release();
				}
				map.remove(audioId);
				onAudioStateChange(audioId, 4);
			}
		});
		try {
			mediaPlayer.setDataSource(audioFile);
			mediaPlayer.prepare();
			// Playback starts before the seek; a stored offset of 0 or none skips seekTo,
			// otherwise the seek-complete listener calls start again.
			mediaPlayer.start();
			Integer seek = mapSeek.get(audioId);
			if (seek != null && seek != 0)
				mediaPlayer.seekTo(seek.intValue());
			onAudioStateChange(audioId, ISpeechCallBackStat.AUDIO_STATE_START);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	@Override
	public void stopPlay(String audioId) {
		if (map.get(audioId) != null) {
			map.get(audioId).release();
			map.remove(audioId);
		}
		// OVER is reported even when no player exists for the ID, just as pausePlay and
		// resumePlaying report PAUSE and START regardless.
		onAudioStateChange(audioId, ISpeechCallBackStat.AUDIO_STATE_OVER);
	}

	@Override
	public void pausePlay(String audioId) {
		if (map.get(audioId) != null) {
			((MediaPlayer) map.get(audioId)).pause();
		}
		onAudioStateChange(audioId, ISpeechCallBackStat.AUDIO_STATE_PAUSE);
	}

	@Override
	public void resumePlaying(String audioId) {
		if (map.get(audioId) != null) {
			((MediaPlayer) map.get(audioId)).start();
		}
		onAudioStateChange(audioId, ISpeechCallBackStat.AUDIO_STATE_START);

	}

	@Override
	public void seekPlay(String audioId, int seekTime) {
		// Sends no state callback itself, but the seek-complete listener restarts the player, so
		// seeking also resumes a paused stream.
		if (map.get(audioId) != null) {
			((MediaPlayer) map.get(audioId)).seekTo(seekTime);
		}
	}

	@Override
	public int getDuration(String audioId) {
		return map.get(audioId) != null ? map.get(audioId).getDuration() : 0;
	}

	@Override
	public int getCurrentTime(String audioId) {
		try {
			// Any exception here is logged and turned into 0, the same value returned for an
			// unknown ID.
			return map.get(audioId) != null ? map.get(audioId)
					.getCurrentPosition() : 0;
		} catch (Exception e) {
			Logger.warn("getCurrentTime: audioId - " + e.getMessage() + "");
			return 0;
		}
	}

	@Override
	public void loadMediaSource(final String audioId, String audioFile) {
		// Sets up the player like startPlaying but ignores mapSeek and reports no START state.
		MediaPlayer mediaPlayer = new MediaPlayer();
		MediaPlayer old = map.put(audioId, mediaPlayer);
		if (old != null)
			old.release();
		mediaPlayer
				.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						if (map.get(audioId) != null) {
							map.get(audioId)
									.start();
						}
					}
				});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (map.get(audioId) != null) {
					map.get(audioId)
							.release();
				}
				map.remove(audioId);
				onAudioStateChange(audioId, 4);
			}
		});
		try {
			mediaPlayer.setDataSource(audioFile);
			mediaPlayer.prepare();
			// 预加载：启动后立即暂停，等待 playMedia 播放
			mediaPlayer.start();
			mediaPlayer.pause();
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	@Override
	public void playMedia(String audioId) {
		if (map.get(audioId) != null) {
			map.get(audioId).start();
		}
	}

	@Override
	public void setCallback(SpeechAudioCallBack callBack) {
		Logger.debug("SpeechAudioCallBack callBack:" + callBack);
		this.callBack = callBack;
	}

	private void onAudioStateChange(String audioId, int result) {
		if (callBack != null)
			callBack.onMediaStateResult(audioId, result);
	}

	@Override
	public void stopPlayAll() {
		if (map == null || map.isEmpty()) {
			return;
		}
		// Releases every player and clears the map without reporting OVER for any of them.
		Iterator<Map.Entry<String, MediaPlayer>> iterator = map.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			MediaPlayer temp = iterator.next().getValue();
			if (temp != null) {
				temp.release();
			}
		}
		map.clear();
	}

	@Override
	public void pausePlayAll() {
		if (map == null || map.isEmpty()) {
			return;
		}
		// pausePlay does not change the map, so the iteration covers every entry and one PAUSE
		// callback is sent per mapped ID.
		Iterator<Map.Entry<String, MediaPlayer>> iterator = map.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			String temp = iterator.next().getKey();
			if (temp != null) {
				pausePlay(temp);
			}
		}
	}

	@Override
	public void pausePlayAllSub() {
		if (map == null || map.isEmpty()) {
			return;
		}
		Iterator<Map.Entry<String, MediaPlayer>> iterator = map.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			String temp = iterator.next().getKey();
			// Only IDs with the prefix "sub" are paused, each with its own PAUSE callback.
			if (temp != null&&temp.startsWith("sub")) {
				pausePlay(temp);
			}
		}
	}
}
