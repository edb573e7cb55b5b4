/*
 * A WebView that hosts the exercise page. It enables JavaScript and DOM storage, pins text zoom,
 * logs JS alerts instead of showing them, swallows long presses and tracks whether the current
 * page has finished loading. When a page finishes it notifies the attached HWJSInterface, and a
 * load error swaps in a bundled error page. JavaScript runs by loading javascript: URLs through
 * callJSMethod, which moves the call to the main thread when needed. onDraw paints every rectangle
 * in rectMap over the page with one shared paint.
 */
package com.up366.mobile.homework.exercise.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.flipbook.speech.pages.viewpager.SpeechViewPager;

import java.util.Map;

public class DetailWebView extends WebView {
    private HWJSInterface jsObj;

    /**
     * Shared by every rectangle drawn in onDraw.
     */
    Paint paint = new Paint();
    /**
     * Package-visible rectangles drawn over the page; when null nothing extra is drawn, and the
     * keys are never used for drawing.
     */
    Map<String, SpeechViewPager.Rect> rectMap;

    /**
     * Volatile so a read from any thread sees the latest value set by the load callbacks.
     */
    private volatile boolean pageHasLoaded = false;

    public DetailWebView(Context context)
    {
        super(context);
        // Both constructors run the same setup, so views inflated from XML and views built in code
        // behave alike.
        initWebView(context);
    }

    public DetailWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initWebView(context);
    }


    /**
     * 按下时主动触发一次onScrollChanged
     */
    @Override
    public boolean onTouchEvent (MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // Old and new positions are equal, so listeners of onScrollChanged hear about the
            // press even though nothing moved.
            this.onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }
        // The event still reaches WebView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context context) {
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.debug("from JS: " + message);
                // confirm() releases the waiting script, and returning true stops WebView from
                // showing its own dialog, so alerts are only logged.
                result.confirm();
                return true;
            }
        });

        this.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Cleared at the start of every load, the error page included, so isPageLoaded
                // reads false until that page finishes.
                pageHasLoaded = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set before jsObj is told, so the listener already sees the page as loaded; if
                // jsObj is attached after this fires, that page's notice is never delivered.
                pageHasLoaded = true;
                if (jsObj != null) {
                    jsObj.onPageLoaded();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean allowLoad = true;
                // 拦截电话的url地址
                if (url.startsWith("tel:")) {
                    // Reported as handled, so the WebView does not try to load it.
                } else if ("ISMART".contains("ISMART") &&
                        url.startsWith("http")) {
                    // 对于iSmart版本暂时禁止webview内的网页跳转
                } else {
                    // Other schemes are loaded again in this same view, and returning true keeps
                    // WebView from also handling the original request.
                    view.loadUrl(url);
                }
                return allowLoad;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                Logger.error("errorCode : " + errorCode + " description : " + description + "failingUrl:" + failingUrl);
                // The failed page is replaced by a bundled asset; when that page finishes,
                // pageHasLoaded is set and onPageLoaded runs as for any page.
                view.setBackgroundColor(Color.WHITE);
                view.loadUrl("file:///android_asset/error_no_down.html");
            }

        });
        // 屏蔽webView的长按事件，取消长按弹出的菜单；
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the event is what stops WebView's default long-press handling.
                return true;
            }
        });
        // Settings are skipped in a layout editor preview, where isInEditMode is true.
        if (!this.isInEditMode()) {
            WebSettings browserSettings = this.getSettings();
            browserSettings.setUseWideViewPort(false);
            browserSettings.setDomStorageEnabled(true);
            browserSettings.setLoadWithOverviewMode(true);
            browserSettings.setAppCacheEnabled(true);
            browserSettings.setDefaultTextEncodingName("UTF-8");
            // Needed for the javascript: URLs that callJSMethod loads.
            browserSettings.setJavaScriptEnabled(true);
            // Pinned at 100 so the system font size does not rescale the page.
            browserSettings.setTextZoom(100);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(rectMap != null) {
            for (Map.Entry<String, SpeechViewPager.Rect> stringRectEntry : rectMap.entrySet()) {
                SpeechViewPager.Rect rect = stringRectEntry.getValue();
                // Rects hold left, top, width and height, so right and bottom are computed; e.g.
                // left 10 and width 40 give right 50. Drawing after super puts them above the page
                // content.
                canvas.drawRect(rect.left, rect.top, rect.left + rect.width, rect.top + rect.height, paint);
            }
        }
    }
    
    public boolean isPageLoaded() {
        // True only between onPageFinished and the next onPageStarted.
        return pageHasLoaded;
    }

    public HWJSInterface getJsObj() {
        return jsObj;
    }

    public void setJsObj(HWJSInterface jsObj) {
        this.jsObj = jsObj;
    }

    @Override
    @Deprecated
    public void loadUrl(String url) {
        // Forwards unchanged; the annotation only makes outside callers get a deprecation warning.
        super.loadUrl(url);
    }


    private void mCallJSMethod(String method) {
        // The string runs as-is, so it must be a whole JS expression with its own quoting, e.g.
        // onSelectCallBack('a','b').
        loadUrl("javascript:" + method);
    }

    public void callJSMethod(final String method) {
        // WebView must be driven from the main thread; calls from other threads are posted and run
        // later, not before this method returns.
        if (TaskUtils.isMainThread()) {
            mCallJSMethod(method);
        } else {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    mCallJSMethod(method);
                }
            });
        }
    }

}
