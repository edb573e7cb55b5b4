/*
 * Callback for audio playback: state changes per guid arrive with an AUDIO_STATE_* code and a
 * STAT_EX_APP_* extra value, and WAV bytes arrive per guid.
 */
package com.up366.mobile.book.helper;

public interface ICommonAudioCallBack {

	/**
	 * STAT_EX_APP_* values are meant for the statEX argument of onMediaStateResult.
	 */
	public static final int STAT_EX_APP_DEFAULT = 0;
    public static final int STAT_EX_APP_PAUSE = 1;
    public static final int STAT_EX_APP_STOP = 2;

	public static final int AUDIO_STATE_START = 0; // 开始播放
	public static final int AUDIO_STATE_PAUSE = 1; // 暂停播放
	public static final int AUDIO_STATE_OVER = 4;  // 播放结束
	public static final int AUDIO_STATE_LOADING = 9; // 加载资源

	// 媒体状态 0:正在播放 1:暂停播放 4:播放结束 9:加载资源
	public void onMediaStateResult(String guid, int state, int statEX);

	public void onWavUpdate(String guid, byte[] data);

}
