/*
 * Sets up a WebView from the intent extras in onCreate, takes the page's title once loading ends,
 * and sends back presses first through the update rule, then through the page history, then to the
 * normal finish. onDestroy stops and destroys the WebView so it does not outlive the screen.
 */
package com.up366.mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.up366.common.StringUtils;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.views.TitleBarView;

/**
 * Shows a web page in the app. Extras: "url" (the page), "urlName" (the title; the page's own
 * title when empty), "HIDE_TITLE_BAR_LINE" (no shadow under the title bar) and "isForUpdate" (the
 * page asks to install a newer version: going back leaves the app instead of returning to it).
 */
public class CommonWebViewActivity extends BaseActivity {

    private WebView webView;
    private TitleBarView titleBar;
    private boolean isForUpdate;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_activity);
        titleBar = findViewById(R.id.title_bar);
        webView = findViewById(R.id.web_view);

        String url = getIntent().getStringExtra("url");
        String urlName = getIntent().getStringExtra("urlName");
        isForUpdate = getIntent().getBooleanExtra("isForUpdate", false);
        if (getIntent().getBooleanExtra("HIDE_TITLE_BAR_LINE", false)) {
            titleBar.setTitleBarElevation(0);
        }
        // Avoids passing null to the title bar; an empty title stays until the page supplies one.
        titleBar.setTitle(urlName == null ? "" : urlName);
        // Routed through onBackPressed so the title bar's back arrow follows the same update and
        // history rules as the system back key.
        titleBar.setOnBackClickListener(v -> onBackPressed());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                super.onPageFinished(view, loadedUrl);
                // A given urlName always wins; the page title is used only when it is empty, and a
                // null page title leaves the current one.
                if (StringUtils.isEmptyOrNull(urlName) && view.getTitle() != null) {
                    titleBar.setTitle(view.getTitle());
                }
            }
        });
        // Checked after the views are set up, so finishing here still leaves a webView for
        // onDestroy to release.
        if (StringUtils.isEmptyOrNull(url)) {
            showToastMessage("地址为空");
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (isForUpdate) {
            // This version is no longer served: the app is left rather than used on.
            finishAffinity();
            return;
        }
        // webView is null only if onCreate did not reach findViewById.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
