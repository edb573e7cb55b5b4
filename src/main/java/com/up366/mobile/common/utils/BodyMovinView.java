/*
 * A WebView that configures itself as soon as it is constructed and loads the bundled page
 * ae-json/ae.html from the app assets. Both constructors route through initWebView, so every
 * instance starts loading immediately, with JavaScript enabled and long press disabled.
 */
package com.up366.mobile.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BodyMovinView extends WebView {


    public BodyMovinView(Context context) {
        super(context);
        initWebView(context);
    }

    public BodyMovinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context context) {
        // Alerts fall through to the default handling of WebChromeClient.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view,url,message,result);
            }
        });
        // Setting any WebViewClient keeps page navigation inside this view instead of handing URLs
        // to an external browser.
        setWebViewClient(new WebViewClient() {
        });

        // Consuming the long click suppresses text selection and the context menu.
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true; //禁用长按
            }
        });

        WebSettings browserSettings = this.getSettings();
        // With wide viewport off and overview mode on, the page is laid out to the view's own
        // width.
        browserSettings.setUseWideViewPort(false);
        browserSettings.setLoadWithOverviewMode(true);
        browserSettings.setAppCacheEnabled(true);
        browserSettings.setDefaultTextEncodingName("UTF-8");
        browserSettings.setJavaScriptEnabled(true);
        // Opaque ARGB color that shows behind the page and before it draws.
        this.setBackgroundColor(0xff00aeeb);
        this.loadUrl("file:///android_asset/ae-json/ae.html");
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

}
