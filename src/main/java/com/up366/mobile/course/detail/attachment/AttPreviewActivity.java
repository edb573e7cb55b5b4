/*
 * Shows an attachment preview by loading the previewUrl extra in a WebView under the title extra,
 * with a progress dialog while each page loads. initWebView runs before loadUrl so the client and
 * settings apply to the first page.
 */
package com.up366.mobile.course.detail.attachment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

@ContentView(R.layout.att_preview_activity)
public class AttPreviewActivity extends BaseActivity {
    @ViewInject(R.id.title_text)
    private TextView title_text;
    @ViewInject(R.id.att_webview)
    private WebView webView;
    /**
     * Starts empty and is overwritten by the intent extra before loading.
     */
    private String priviewUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initWebView();
        priviewUrl = getIntent().getStringExtra("previewUrl");
        title_text.setText(getIntent().getStringExtra("title"));
        webView.loadUrl(priviewUrl);
    }

    private void initWebView() {
        // Each page start shows the progress dialog and each page finish dismisses it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDilog();
            }
        });
        WebSettings settings = webView.getSettings();
        // Text with no declared charset is decoded as GBK. JavaScript is on, and
        // setUseWideViewPort(false) lays the page out at the view's width rather than a wide
        // viewport.
        settings.setDefaultTextEncodingName("gbk");
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setDisplayZoomControls(false);
    }

    /**
     * The title-bar back control closes the preview.
     */
    @OnClick({R.id.title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }
}
