/*
 * Script bridge for the analysis page: pause, start and stopPlay forward to the TextViewAudioCtrl,
 * and toPlay seeks the shared audio manager and then resumes through the controller.
 * getCurrentTime reads the player's position. A stored preference flag tells the page whether it
 * is the first question-detail view.
 */
package com.up366.mobile.flipbook.listenbook.exercise;

import android.webkit.JavascriptInterface;

import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioMgr;

public class ViewTextJSInterface {
	private TextViewAudioCtrl ctrl;
	private IAudioMgr audioMgr = ContextMgr.getService(IAudioMgr.class);

	public interface TextViewAudioCtrl {
		void puasePlay();

		void resumePlay();
	}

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

	/**
	 * Returns true only while the stored flag is still true, and sets it to false in the same
	 * call, so every later call returns false.
	 */
	@JavascriptInterface
	public boolean isFristStartQuesDetail() {
		boolean isFirst = true;
		if (PreferenceUtils.getBoolean("firstStartQuesDetail", true)) {
			PreferenceUtils.putBoolean("firstStartQuesDetail", false);
			isFirst = true;
		} else {
			isFirst = false;
		}
		return isFirst;
	}
}
