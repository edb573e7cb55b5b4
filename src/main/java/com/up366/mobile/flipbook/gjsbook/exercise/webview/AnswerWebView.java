/*
 * A WebView for exercise pages that hides itself while a page loads and shows itself again, with
 * an optional fade-in, once the page finishes. Loads requested through loadUrlInQueue go into one
 * static WebViewQuene shared by every instance, and each finished page calls its doNext so the
 * next waiting load can start. An optional overlay view, such as a video, is held at a fixed
 * offset inside the page content by moving it against the current scroll whenever the page
 * scrolls, is touched, or refreshVideoPosition is called. The finish listener fires only for pages
 * whose URL begins with file or http.
 */
package com.up366.mobile.flipbook.gjsbook.exercise.webview;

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
import com.up366.mobile.R;
import com.up366.mobile.flipbook.gjsbook.exercise.video.AnswerVideoView;

public class AnswerWebView extends WebView {
    /**
     * Written from the page callbacks and read through isPageHasLoaded; volatile makes the latest
     * value visible to a reader on another thread.
     */
    private volatile boolean pageHasLoaded = false;
    private String url = "null url";
    /**
     * Static, so loads from all instances go through one queue and only one of them is loading at
     * a time.
     */
    private static WebViewQuene webViewQuene = new WebViewQuene();
    private View video;
    /**
     * Offsets of the overlay in page-content coordinates; onScrollChanged subtracts the current
     * scroll from them.
     */
    private float left;
    private float top;

    boolean hasAnim = true;     //动画：默认有。

    private IOnFinishedInterface onFinishedInterface;

    public AnswerWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public AnswerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    /**
     * A press calls onScrollChanged with equal old and new scroll values, which only repositions
     * the overlay; the touch is then handled as usual.
     */
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }
        return super.onTouchEvent(e);
    }

    public void setHasAnim(boolean hasAnim){
        this.hasAnim = hasAnim;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(final Context context) {
        setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.debug("from JS: " + message);
                return super.onJsAlert(view, url, message, result);
            }
        });

        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                AnswerWebView.this.url = url;
                // The page stays hidden and marked unloaded until onPageFinished makes it visible
                // again.
                AnswerWebView.this.pageHasLoaded = false;
                super.onPageStarted(view, url, favicon);

                AnswerWebView.this.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageHasLoaded = true;
                AnswerWebView.this.setVisibility(View.VISIBLE);
                if(hasAnim){
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_speech_webview);
                    startAnimation(animation);
                }
                // Loads of other schemes, such as about:blank, finish without notifying the
                // listener.
                if (onFinishedInterface != null && (
                        url.startsWith("file") || url.startsWith("http"))) {
                    onFinishedInterface.onFinish();

                }
                // Advances the shared queue on every finished page, whether or not this page was
                // loaded through it.
                webViewQuene.doNext();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are handed to the system dialer. Every other URL is loaded again in
                // this same view and reported as handled.
                boolean rtn = true;
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // The view may hold the application context, which needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return rtn;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error("LDXWebView:onReceivedError - errorCode : " + errorCode + " description : " + description + "failingUrl:" + failingUrl);
                // A failed load leaves the view with a white background.
                view.setBackgroundColor(Color.WHITE);
            }
        });

        // Returning true marks the long press as handled, so the WebView's default long-press
        // handling does not run.
        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        WebSettings browserSettings = this.getSettings();
        browserSettings.setUseWideViewPort(false);
        browserSettings.setDomStorageEnabled(true);
        browserSettings.setLoadWithOverviewMode(true);
        browserSettings.setAppCacheEnabled(true);
        browserSettings.setDefaultTextEncodingName("UTF-8");
        browserSettings.setJavaScriptEnabled(true);
        // Fixes text at 100% so the system font size setting does not rescale page text.
        browserSettings.setTextZoom(100);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * The position is compared with the queue's current position to choose which waiting load runs
     * next; a later call for the same view replaces its earlier waiting URL.
     */
    public void loadUrlInQueue(String url, int position) {
        webViewQuene.add(this, url, position);
    }

    public boolean isPageHasLoaded() {
        return pageHasLoaded;
    }

    /**
     * Resets the offsets to left 200 and top 100 until setVideoPosition supplies others; the
     * overlay moves only at the next scroll, touch or refreshVideoPosition.
     */
    public void setVideoContent(View view) {
        video = view;
        top = 100;
        left = 200;

    }

    public void refreshVideoPosition() {
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (video != null) {
            if (video instanceof AnswerVideoView) {
                ((AnswerVideoView) video).setLeft(left - l);
                ((AnswerVideoView) video).setTop(top - t);
            } else {
                video.setLeft((int) (left - l));
                video.setTop((int) (top - t));
            }
        }
    }

    /**
     * Only stores the offsets; the overlay moves at the next scroll, touch or
     * refreshVideoPosition.
     */
    public void setVideoPosition(int left, int top) {
        this.left = left;
        this.top = top;

    }

    public void setHasStop(boolean b) {


    }

    public void setOnFinishedInterface(IOnFinishedInterface onFinishedInterface) {
        this.onFinishedInterface = onFinishedInterface;
    }

    public interface IOnFinishedInterface {
        void onFinish();
    }

    /**
     * Returns the queue shared by all instances, so setPosition called through it affects the
     * choice for every view.
     */
    public WebViewQuene getWebViewQuene() {
        return AnswerWebView.webViewQuene;
    }
}
