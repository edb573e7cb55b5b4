/*
 * A WebView that enables JavaScript and DOM storage, turns off zoom and long-press handling, and
 * logs and confirms JavaScript alerts without showing a dialog. It reports its vertical scroll
 * offset to an IWebViewJSCallBack set through setCallBack, both on scroll and on every touch-down.
 */
package com.up366.mobile.mine.user.message.webview;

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
import com.up366.mobile.flipbook.speech.pages.callback.IWebViewJSCallBack;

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
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The current position is passed as both the new and old values, so the callback
            // receives the offset on a touch even when nothing scrolls.
            this.onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }

        return super.onTouchEvent(ev);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context context) {
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.debug("from JS: "+message);
                // Confirming lets the page's alert call return, and returning true suppresses the
                // default alert dialog.
                result.confirm();
                return true;
            }
        };

        // 设置setWebChromeClient对象
        setWebChromeClient(wvcc);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the default handling, such as text
                // selection, does not start.
                return true;
            }
        });
        WebSettings browserSettings = this.getSettings();
        browserSettings.setUseWideViewPort(false);
        browserSettings.setDomStorageEnabled(true);
        // 让页面自适应屏幕
        browserSettings.setLoadWithOverviewMode(true);
        // 应用缓存API是否可用
        browserSettings.setAppCacheEnabled(true);

        browserSettings.setDefaultTextEncodingName("UTF-8");
        // 支持js
        browserSettings.setJavaScriptEnabled(true);
        // 设置用户是否能缩放
        browserSettings.setSupportZoom(false);
        // 设置用户是否能使用覆盖层中的缩放选项
        browserSettings.setBuiltInZoomControls(false);

        browserSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

    }

	/**
	 * 将当前的纵向滚动位置通知给回调
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The callback is optional. Until setCallBack is called, scroll changes go only to the
		// superclass.
		if(callBack != null)
			callBack.setVideoPosition(t);
	}

	public void setCallBack(IWebViewJSCallBack callBack) {
		this.callBack = callBack;
	}
}
