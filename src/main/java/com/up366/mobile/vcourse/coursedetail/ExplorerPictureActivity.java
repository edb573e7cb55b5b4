/*
 * Shows one or two pictures inside a bundled HTML page loaded into a WebView; their paths come in
 * the Intent as picPath1 and picPath2. The Intent's type picks the title and which template
 * placeholders are replaced. Type 0 fills j_pic.png and hides the type_1 parts. Any other value
 * fills q_pic.png, and fills a_pic.png only when picPath2 is set. The page can close the activity
 * by raising a JavaScript alert with the text "finish".
 */
package com.up366.mobile.vcourse.coursedetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

/**
 * The suppression covers setJavaScriptEnabled in initWebView, which the page's alert-based closing
 * needs.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ExplorerPictureActivity extends BaseActivity implements View.OnClickListener{

    private WebView web;
    @ViewInject(R.id.aep_title_text)
    private TextView title;
    private String picPath1;
    private String picPath2;
    // 0表示j_*.png, 其他表示q_*.png和a_*.png
    private int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorer_picture);
        ViewUtils.inject(this);
        // The tip view and the back button share this onClick. The switch has no case for the tip,
        // so tapping it does nothing here.
        findViewById(R.id.explorer_pic_tip).setOnClickListener(this);
        web = (WebView)findViewById(R.id.zoom_image_view_web);
        type = getIntent().getIntExtra("type",0);
        // Type 0 gets the first title; every other value gets the second.
        if(type == 0)title.setText("看讲义");else title.setText("做作业");
        
        picPath1 = getIntent().getStringExtra("picPath1");
        picPath2 = getIntent().getStringExtra("picPath2");
        initWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
    private void initWebView(){
        WebSettings browserSettings = web.getSettings();
        browserSettings.setDefaultTextEncodingName("UTF-8");
        browserSettings.setSupportZoom(false);
        browserSettings.setBuiltInZoomControls(false);
        browserSettings.setJavaScriptEnabled(true);
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Logger.debug("from JS: " + message);
                result.confirm();
                if("finish".equals(message)){
                    finish();
                }
                return true;
            }
        });
        web.setInitialScale(100);
        String html = FileHelper.getAssetFile("vcourse_pic_explorer.html");
        if(type == 0){
            html = html.replace("type_1","hide");
            // replace swaps every literal occurrence. picPath1 is expected to be an absolute path,
            // which turns it into a file URL.
            html = html.replace("j_pic.png","file:////"+picPath1);
        }else {
            html = html.replace("type_0","hide");
            html = html.replace("q_pic.png","file:////"+picPath1);
            if(StringUtils.isEmptyOrNull(picPath2)){
                // replaceAll uses a greedy pattern, so on a single line it removes everything from
                // the first <label to the last </label>. This drops the answer part when there is
                // no second picture.
                html = html.replaceAll("<label.*</label>","");
            }else{
                html = html.replace("a_pic.png","file:////"+picPath2);
            }
        }
        web.loadDataWithBaseURL(""+ Math.random(), html, "text/html", "UTF-8", null);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @OnClick({R.id.aep_title_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.aep_title_back:
                finish();
                break;
        }
    }
}
