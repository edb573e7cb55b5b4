/*
 * Integer codes for audio playback states; AttachmentAudioHelper posts START, PAUSE and OVER.
 * Interface fields are implicitly final constants.
 */
package com.up366.multimedia.helper;

public interface IMediaAudioCallBack {
    public static int AUDIO_STATE_IDLE = -1;
    /**
     * 准备中
     */
    public static int AUDIO_STATE_LOADING = 0;
    /**
     * 开始播放
     */
    public static int AUDIO_STATE_PLAYING = 1;
    /**
     * 开始播放
     */
    public static int AUDIO_STATE_START = 2;

    /**
     * 暂停
     */
    public static int AUDIO_STATE_PAUSE = 3;

    /**
     * 播放结束
     */
    public static int AUDIO_STATE_OVER = 4;
}
