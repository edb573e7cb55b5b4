/*
 * Receives BigAudioMgr's position, which runs past the audio through the blank tail, and the
 * finish.
 */
package com.up366.ismart.flipbook.logic.listenbook.exercise;

public interface IBigAudioCallback {
	void setDuration(int duration);
	void setCurrentPosition(int currentPosition);
	void onPlayFinished();
}
