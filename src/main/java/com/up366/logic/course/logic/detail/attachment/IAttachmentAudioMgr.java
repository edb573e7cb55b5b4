/*
 * Operations for attachment audio addressed by id: start from a file, pause, resume, stop one or
 * all, read position and duration, and set the single state and progress callback.
 */
package com.up366.logic.course.logic.detail.attachment;

public interface IAttachmentAudioMgr {
    void startPlaying(String audioId, String audioFile);

    void setAttachAudioCallback(AttachmentAudioMgr.AttachAudioCallback audioCallback);

    /**
     * 停止相同ID音频播放
     *
     * @param audioId 音频id
     */
    void stopPlay(String audioId);

    void pausePlay(String audioId);

    void resumePlaying(String audioId);

    int getDuration(String audioId);

    int getCurrentTime(String audioId);

    void stopPlayAll();

    /**
     * 暂停所有音频播放
     */
    void pausePlayAll();

    String getAudioId();

}
