/*
 * Defines the state codes reported for audio playback, video playback and recording, plus a
 * one-argument state callback. Codes overlap across groups, e.g. 1 is audio pause, video playing
 * and record scoring, so a code is read together with its source.
 */
package com.up366.ismart.flipbook.logic.speech.model;

public interface ISpeechCallBackStat {

	// 媒体操作状态(AudioPlay)
	public static final int AUDIO_STATE_START = 0; // 开始播放
	public static final int AUDIO_STATE_PAUSE = 1; // 暂停播放
	public static final int AUDIO_STATE_OVER = 4; // 停止播放

	// 媒体操作状态(VideoPlay)
	public static final int VIDEO_STATE_PREPARE = 0;
	public static final int VIDEO_STATE_PLAYING = 1; // 开始播放
	public static final int VIDEO_STATE_PAUSE = 2; // 暂停播放

	// 录音操作状态
	public static final int RECORD_STATE_BEGIN = 0; // 开始录音
	public static final int RECORD_STATE_SCORE = 1; // 录音评测中
	public static final int RECORD_STATE_OVER = 2; // 录音停止

	public void onMediaStateResult(int state);

}
