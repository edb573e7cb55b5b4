/*
 * A WebView that shows speech lesson pages with JavaScript and DOM storage on, tracks whether the
 * current page has finished loading, and reports touches and scrolls to an IWebViewJSCallBack so
 * native views laid over the page can follow it. onPageStarted clears the loaded flag and
 * onPageFinished sets it after starting a fade-in; the callback polls this through
 * isPageHasLoaded. When a slide rectangle map has been set, onDraw paints each rectangle as a
 * faint box over the page content.
 */
package com.up366.ismart.flipbook.ui.speech.pages.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.ismart.R;
import com.up366.ismart.flipbook.ui.speech.pages.callback.IWebViewJSCallBack;
import com.up366.ismart.flipbook.ui.speech.pages.viewpager.SpeechViewPager;

import java.util.Iterator;
import java.util.Map;

public class SpeechWebView extends WebView {

	public SpeechWebView(Context context) {
		super(context);
		initWebView(context);

	}

	public SpeechWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Calling onScrollChanged with the current offsets as both new and old values re-sends the
		// scroll top to the callback on a press, even when nothing has scrolled.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
		}
		// Runs for every touch event, including moves, so the callback can reapply its last stored
		// scroll offset.
		if (callBack != null) {
			callBack.setVideoPosition();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * volatile so a read on another thread sees the latest write from the WebViewClient callbacks.
	 */
	private volatile boolean pageHasLoaded = false;
	/**
	 * Holds the URL of the last page whose load started; the placeholder text remains until the
	 * first load.
	 */
	private String url = "null url";
	private IWebViewJSCallBack callBack;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(final Context context) {
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Logger.debug("from JS: " + message);
				// Confirming closes the alert without showing a dialog, and returning true tells
				// the WebView the alert was handled.
				result.confirm();
				return true;
			}
		});
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageHasLoaded = false;
				SpeechWebView.this.url = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_speech_webview);
				SpeechWebView.this.startAnimation(anim);
				pageHasLoaded = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link inside this view instead of handing it to another app.
				view.loadUrl(url);
				return true;// 返回true 不通过系统默认的浏览器，默认为false
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logger.error("errorCode : " + errorCode + " description : " + description + "failingUrl:" + failingUrl);
				view.setBackgroundColor(Color.WHITE);
			}
		});
		// Consuming long clicks keeps the WebView from running its own long-press handling.
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		WebSettings browserSettings = getSettings();
		browserSettings.setUseWideViewPort(false);
		browserSettings.setDomStorageEnabled(true);
		browserSettings.setLoadWithOverviewMode(true);
		browserSettings.setAppCacheEnabled(true);
		browserSettings.setDefaultTextEncodingName("UTF-8");
		browserSettings.setJavaScriptEnabled(true);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (callBack != null) {
			// Passes only the new vertical offset t; the horizontal offset is not forwarded.
			callBack.setVideoPosition(t);
		}
	}

	Paint paint = new Paint();
	Map<String, SpeechViewPager.Rect> rectMap;

	/**
	 * 初始化map
	 */
	public void setSlideRectMap(Map<String, SpeechViewPager.Rect> newRectMap) {
		// At error log level rectMap stays null, so onDraw paints no boxes.
		if (LogLevel.getLogLevel() != LogLevel.LogLevelError) {
			this.rectMap = newRectMap;
			// An alpha of 0x11 is 17 of 255, about 7% opaque, so the boxes only tint the page.
			paint.setARGB(0x11, 0x99, 0x66, 0x66);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rectMap != null) {
			Iterator<Map.Entry<String, SpeechViewPager.Rect>> it = rectMap.entrySet().iterator();
			while (it.hasNext()) {
				SpeechViewPager.Rect rectAngle = it.next().getValue();
				// Rect stores a width and height, so the right and bottom edges are computed: left
				// 10 with width 100 gives a right edge of 110.
				canvas.drawRect(rectAngle.left, rectAngle.top, rectAngle.left + rectAngle.width, rectAngle.top
						+ rectAngle.height, paint);
			}
		}
	}

	/**
	 * 返回显示的页面是否加载完成
	 */
	public boolean isPageHasLoaded() {
		return pageHasLoaded;
	}

	public void setCallBack(IWebViewJSCallBack callBack) {
		this.callBack = callBack;
	}
}
