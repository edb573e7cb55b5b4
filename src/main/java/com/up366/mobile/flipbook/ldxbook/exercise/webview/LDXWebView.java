/*
 * Configures a JavaScript-enabled WebView for LDX book pages. Both constructors run initWebView,
 * which installs a chrome client that logs alerts, a view client that tracks loading and keeps
 * navigation inside the view, a long-click consumer, and the page settings. The view client writes
 * the pageHasLoaded flag and isPageHasLoaded reads it. Because the flag is volatile, a reader on
 * another thread sees the latest value.
 */
package com.up366.mobile.flipbook.ldxbook.exercise.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.up366.common.log.Logger;

/**
 * The WebView of one LDX book page. It records whether the current page has finished loading, so
 * the page's JS bridge only calls into a page that is ready.
 */
public class LDXWebView extends WebView {
    /**
     * True from onPageFinished until the next onPageStarted.
     */
    private volatile boolean pageHasLoaded = false;

    public LDXWebView(Context context) {
        super(context);
        initWebView();
    }

    public LDXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        setWebChromeClient(new WebChromeClient() {
            // Only logs the message. Returning the default result leaves the WebView's usual alert
            // handling in place.
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.debug("from JS: " + message);
                return super.onJsAlert(view, url, message, result);
            }
        });

        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                // Reset for every new URL, so isPageHasLoaded() is false while it loads.
                LDXWebView.this.pageHasLoaded = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageHasLoaded = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are handed to the system dialer; any other link opens in this same view.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // The view may hold the application context, which needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                    return true;
                }
                // Loading the URL here and returning true keeps every followed link in this view
                // instead of handing it to an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error("LDXWebView:onReceivedError - errorCode : " + errorCode + " description : " + description + "failingUrl:" + failingUrl);
                // The error is only logged and the background turned white; no retry is made.
                view.setBackgroundColor(Color.WHITE);
            }
        });

        // The long click is consumed so no text selection or context action appears on the page.
        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        WebSettings browserSettings = this.getSettings();
        // Together with overview mode, this lays the page out at the view's own width instead of a
        // wide desktop viewport.
        browserSettings.setUseWideViewPort(false);
        // Lets page scripts use DOM storage such as localStorage.
        browserSettings.setDomStorageEnabled(true);
        browserSettings.setLoadWithOverviewMode(true);
        browserSettings.setDefaultTextEncodingName("UTF-8");
        browserSettings.setJavaScriptEnabled(true);
        // Fixing text zoom at 100 percent keeps the system font size setting from rescaling the
        // page.
        browserSettings.setTextZoom(100);
    }

    public boolean isPageHasLoaded() {
        return pageHasLoaded;
    }
}
