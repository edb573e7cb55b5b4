/*
 * Shows one message in a WebView under a title bar and marks it read as soon as the screen opens.
 * initWebView adds a script bridge named jsObj, built from the message, and that bridge calls back
 * through messageCallBack to hide the header, change orientation or run page scripts. The
 * WebViewClient shows the progress dialog for pages that start loading before the first pause,
 * replaces failed loads with a bundled error page, and sends links to other hosts to the system
 * browser. onDestroy stops speech playback and recording, tears down the WebView and unregisters
 * the bridge from the event bus.
 */
package com.up366.mobile.mine.user.message;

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
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.logic.mine.logic.messages.IMessageMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.mine.user.message.webview.IMessage;
import com.up366.mobile.mine.user.message.webview.MessageJsInterface;

@ContentView(R.layout.message_detail_content)
@SuppressLint("SetJavaScriptEnabled")
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts true and is cleared in onPause; it is never set true again after that, so pages that
     * start loading after a resume show no progress dialog.
     */
    private boolean oncreate = true;

    /**
     * 标题来源
     */
    @ViewInject(R.id.message_title)
    private TextView message_title;
    /**
     * 消息内容 Web
     */
    @ViewInject(R.id.message_body)
    private WebView web;

    @ViewInject(R.id.shadow_line)
    private View shadow_line;

    @ViewInject(R.id.titleBar)
    private View titleLayout;

    /**
     * This same instance is registered with the event bus in initWebView and must be the one
     * unregistered in onDestroy.
     */
    private MessageJsInterface jsInterface;

    // 消息的对象.
    private MessageData messageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        IMessageMgr messageMgr = ContextMgr.getService(IMessageMgr.class);

        // The intent must carry this extra; the read check and MessageJsInterface both dereference
        // it.
        messageData = (MessageData) getIntent().getSerializableExtra("messageData");

        // 只要进来了,就标志为已读.
        if (messageData.type == MessageData.TYPE_MESSAGES && messageData.msgInfo.getReadflag() == 0) {
            messageMgr.updateMarkReadDB(messageData.msgInfo);
            // The local database is always updated, but the server is told only when the message
            // has a notice id.
            if (!StringUtils.isEmptyOrNull(messageData.msgInfo.getNoticeId()))
            	messageMgr.updateMarkRead(messageData.msgInfo);
        }
        // The dialog and WebView must be ready before open() is called, or the first page start
        // would find no client or bridge.
        initProgressDialog();
        initWebView();
        oncreate = true;
        messageData.open(web);
    }

    @Override
    public void onResume() {
        super.onResume();
        web.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
        MobclickAgent.onResume(this);
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("努力加载中......");
    }

    @Override
    public void onPause() {
        super.onPause();
        oncreate = false;
        web.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Playback or recording started from the page would otherwise go on after the screen is
        // closed.
        ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
        ContextMgr.getService(ISpeechRecordMgr.class).stopAllRecord(true);
        web.onPause();
        web.destroy();
        // Any exception from freeMemory is only logged, so the rest of the teardown, including the
        // unregister, still runs.
        try {
            web.freeMemory();
        }catch (Exception ex) {
            Logger.warn(ex.getMessage());
        }
        EventBusUtils.unregister(jsInterface);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    private void initWebView() {
        web.getSettings().setJavaScriptEnabled(true);
        // The title of each loaded page replaces the text in the title bar.
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                message_title.setText(title);
            }
        });
        web.setWebViewClient(client);
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        jsInterface = new MessageJsInterface(messageCallBack, messageData);
        EventBusUtils.register(jsInterface);
        // Page scripts reach the bridge under the name jsObj.
        web.addJavascriptInterface(jsInterface, "jsObj");
    }

    WebViewClient client = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the dialog only while oncreate is still true.
            if (oncreate) {
                showProgressDialog();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The dialog is dismissed only if the WebView is on screen when the page finishes.
            if (view != null && view.isShown()) {
                dismissProgressDilog();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Turns off the wide viewport and loads the bundled error page in place of the failed
            // one.
            view.getSettings().setUseWideViewPort(false);
            view.loadUrl("file:///android_asset/error_no_found.html");
            dismissProgressDilog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (StringUtils.isEmptyOrNull(url)) {
                showToastMessage("请求地址不能为空!");
                return true;
            }
            // Any URL with this action in it is blocked with a toast instead of being loaded.
            if(url.contains("fileDownload.action")){
            	ToastUtils.showToastMessage("附件请登录网页版个人中心查看！");
            	return true;
            }
            // A link to another site opens in the system's browser: jsObj is for this page alone.
            String host = Uri.parse(url).getHost();
            // If view.getUrl() is null, String.valueOf gives "null", which has no host;
            // equalsIgnoreCase(null) is then false and the link opens outside. URLs with no host
            // of their own skip this check.
            if (host != null && !host.equalsIgnoreCase(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // The WebView loads every remaining URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * The JS bridge drives the screen through these callbacks.
     */
    private IMessage messageCallBack = new IMessage() {
        @Override
        public void hideHead(boolean hide) {
            if (hide) {
                titleLayout.setVisibility(View.GONE);
                shadow_line.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                shadow_line.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void setRequestedOrientation(int orientation) {
            MessageDetailActivity.this.setRequestedOrientation(orientation);
        }

        @Override
        public void callJSMethod(final String jsMethod) {
            Logger.debug(" callJSMethod : " + jsMethod + ";");
            // WebView calls must run on the main thread, so calls from other threads are posted
            // there.
            if (TaskUtils.isMainThread())
                web.loadUrl("javascript:" + jsMethod);
            else {
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        web.loadUrl("javascript:" + jsMethod);
                    }
                });
            }
        }

        @Override
        public void callJSMethod(String method, Object... params) {
            // For example, method "play(%d)" with param 3 becomes "play(3)" and then loads
            // "javascript:play(3)".
            callJSMethod(String.format(method, params));
        }
    };

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the header and goes fullscreen, and portrait restores both. Any other
        // orientation leaves them unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.titleLayout.setVisibility(View.GONE);
            shadow_line.setVisibility(View.GONE);
            setFullscreen(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.titleLayout.setVisibility(View.VISIBLE);
            shadow_line.setVisibility(View.VISIBLE);
            setFullscreen(false);
        }
    }

    /**
     * Sets or clears only the fullscreen bit, so the window's other flags are kept.
     */
    private void setFullscreen(boolean on) {
        Window win = getWindow();
        android.view.WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * The back button in the title bar closes the screen, which runs onDestroy's teardown.
     */
    @Override
    @OnClick({R.id.real_title_back})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.real_title_back:
            finish();
            break;
        default:
            break;
        }
    }
}
