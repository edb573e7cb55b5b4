/*
 * Web view that shows one exercise page with JavaScript, DOM storage and UTF-8 text enabled, and
 * lets Java code call back into that page. One zoom level is shared by every instance through
 * static fields. It is loaded once from preferences, saved on each step, reapplied when a page
 * starts and when it finishes loading, and announced to the page through onZoom() once the page
 * has loaded. The attached HWJSInterface is told when loading ends. Navigation stays inside the
 * view except for tel: links, and a load error swaps in a bundled error page.
 */
package com.up366.ismart.homework.ui.exercise.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.flipbook.ui.speech.pages.viewpager.SpeechViewPager;

import java.util.Map;

public class DetailWebView extends WebView {

    private HWJSInterface jsObj;
    Paint paint = new Paint();
    /**
     * Rectangles drawn over the web content in onDraw with paint. Each box's right edge is left
     * plus width, e.g. left 10 and width 40 give 50. Null means nothing extra is drawn.
     */
    Map<String, SpeechViewPager.Rect> rectMap;
    //记录onPageFinished是否被执行
    private volatile boolean pageHasLoaded = false;

    public DetailWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On each finger-down, onScrollChanged is called with the old and new positions equal, so
        // its handling runs even when nothing has scrolled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }
        return super.onTouchEvent(event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context context) {

        // zoom and isInitZoom are static, so the saved level is read from preferences only for the
        // first view created in the process; later views reuse the in-memory value.
        if (!isInitZoom) {
            isInitZoom = true;
            zoom = PreferenceUtils.getInt("DetailWebView-zoom", 100);
        }

        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Logger.debug("from JS: " + message);
                result.confirm();
                return true;
            }
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.debug("onConsoleMessage - " + consoleMessage.message() + " (" +
                    consoleMessage.lineNumber() + ":" + consoleMessage.sourceId() + ")");
                return super.onConsoleMessage(consoleMessage);
            }
        };
        this.setWebChromeClient(mWebChromeClient);

        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Applies the shared zoom before the new page renders. The flag is cleared only
                // afterwards, so this zoom() call still sees the previous page's loaded state.
                zoom();
                pageHasLoaded = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The flag must be set before the zoom() call below, because zoom() only sends
                // onZoom() to a page that has loaded.
                pageHasLoaded = true;
                if (jsObj != null) {
                    jsObj.onPageLoaded();
                }

                zoom();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {//tel:链接交给系统处理
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                    return true;
                }
                else {
                    // Other links load inside this same view. True is returned on both paths, so
                    // the system never hands the link to another app.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error("errorCode : " + errorCode + " description : " + description + "failingUrl:" + failingUrl);
                //加载网页失败，则显示本地的error页面
                view.setBackgroundColor(Color.WHITE);
                view.loadUrl("file:///android_asset/error.html");
            }
        };
        this.setWebViewClient(client);

        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView's own long-press
                // handling never runs.
                return true;
            }
        });

        if (isInEditMode())
            return;
        final WebSettings browserSettings = this.getSettings();
        browserSettings.setUseWideViewPort(false);
        browserSettings.setDomStorageEnabled(true);
        browserSettings.setLoadWithOverviewMode(true);
        browserSettings.setAppCacheEnabled(true);
        browserSettings.setDefaultTextEncodingName("UTF-8");
        browserSettings.setJavaScriptEnabled(true);
    }

    private static int zoom = 100;
    private static boolean isInitZoom = false;

    private void zoom() {
        // Above API 13 the level is a text zoom percentage, e.g. 120 shows text at 120%. Older
        // versions use it as the initial page scale instead.
        if (Build.VERSION.SDK_INT > 13) {
            getSettings().setTextZoom(zoom);
        }
        else {
            this.setInitialScale(zoom);
        }
        if (pageHasLoaded)
            mCallJSMethod("onZoom()");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rectMap != null) {
            for (Map.Entry<String, SpeechViewPager.Rect> entry : rectMap.entrySet()) {
                SpeechViewPager.Rect value = entry.getValue();
                canvas.drawRect(value.left, value.top, value.left + value.width, value.top + value.height, paint);
            }
        }
    }

    public boolean isPageLoaded() {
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
        super.loadUrl(url);
    }

    /**
     * Handles three zoom commands on the Java side and sends anything else to the page as a
     * javascript: URL, e.g. onZoom() becomes javascript:onZoom(). It must run on the main thread,
     * which callJSMethod ensures.
     */
    private void mCallJSMethod(final String method) {
        if ("zoomOut()".equals(method)) {
            // zoomOut() raises the level by 10 up to 300, e.g. 290 gives 300 and 300 stays 300.
            // zoomIn() below lowers it by 10 down to 30, e.g. 40 gives 30 and 30 stays 30. Each
            // step is saved, then applied and announced to the page through zoom().
            zoom = zoom < 300 ? zoom + 10 : 300;
            PreferenceUtils.putInt("DetailWebView-zoom", zoom);
            zoom();
        }
        else if ("zoomIn()".equals(method)) {
            zoom = zoom <= 30 ? 30 : zoom - 10;
            PreferenceUtils.putInt("DetailWebView-zoom", zoom);
            zoom();
        }
        else if ("zoom()".equals(method)) {
            zoom();
        }
        else {
            DetailWebView.this.loadUrl("javascript:" + method);
        }
    }

    /**
     * 供JS调用的方法，都可以利用这个方法自动切到了主线程
     * @param method with JAVASCRIPT method
     */
    public void callJSMethod(final String method) {
        // Off the main thread the call is posted to the main task queue, so the WebView is only
        // touched from its UI thread.
        if (TaskUtils.isMainThread())
             mCallJSMethod(method);
        else TaskUtils.postMainTask(new Task() {
                 @Override
                 public void run() throws Exception {
                     mCallJSMethod(method);
                 }
             });
    }
}
