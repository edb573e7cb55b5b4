/*
 * Shows the real-name agreement page in a WebView that loads a URL taken from a string resource. A
 * progress dialog covers each page load from start to finish, and a load error reveals a text view
 * with a retry message. The back control closes the screen. Resume and pause report the page start
 * and end to the analytics agent.
 */
package com.up366.mobile.mine.register;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

public class RealActivity extends BaseActivity{
    private WebView real_webView;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_real_activity);
        real_webView = (WebView) findViewById(R.id.real_webView);
        real_webView.loadUrl(getString(R.string.real_activity_about_url));
        errorView = (TextView) findViewById(R.id.real_errorView);
        WebSettings settings = real_webView.getSettings();
        // The wide viewport lets the page's own viewport width apply, and the larger text size
        // scales the page text up.
        settings.setUseWideViewPort(true);
        settings.setTextSize(WebSettings.TextSize.LARGER);
        findViewById(R.id.real_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        UMeng.newEvent("enter_syxy");
        // Returning true marks every long press as handled, so the WebView's default long-press
        // behaviour does not run.
        real_webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        real_webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                errorView.setText(Html.fromHtml("访问失败！<br/>网络出现了问题，请稍后重试"));
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each started page shows the dialog and each finished page dismisses it, so the
                // two calls pair up for every load.
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDilog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The simple class name serves as the page label and matches the one sent in onPause, so
        // page start and end pair up.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
