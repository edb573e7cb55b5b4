/*
 * Receives AudioMgr's file duration, the playback position on each tick, and the end of playback.
 */
package com.up366.ismart.flipbook.logic.listenbook.exercise;

public interface IAudioCallback {
	void setDuration(int duration);
	void setCurrentPosition(int currentPosition);
	void onPlayFinished();
}
