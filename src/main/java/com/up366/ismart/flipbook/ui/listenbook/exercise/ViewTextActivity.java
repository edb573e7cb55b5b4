/*
 * Shows a question's analysis HTML while driving the shared audio service with a play/pause button
 * and a progress bar. The book, chapter and question ids come from the intent extras set by
 * QuestionJSInterface.openQuestionText. An audio callback is registered in onCreate and removed in
 * onDestroy, and it moves the progress bar as the service reports. A PlayDetailLog counts each
 * resume. The first playback to finish after exactly one resume saves an integral log.
 */
package com.up366.ismart.flipbook.ui.listenbook.exercise;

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
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.logic.log.model.PlayDetailLog;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IAudioCallback;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IAudioMgr;
import com.up366.ismart.mine.logic.interal.IIntegralRuleMgr;

@ContentView(R.layout.question_text_activity_content)
public class ViewTextActivity extends BaseActivity implements ViewTextJSInterface.TextViewAudioCtrl {
	public String bookId;
	public String chapterId;
	public String questionId;
	/**
	 * Created at the end of onCreate, after the first puasePlay call; resumePlay checks it for
	 * null.
	 */
	private PlayDetailLog playDetailLog;

	@ViewInject(R.id.question_text_activity_play_button)
	private ImageView playButton;

	@ViewInject(R.id.question_text_activity_webview)
	private WebView mWebView;

	@ViewInject(R.id.question_text_activity_progress_bar)
	private ProgressBar progressBar;

	private ViewTextJSInterface jsObj = null;

	private IAudioMgr audioMgr;

	/**
	 * The audio service updates the bar through these methods: setDuration sets the range and
	 * setCurrentPosition sets the progress.
	 */
	private final IAudioCallback callback = new IAudioCallback() {

		@Override
		public void setDuration(int duration) {
			progressBar.setMax(duration);
			progressBar.setProgress(0);
		}

		@Override
		public void onPlayFinished() {
			progressBar.setProgress(0);
			playButton.setBackgroundResource(R.drawable.zuoti_play_btn_start);
			// Count only grows by one per resume or is set to 2 here, so once past 1 it cannot
			// return. The integral log is therefore saved at most once per activity.
			if(playDetailLog.getCount() == 1){
				playDetailLog.setCount(2);
				ContextMgr.getService(IIntegralRuleMgr.class).saveIntegralLog("010003");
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
		// Fields annotated with ViewInject are filled here, before initWebView and the progress
		// bar use them.
		ViewUtils.inject(this);
		audioMgr = ContextMgr.getService(IAudioMgr.class);
		Intent intent = getIntent();
		bookId = intent.getStringExtra("bookId");
		chapterId = intent.getStringExtra("chapterId");
		questionId = intent.getStringExtra("questionId");

		initWebView();

		// Provisional range taken from the current duration; setDuration replaces it when the
		// service reports one.
		progressBar.setMax(audioMgr.getDuration());
		progressBar.setProgress(0);

		// Registered before toPlay so that updates from this playback reach the bar. Starting at 0
		// and then pausing leaves playback to the play button.
		audioMgr.getCallbackMgr().addCallback(callback);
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
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		// Audio is paused whenever the activity leaves the foreground.
		puasePlay();
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDefaultTextEncodingName("UTF-8"); 
		mWebView.setWebViewClient(new WebViewClient() {
			/**
			 * 设置WebView不跳转到系统浏览器
			 */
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
                Animation animation = AnimationUtils.loadAnimation(ViewTextActivity.this,R.anim.fade_in_text);
                mWebView.startAnimation(animation);
				mWebView.postDelayed(new Runnable() {
					public void run() {
						progressBar.invalidate();
					}
				}, 1000);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient());
		jsObj = new ViewTextJSInterface(this);
		// Same bridge name as on the question pages, but here the object is a ViewTextJSInterface
		// built with this activity.
		mWebView.addJavascriptInterface(jsObj, "jsObj");

		// html文件路径
		String path = "file:///mnt/sdcard/up366/books/" + bookId + "/" + chapterId + "/questions/" + questionId + "/analysis.html";
		path = "file:///" + FlipbookFileHelper.getFlipBookAnalysisPath(bookId, chapterId, questionId);
		
		mWebView.loadUrl(path);
	}

	@Override
	protected void onDestroy() {
		playDetailLog.setEndTime(String.valueOf(TimeUtils.getCurrentTimeInMillSeconds()));
		// The callback is removed before super.onDestroy so that the service no longer updates
		// this activity's views.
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
		}
	}

	private void playAudio() {
		// Toggles by the service's playing state, not by the button image.
		if (audioMgr.isPlaying()) {
			puasePlay();
		} else {
			resumePlay();
		}
	}

	@Override
	public void resumePlay() {
		if(playDetailLog != null){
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
