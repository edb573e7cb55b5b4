/*
 * Operations on attachment audio clips keyed by audio id, plus stop-all, pause-all and the id most
 * recently started.
 */
package com.up366.ismart.course.logic.detail.attachment;

public interface IAttachmentAudioMgr {
    void startPlaying(String audioId, String audioFile);
    void stopPlay(String audioId);
    void stopPlayAll();

    void pausePlay(String audioId);
    void pausePlayAll();

    void resumePlaying(String audioId);
    int getDuration(String audioId);
    int getCurrentTime(String audioId);

    String getAudioId();
}
