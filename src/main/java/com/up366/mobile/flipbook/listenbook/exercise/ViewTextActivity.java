/*
 * Shows a question's analysis HTML beside the shared audio player, with a play/pause button and a
 * progress bar. onCreate reads book, chapter and question ids from the intent, loads the page with
 * a ViewTextJSInterface bridge, registers an audio callback, seeks to 0 and pauses, then starts a
 * PlayDetailLog. The audio callback moves the progress bar, and the page script drives playback
 * through this activity's puasePlay and resumePlay. Playback is paused in onPause and onDestroy,
 * and the callback is removed in onDestroy.
 */
package com.up366.mobile.flipbook.listenbook.exercise;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.TimeUtils;
import com.up366.logic.common.logic.log.model.PlayDetailLog;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioCallback;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

@ContentView(R.layout.question_text_activity_content)
public class ViewTextActivity extends BaseActivity implements ViewTextJSInterface.TextViewAudioCtrl {
	@ViewInject(R.id.question_text_activity_progress_bar)
	private ProgressBar progressBar;
	@ViewInject(R.id.question_text_activity_play_button)
	private View playButton;
	@ViewInject(R.id.question_text_activity_webview)
	private WebView mWebView;
	private IAudioMgr audioMgr;
	public String bookId;
	public String chapterId;
	public String questionId;
	private ViewTextJSInterface jsObj = null;
	/**
	 * Counts play starts for this visit; it is created at the end of onCreate, after the page load
	 * has begun.
	 */
	private PlayDetailLog playDetailLog;
	/**
	 * Registered with the audio manager in onCreate and removed in onDestroy; it keeps the
	 * progress bar in the player's units.
	 */
	private final IAudioCallback callback = new IAudioCallback() {

		@Override
		public void setDuration(int duration) {
			// A new duration resets the bar so its max and later positions use the same units.
			progressBar.setMax(duration);
			progressBar.setProgress(0);
		}

		@Override
		public void onPlayFinished() {
			progressBar.setProgress(0);
			playButton.setBackgroundResource(R.drawable.zuoti_play_btn_start);
			// A count of 1 (one resume) becomes 2 when playback ends; higher counts are left
			// unchanged.
			if (playDetailLog.getCount() == 1) {
				playDetailLog.setCount(2);
			}
		}

		@Override
		public void setCurrentPosition(int position) {
			progressBar.setProgress(position);
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection fills the annotated views, so it must run before initWebView or the progress
		// bar setup.
		ViewUtils.inject(this);
		audioMgr = ContextMgr.getService(IAudioMgr.class);
		Intent intent = getIntent();
		bookId = intent.getStringExtra("bookId");
		chapterId = intent.getStringExtra("chapterId");
		questionId = intent.getStringExtra("questionId");
		initWebView();
		// Starts the bar at the manager's current duration before the callback supplies later
		// updates.
		progressBar.setMax(audioMgr.getDuration());
		progressBar.setProgress(0);
		audioMgr.getCallbackMgr().addCallback(callback);
		// Seeks to the start and then pauses, so the screen opens at position 0 with the play icon
		// showing.
		audioMgr.toPlay(0);
		puasePlay();
		playDetailLog = new PlayDetailLog();
		playDetailLog.setChapterId(chapterId);
		playDetailLog.setQuestionId(questionId);
		playDetailLog.setStartTime(String.valueOf(TimeUtils.getCurrentTimeInMillSeconds()));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		// Audio is paused whenever the activity leaves the foreground.
		puasePlay();
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDefaultTextEncodingName("UTF-8");
		webSetting.setTextZoom(100);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Animation animation = AnimationUtils.loadAnimation(ViewTextActivity.this, R.anim.fade_in_text);
				mWebView.startAnimation(animation);
				// Redraws the progress bar one second after the fade-in starts.
				mWebView.postDelayed(new Runnable() {
					@Override
					public void run() {
						progressBar.invalidate();
					}
				}, 1000);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient());
		jsObj = new ViewTextJSInterface(this);
		mWebView.addJavascriptInterface(jsObj, "jsObj");
		String s = "file:///mnt/sdcard/up366/books/" + bookId + "/" + chapterId + "/questions/" + questionId + "/analysis.html";
		String url = "file:///" + FlipbookFileHelper.getFlipBookAnalysisPath(bookId, chapterId, questionId);
		mWebView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		playDetailLog.setEndTime(String.valueOf(TimeUtils.getCurrentTimeInMillSeconds()));
		// Unregistering stops the shared audio manager from updating this activity's views after
		// it is gone.
		audioMgr.getCallbackMgr().removeCallback(callback);
		puasePlay();
		super.onDestroy();
	}

	@OnClick({ R.id.question_text_title_back, R.id.question_text_activity_play_button })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_text_title_back:
			finish();
			break;
		case R.id.question_text_activity_play_button:
			playAudio();
			break;
		default:
			break;
		}
	}

	private void playAudio() {
		// Toggles by the manager's real playing state, not by the button icon.
		if (audioMgr.isPlaying()) {
			puasePlay();
		} else {
			resumePlay();
		}
	}

	@Override
	public void resumePlay() {
		// Guards against resume calls that arrive before onCreate has created the log; for
		// example, the page script can call start while onCreate is still running.
		if (playDetailLog != null) {
			playDetailLog.setCount(playDetailLog.getCount() + 1);
		}
		playButton.setBackgroundResource(R.drawable.zuoti_play_btn_pause);
		audioMgr.resumePlaying();
	}

	@Override
	public void puasePlay() {
		playButton.setBackgroundResource(R.drawable.zuoti_play_btn_start);
		audioMgr.pausePlay();
	}
}
