/*
 * Shows a student's score report for one homework in a WebView. onCreate reads the Homework passed
 * as the "homework" extra, injects the views, and initView builds the report URL from the
 * showStuReport service address, the logged-in user id and the homework's id and table suffix. A
 * missing address or a load error replaces the content with a built-in error page, and a progress
 * dialog covers each page load.
 */
package com.up366.ismart.homework.ui.exercise;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.log.Logger;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.utils.http.HttpMgrUtils;
import com.up366.ismart.homework.db.homework.Homework;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

@ContentView(R.layout.hw_report_layout)
public class ReportActivity extends BaseActivity {

    private Homework homework;
    @ViewInject(R.id.report_title)
    private TextView title;
    @ViewInject(R.id.report_content)
    private WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which needs it whenever the address exists; a missing extra leaves
        // it null.
        this.homework = (Homework) getIntent().getSerializableExtra("homework");
        ViewUtils.inject(this);
        initView();
    }

    @OnClick(R.id.header_layout_button_left)
    private void click(View v) {
        finish();
    }

    private void initView() {
        webView.setWebViewClient(new ResultWebViewClient());
        setWebSettingsData(webView.getSettings());
        // With no address the error page is shown and the title is left unset.
        String reporturl = HttpMgrUtils.getServiceAddress("showStuReport");
        if (StringUtils.isEmptyOrNull(reporturl)) {
            showErrorPage();
        } else {
            int studentId = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid();
            // For user 5, homework 12 and suffix a, the appended query is
            // ?reportId=2&studentId=5&testId=12&tableSuffix=a&isExport=0.
            String rpt = reporturl + "?reportId=2&studentId="+studentId +
                    "&testId="+homework.getHomeworkId()+"&tableSuffix="+homework.getSorceTable()+
                    "&isExport=0";
            webView.loadUrl(rpt);
            title.setText(homework.getHomeworkName());
        }
    }

    private void setWebSettingsData(WebSettings settings) {
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true); //网页能否被缩放
        settings.setBuiltInZoomControls(true);// 设置浮现控制
    }

    private void showErrorPage() {
        StringBuilder htmlData = new StringBuilder();
        htmlData.append("<!DOCTYPE html>");
        htmlData.append("<head><title>成绩分析报告</title></head><body>");
        htmlData.append("<div style='text-align: center;'> <h1 style='color: red;'>出错了!! 请求的页面没有找到....</h1></div>");
        htmlData.append("</body></html>");
        // Loaded as inline HTML with an empty base URL, so this page needs no network.
        webView.loadDataWithBaseURL("", htmlData.toString(), "text/html", "UTF-8", null);
    }

    private class ResultWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            Logger.debug(" shouldOverrideUrlLoading :" + url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showErrorPage();
            Logger.debug(" error :" + failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.debug(" start :" + url);
            showProgressDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.debug(" finished :" + url);
            dismissProgressDilog();
        }
    }
}
