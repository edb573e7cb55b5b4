/*
 * Exposes audio controls to JavaScript in a textbook page, so page script can pause, resume or
 * seek the audio and read its position. Pause and resume go to the TextViewAudioCtrl passed in.
 * Seeking and position reads go to the IAudioMgr service fetched when the object is built. toPlay
 * seeks first and then resumes.
 */
package com.up366.ismart.flipbook.ui.listenbook.exercise;

import android.webkit.JavascriptInterface;

import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IAudioMgr;

/**
 * 课文界面 用于原版课本点击声音 暂停和开始界面声音
 */
public class ViewTextJSInterface {

    private TextViewAudioCtrl ctrl;
    private IAudioMgr audioMgr = ContextMgr.getService(IAudioMgr.class);

    public ViewTextJSInterface(TextViewAudioCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @JavascriptInterface
    public void pause() {
        ctrl.puasePlay();
    }

    @JavascriptInterface
    public void start() {
        ctrl.resumePlay();
    }

    @JavascriptInterface
    public void stopPlay() {
        ctrl.puasePlay();
    }

    @JavascriptInterface
    public void toPlay(int begin) {
        audioMgr.toPlay(begin);
        ctrl.resumePlay();
    }

    @JavascriptInterface
    public int getCurrentTime() {
        return audioMgr.getCurrentTime();
    }

    @JavascriptInterface
    public boolean isFristStartQuesDetail() {
        // Returns true only on the first call, because the stored flag defaults to true and is set
        // to false straight away; every later call returns false.
        boolean fristStartQuesDetail = PreferenceUtils.getBoolean("firstStartQuesDetail", true);
        if (fristStartQuesDetail) {
            PreferenceUtils.putBoolean("firstStartQuesDetail", false);
        }
        return fristStartQuesDetail;
    }

    public interface TextViewAudioCtrl {
        void puasePlay();

        void resumePlay();
    }

}
