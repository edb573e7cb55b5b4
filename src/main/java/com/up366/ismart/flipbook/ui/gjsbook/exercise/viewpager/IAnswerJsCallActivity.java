/*
 * Requests a page's script bridge makes of the host activity.
 */
package com.up366.ismart.flipbook.ui.gjsbook.exercise.viewpager;

public interface IAnswerJsCallActivity {
    void hideBackBtn(boolean visible);
    void showInput(String callbackName, String placeHolder, String text);
    void playResVideo(String path);
}
