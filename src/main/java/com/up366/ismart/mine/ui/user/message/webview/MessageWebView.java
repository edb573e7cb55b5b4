/*
 * WebView set up for the message page: JavaScript and DOM storage on, zoom off, narrow-column
 * layout, long presses consumed and script alerts logged and confirmed without a dialog. Every
 * scroll change, and every touch down, reports the current vertical offset to an optional
 * IWebViewJSCallBack set through setCallBack.
 */
package com.up366.ismart.mine.ui.user.message.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.up366.common.log.Logger;
import com.up366.ismart.flipbook.ui.speech.pages.callback.IWebViewJSCallBack;

public class MessageWebView extends WebView {

    private String url = "null url";
    private IWebViewJSCallBack callBack;

    public MessageWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public MessageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch down replays the current position as a scroll change, so the callback gets the
        // offset even when the page does not move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }
        return super.onTouchEvent(event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context ctx) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                Logger.debug("from JS: " + message);
                // Confirming and returning true resolves the alert for the script without showing
                // a dialog.
                result.confirm();
                return true;
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Returning true consumes every long press, so the WebView's default long-press
                // handling never runs.
                return true;
            }
        });
        final WebSettings browserSettings = getSettings();
        browserSettings.setUseWideViewPort(false);
        browserSettings.setDomStorageEnabled(true);
        browserSettings.setLoadWithOverviewMode(true);
        browserSettings.setAppCacheEnabled(true);
        browserSettings.setDefaultTextEncodingName("UTF-8");
        browserSettings.setJavaScriptEnabled(true);
        browserSettings.setSupportZoom(false);
        browserSettings.setBuiltInZoomControls(false);
        browserSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // callBack is null until setCallBack is called, so scrolling works without it; t is the
        // new vertical offset.
        if (callBack != null) {
            callBack.setVideoPosition(t);
        }
    }

    public void setCallBack(IWebViewJSCallBack callBack) {
        this.callBack = callBack;
    }
}
