/*
 * Shows one message on a screen that renders the message body in a WebView. onCreate reads a
 * Messages object from the intent extras, fills in the subject and send time, marks an unread
 * message as read through the message service, then wraps the body in an HTML page and loads it.
 * Script on that page reaches the screen through a MessageJsInterface exposed as "jsObj", which
 * calls messageCallBack to hide header parts, change orientation or run script back in the page.
 * The WebViewClient drives the loading dialog, the error page and link handling, and onDestroy
 * undoes the WebView and event-bus setup.
 */
package com.up366.ismart.mine.ui.user.message;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.ismart.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.ismart.mine.db.Messages;
import com.up366.ismart.mine.logic.messages.IMessageMgr;
import com.up366.ismart.mine.ui.user.message.webview.IMessage;
import com.up366.ismart.mine.ui.user.message.webview.MessageJsInterface;

import java.util.ArrayList;

@ContentView(R.layout.message_detail_content)
@SuppressLint("SetJavaScriptEnabled")
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.message_body) private WebView web;
    @ViewInject(R.id.message_subject) private TextView title;
    @ViewInject(R.id.message_sendtime) private TextView date;
    @ViewInject(R.id.message_title)    private TextView message_title;
    @ViewInject(R.id.titleBar)         private View titleLayout;
    @ViewInject(R.id.shadow_line)      private View shadow_line;
    /**
     * True until the first onPause, so the loading dialog is shown only for pages that start
     * loading before the screen is first paused.
     */
    private boolean oncreate = true;
    private Messages messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The intent must carry a Serializable Messages under "message"; with no extras at all,
        // getExtras() returns null and this line throws.
        messages = (Messages) getIntent().getExtras().getSerializable("message");
        Logger.debug("MMMMM - " + messages);
        title.setText(messages.getSubject());
        date.setText(messages.getSendtime());
        IMessageMgr messageMgr = ContextMgr.getService(IMessageMgr.class);
        // Readflag 0 is treated as unread: the local copy is flipped to 1 first, so the
        // one-element list handed to updateMarkRead already holds the read state.
        if (messages.getReadflag() == 0) {
            ArrayList<Messages> messagesList = new ArrayList<Messages>();
            messages.setReadflag(1);
            messagesList.add(messages);
            messageMgr.updateMarkRead(messagesList);
        }
        initProgressDialog();
        initWebView();

        oncreate = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with web.onPause in onPause, so the page's script and timers are resumed and
        // paused together with the screen.
        web.onResume();
        // Analytics page tracking opened here is closed by the matching onPageEnd and onPause
        // calls in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    private void initProgressDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("努力加载中......");
    }

    @Override
    public void onPause() {
        super.onPause();
        oncreate = false;
        web.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
        // Playback and recording are stopped before the WebView is destroyed.
        ContextMgr.getService(ISpeechRecordMgr.class).stopRecord(true);
        web.onPause();
        web.destroy();
        // freeMemory is wrapped so that an exception is only logged and the event-bus
        // unregistration and flag clearing below still run.
        try {
            web.freeMemory();
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
        // Undoes the register call in initWebView, so the event bus drops its reference to the
        // interface when the screen goes away.
        EventBusUtils.unregister(jsInterface);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    private MessageJsInterface jsInterface;

    private void initWebView() {
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Shows the loaded document's title, such as the title written into the head below
                // or the title of the error page after a failed load.
                message_title.setText(title);
            }
        });
        web.setWebViewClient(client);
        // The interface gets the callback object and the message's pkid, and is registered on the
        // event bus before the page is loaded.
        jsInterface = new MessageJsInterface(messageCallBack, messages.getPkid());
        EventBusUtils.register(jsInterface);
        web.addJavascriptInterface(jsInterface, "jsObj");
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>");
        html.append("<head><title>查看消息</title>");
        html.append("<meta name='viewport' content='width=device-width, initial-scale=1'>");
        html.append("<style>html,body{width:100%; margin:0px; padding:0px;}</style></head><body>");
        // The body is inserted as raw markup only when both '<' and '>' occur at an index above
        // zero; for example, "Hello" has neither, so it takes the else branch and is wrapped in a
        // padded font element.
        if(messages.getBody().indexOf("<") > 0 && messages.getBody().indexOf(">") > 0){
            html.append(messages.getBody());
        }else{
            html.append("<font size='3px' style='padding:30px;'>"+messages.getBody()+"</font>");
        }
        html.append("</body></html>");
        // The base URL is a random number turned into a string, for example "0.4172...", and its
        // host is what shouldOverrideUrlLoading compares clicked links against.
        web.loadDataWithBaseURL(Math.random()+"", html.toString(), "text/html", "UTF-8", null);
    }


    /**
     * Called by the JavaScript bridge; each method changes this screen's views or runs script in
     * the WebView.
     */
    private IMessage messageCallBack = new IMessage() {

        @Override
        public void hideHead(boolean isHide) {
            if(isHide){
                titleLayout.setVisibility(View.GONE);
                shadow_line.setVisibility(View.GONE);
            }else{
                titleLayout.setVisibility(View.VISIBLE);
                shadow_line.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void hideTitle(boolean isHide) {
            if(isHide){
                title.setVisibility(View.GONE);
                date.setVisibility(View.GONE);
            }else{
                title.setVisibility(View.VISIBLE);
                date.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void setRequestedOrientation(int requestedOrientation) {
            MessageDetailActivity.this.setRequestedOrientation(requestedOrientation);
        }

        @Override
        public void callJSMethod(final String jsMethod){
            Logger.debug(" callJSMethod : "+jsMethod + ";");
            // The WebView may only be touched on the main thread, so calls from any other thread
            // are posted to it instead of running directly.
            if(TaskUtils.isMainThread()){
                web.loadUrl("javascript:"+jsMethod);
            }else{
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        web.loadUrl("javascript:"+jsMethod);
                    }
                });
            }
        }
    };

    WebViewClient client = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (oncreate) {
                showProgressDialog();
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // The dialog is dismissed only while the WebView is on screen.
            if (view != null && view.isShown()) {
                dismissProgressDilog();
            }
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // After a failed load, wide viewport is switched off and the bundled error page
            // replaces the content.
            view.getSettings().setUseWideViewPort(false);
            view.loadUrl("file:///android_asset/error.html");
            dismissProgressDilog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the URL was handled here and must not be loaded,
            // which covers the empty-URL, download and other-host cases; only the last branch lets
            // the WebView decide.
            boolean ret = true;
            if (StringUtils.isEmptyOrNull(url)) {
                showToastMessage("请求地址不能为空!");
            } else if (url.contains("fileDownload.action")) {
                ToastUtils.showToastMessage("附件请登录网页版个人中心查看！");
            } else if (Uri.parse(url).getHost() != null
                    && !Uri.parse(url).getHost().equalsIgnoreCase(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                // A link to another site opens in the system's browser: jsObj is for this page alone.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                // Reached for links with no host, such as relative links, or with the same host as
                // the page, for example when both hosts are equal ignoring case.
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }
    };

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar and its shadow and goes fullscreen; portrait reverses all
        // three, and any other orientation value leaves things as they are.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleLayout.setVisibility(View.GONE);
            shadow_line.setVisibility(View.GONE);
            setFullscreen(true);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleLayout.setVisibility(View.VISIBLE);
            shadow_line.setVisibility(View.VISIBLE);
            setFullscreen(false);
        }
    }

    private void setFullscreen(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (on) {
            // Only the fullscreen bit is set or cleared; the other window flags, such as
            // keep-screen-on added in onCreate, are left untouched.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed flags take effect only once the attributes are written back to the window.
        win.setAttributes(winParams);
    }

    @Override
    @OnClick({R.id.real_title_back})
    public void onClick(View v) {
        // The back button in the title bar closes the screen, which runs onDestroy.
        switch (v.getId()) {
            case R.id.real_title_back:
                finish();
                break;
        }
    }

}
