/*
 * Page-to-activity callbacks: start a resource video and toggle the back button.
 */
package com.up366.mobile.flipbook.ldxbook.exercise.viewpager;

public interface ILDXJsCallActivity {
    void playResVideo(String bookId, String chapterId, String videoId);
    void hideBackBtn(boolean isHide);
}
