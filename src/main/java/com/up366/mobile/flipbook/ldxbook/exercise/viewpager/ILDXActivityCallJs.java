/*
 * Activity-to-page bridge: runs scripts, forwards lifecycle and page entry, submits enter logs.
 */
package com.up366.mobile.flipbook.ldxbook.exercise.viewpager;

public interface ILDXActivityCallJs {
    void callJsMethod(String script);
    void onEnterPage();
    void onResume();
    void onPause();
    void submitPageEnterLog();
}
