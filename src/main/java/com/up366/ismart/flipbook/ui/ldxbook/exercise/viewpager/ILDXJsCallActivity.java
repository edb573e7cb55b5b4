/*
 * Calls a page's script makes back into its hosting activity: video playback and back-button
 * visibility.
 */
package com.up366.ismart.flipbook.ui.ldxbook.exercise.viewpager;

/**
 * JS 调用Activity 方法
 * 
 * 
 */
public interface ILDXJsCallActivity {

	public void playResVideo(final String bookId, final String chapterId, final String videoId);
	
	public void hideBackBtn(final boolean isHide);
}
