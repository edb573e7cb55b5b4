/*
 * Hosts an exercise page in a WebView with JavaScript, DOM storage and app cache turned on, and
 * tracks whether the current page has finished loading. The flag is cleared when a page starts and
 * set when it finishes, and each finished page fades in. An optional overlay view set through
 * setVideoContent is pinned to a position in page coordinates: onScrollChanged shifts it against
 * the scroll offset, and a touch-down forces that same update. Long presses are consumed, and tel:
 * links go to the dialer.
 */
package com.up366.ismart.flipbook.ui.gjsbook.exercise.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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

import com.up366.common.log.Logger;
import com.up366.ismart.R;

@SuppressLint("SetJavaScriptEnabled")
public class AnswerWebView extends WebView {

    /**
     * Volatile, so a read through isPageHasLoaded from any thread sees the latest value written by
     * the client callbacks.
     */
    private volatile boolean pageHasLoaded = false;
    private String url = "null url";
    private View video;
    /**
     * Overlay position in page coordinates; the scroll offset is subtracted from it to get the
     * on-screen position.
     */
    private int top;
    private int left;

    public AnswerWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public AnswerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Passing the current scroll as both new and old offsets re-applies the overlay
                // position without any real scroll.
                onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                break;
        }
        return super.onTouchEvent(event);
    }

    private void initWebView(final Context context) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.debug("from JS: " + message);
                // Only logs; the default alert handling still runs.
                return super.onJsAlert(view, url, message, result);
            }

        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AnswerWebView.this.url = url;
                // Cleared so isPageHasLoaded reports false for the whole time a new page is
                // loading.
                pageHasLoaded = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageHasLoaded = true;
                Animation fadeImage = AnimationUtils.loadAnimation(context, R.anim.fade_in_speech_webview);
                startAnimation(fadeImage);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are handed to the system dialer instead of being loaded in
                // this view.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // The view may hold the application context, which needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                    return true;
                }
                // Every other URL loads in this same view; returning true marks the navigation as
                // handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.setBackgroundColor(Color.WHITE);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consumes the long press so the WebView's own long-press behaviour does not
                // start.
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

    public boolean isPageHasLoaded() {
        return pageHasLoaded;
    }

    public void setVideoContent(View view) {
        video = view;
        // Default position until setVideoPosition is called; calling setVideoContent again resets
        // it to these values.
        setVideoPosition(200, 100);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Example: left 200 and a horizontal scroll of 50 put the overlay at x 150.
        if (video != null) {
            video.setLeft(left - l);
            video.setTop(top - t);
        }
    }

    public void setVideoPosition(int left, int top) {
        this.left = left;
        this.top = top;
    }

}
