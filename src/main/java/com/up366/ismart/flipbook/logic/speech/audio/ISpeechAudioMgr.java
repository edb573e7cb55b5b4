package com.up366.ismart.flipbook.logic.speech.audio;

import com.up366.ismart.flipbook.logic.speech.model.ISpeechCallBackStat;

/**
 * Contract for playing several local audio streams at once, each keyed by a caller-chosen ID;
 * reusing an ID replaces that stream's player.
 */
public interface ISpeechAudioMgr {
	/**
	 * State callback for audio streams; state values are the AUDIO_STATE_ constants, so 0 means
	 * started, 1 paused and 4 stopped or finished.
	 */
	public interface SpeechAudioCallBack extends ISpeechCallBackStat {
		public void onMediaStateResult(String id, int state);
	}

	/**
	 * 从开始播放音频
	 *
	 * @param id        音频流唯一ID,注意：相同ID播放会替换
	 * @param audioFile 本地音频文件路径
	 * @param seek      初始位置，单位：毫秒
	 */
	public void startPlaying(String id, String audioFile, int seek);

	/**
	 * 从开始播放音频
	 *
	 * @param id        音频流唯一ID,注意：相同ID播放会替换
	 * @param audioFile 本地音频文件路径
	 */
	public void startPlaying(String id, String audioFile);

	/**
	 * 停止播放并释放资源
	 *
	 * @param id 音频流唯一ID
	 */
	public void stopPlay(String id);

	/**
	 * 暂停当前音频
	 *
	 * @param id 音频流唯一ID
	 */
	public void pausePlay(String id);

	/**
	 * 恢复播放
	 *
	 * @param id 音频流唯一ID
	 */
	public void resumePlaying(String id);

	/**
	 * 定位播放时间
	 *
	 * @param id       音频流唯一ID
	 * @param seekTime 定位时间，单位：毫秒
	 */
	public void seekPlay(String id, int seekTime);

	/**
	 * 获取音频流当前播放时间
	 *
	 * @param id 音频流唯一ID
	 * @return 播放时间 单位：毫秒
	 */
	public int getCurrentTime(String id);

	/**
	 * 获取音频流播放时间总长，单位：毫秒
	 *
	 * @param id 音频流唯一ID
	 * @return 音频源时长，单位：毫秒
	 */
	public int getDuration(String id);

	/**
	 * 加载媒体源，将文件加载到MediaPlayer
	 *
	 * @param id        音频流唯一ID
	 * @param audioFile 本地音频文件路径
	 */
	public void loadMediaSource(String id, String audioFile);

	/**
	 * 播放媒体
	 *
	 * @param id 音频流唯一ID
	 */
	public void playMedia(String id);

	/**
	 * 设置音频播放状态回调函数
	 *
	 * @param callBack 音频播放状态回调函数
	 */
	public void setCallback(SpeechAudioCallBack callBack);

	/**
	 * 停止播放所有音频
	 */
	public void stopPlayAll();

	/**
	 * 暂停所有音频播放
	 */
	public void pausePlayAll();

	/**
	 * 暂停ID以"sub"开头的所有音频播放
	 */
	public void pausePlayAllSub();
}
