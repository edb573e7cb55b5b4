/*
 * A WebView for speech pages that turns on JavaScript and DOM storage, fades in after each load
 * and records whether the current page has finished loading. Callers check isPageHasLoaded before
 * injecting script. Touch and scroll events are passed to an IWebViewJSCallBack so a native video
 * view laid over the page can follow it. When logging is not set to error-only, it also paints
 * faint rectangles for the slide regions over the page.
 */
package com.up366.mobile.flipbook.speech.pages.webview;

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
import com.up366.mobile.R;
import com.up366.mobile.flipbook.speech.pages.callback.IWebViewJSCallBack;
import com.up366.mobile.flipbook.speech.pages.viewpager.SpeechViewPager;

import java.util.Map;

public class SpeechWebView extends WebView {

    /**
     * Fill used by onDraw for the slide rectangles; its colour and style are set only in
     * setSlideRectMap.
     */
    Paint paint = new Paint();
    /**
     * The same map object the JS callback keeps adding to, so new entries show up on the next
     * draw; while null, nothing extra is drawn.
     */
    Map<String, SpeechViewPager.Rect> rectMap;
    /**
     * Volatile because isPageHasLoaded can be read from a thread other than the main thread, for
     * example by callJSMethod before it reposts itself.
     */
    private volatile boolean pageHasLoaded = false;
    /**
     * Replaced with the real URL in onPageStarted; the text is only a placeholder until the first
     * load.
     */
    private String url = "null url";
    private IWebViewJSCallBack callBack;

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
        // On touch down, a synthetic scroll event with unchanged coordinates sends the current
        // vertical scroll to the callback, so the video lines up before any real scroll happens.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            onScrollChanged(getScrollX(),getScrollY(),getScrollX(),getScrollY());
        // Every touch event also reapplies the last known scroll offset, since a layout pass can
        // undo the video's offset.
        if (callBack != null)
            callBack.setVideoPosition();
        return super.onTouchEvent(event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(final Context context) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                Logger.debug("from JS: " + message);
                // Confirming the result lets the script's alert() return at once; returning true
                // means the WebView shows no dialog of its own.
                result.confirm();
                return true;
            }
        });

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Cleared when a load begins so that script calls are dropped until onPageFinished
                // sets it again.
                pageHasLoaded = false;
                SpeechWebView.this.url = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Animation animation = AnimationUtils.loadAnimation(context,
                        R.anim.fade_in_speech_webview);
                startAnimation(animation);
                // Set only after the fade-in has started; innerCallJS polls this flag before
                // sending onEnterPage().
                pageHasLoaded = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this same view, and returning true stops the
                // default handling.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Logger.error("errorCode : " + errorCode + " description : " + description + "failingUrl:" + failingUrl);
                view.setBackgroundColor(Color.WHITE);
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming every long press stops the WebView's own long-press handling from
                // running.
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
        // Fixed 100% text zoom keeps the page's layout the same regardless of the system font
        // scale, which the video placement maths relies on.
        browserSettings.setTextZoom(100);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical scroll in pixels; the callback subtracts it from the video's top
        // margin.
        if (callBack != null)
            callBack.setVideoPosition(t);
    }

    public void setSlideRectMap(Map<String, SpeechViewPager.Rect> rectMap) {
        // The overlay is a debugging aid: at error-only log level the map is never stored, so
        // onDraw draws nothing. An alpha of 17 out of 255 keeps the fill faint.
        if (Logger.LOG_LEVEL != LogLevel.LogLevelError) {
            this.rectMap = rectMap;
            paint.setARGB(17, 153, 102, 102);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rectMap != null) {
            // The rectangles are already in pixels (setSlidePostion converts them from dp). They
            // are drawn after super.onDraw so they sit on top of the page content.
            for (Map.Entry<String, SpeechViewPager.Rect> set : rectMap.entrySet()) {
                SpeechViewPager.Rect rect = set.getValue();
                canvas.drawRect(rect.left, rect.top, rect.left + rect.width, rect.top + rect.height, paint);
            }
        }
    }

    public boolean isPageHasLoaded() {
        return pageHasLoaded;
    }

    public void setCallBack(IWebViewJSCallBack callBack) {
        this.callBack = callBack;
    }
}
