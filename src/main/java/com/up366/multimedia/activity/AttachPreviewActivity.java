/*
 * Shows an attachment's online preview in a WebView, with the attachment name as title. onCreate
 * sets up the title, the WebView client and the settings, then loads previewUrl. The client shows
 * the progress view while a page loads and hides it when loading finishes, and onDestroy releases
 * the WebView.
 */
package com.up366.multimedia.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.afollestad.materialcamera.R;

/**
 * 附件在线预览界面
 * 用 WebView 打开附件的预览地址 previewUrl，标题为附件名 title。
 */
public class AttachPreviewActivity extends Activity {

    private WebView webView;
    private View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_attach_preview_activity);

        ((TextView) findViewById(R.id.att_preview_title)).setText(getIntent().getStringExtra("title"));
        progressView = findViewById(R.id.att_preview_progress);
        webView = (WebView) findViewById(R.id.att_preview_webview);
        initWebView();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String previewUrl = getIntent().getStringExtra("previewUrl");
        // Without a previewUrl extra nothing is loaded and the page stays blank.
        if (previewUrl != null) {
            webView.loadUrl(previewUrl);
        }
    }

    private void initWebView() {
        // Setting a client also keeps navigation from the preview inside this WebView instead of
        // handing links to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressView.setVisibility(View.GONE);
            }
        });
        WebSettings settings = webView.getSettings();
        // Preview pages without a declared charset are GBK.
        settings.setDefaultTextEncodingName("gbk");
        settings.setJavaScriptEnabled(true);
        // With the wide view port off, the page is laid out at the WebView's own width.
        settings.setUseWideViewPort(false);
        settings.setDisplayZoomControls(false);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, so it stops loading and frees its
        // resources while the activity still exists.
        webView.destroy();
        super.onDestroy();
    }
}
