/*
 * Calls the host makes into one page's script.
 */
package com.up366.ismart.flipbook.ui.gjsbook.exercise.viewpager;

public interface IAnswerActivityCallJs {
    void onEnterPage();
    void onPause();
    void onResume();
    void callJsMethod(String method);
    void submitPageEnterLog();
}
