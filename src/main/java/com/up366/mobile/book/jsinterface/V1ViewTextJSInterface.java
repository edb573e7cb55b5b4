/*
 * Lets page JavaScript drive a text view's audio. The TextViewAudioCtrl pauses and resumes
 * playback, the V1AudioHelper seeks, stops and reports the position, and a preference flag
 * supports a one-time check.
 */
package com.up366.mobile.book.jsinterface;

import android.webkit.JavascriptInterface;

import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.logic.common.utils.PreferenceUtils;

public class V1ViewTextJSInterface {

    private TextViewAudioCtrl ctrl;

    private V1AudioHelper audioMgr;

    public V1ViewTextJSInterface(TextViewAudioCtrl byStartActivity, V1AudioHelper msgFragment) {
        ctrl = byStartActivity;
        audioMgr = msgFragment;
    }

    /**
     * js调用
     */
    @JavascriptInterface
    public void pause() {
        ctrl.pausePlay();
    }

    @JavascriptInterface
    public void start() {
        ctrl.resumePlay();
    }

    @JavascriptInterface
    public void stopPlay() {
        // The controller is paused before the helper stops playback.
        ctrl.pausePlay();
        audioMgr.stopPlay();
    }

    @JavascriptInterface
    public void toPlay(int pos) {
        // The helper seeks first, so playback resumes from pos rather than from the old position.
        audioMgr.toPlay(pos);
        ctrl.resumePlay();
    }

    @JavascriptInterface
    public int getCurrentTime() {
        return audioMgr.getCurrentTime();
    }

    /**
     * 是否第一次调用，只有第一次返回true
     */
    @JavascriptInterface
    public boolean isFristStartQuesDetail() {
        // A missing key defaults to true, so the first call ever returns true and stores false.
        // Every later call, from any instance, returns false while the preference persists.
        if (PreferenceUtils.getBoolean("firstStartQuesDetail", true)) {
            PreferenceUtils.putBoolean("firstStartQuesDetail", false);
            return true;
        }
        return false;
    }

    /**
     * The host supplies this to pause and resume playback on behalf of the page script.
     */
    public interface TextViewAudioCtrl {
        void pausePlay(); //暂停语音

        void resumePlay(); //继续语音
    }

}
