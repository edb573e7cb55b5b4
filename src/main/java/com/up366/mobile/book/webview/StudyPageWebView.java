/*
 * A WebView for study pages that installs its own WebViewClient and WebChromeClient and forwards
 * selected callbacks to any clients set from outside. Each finished page gets the bridge script
 * injected, is made visible with an optional fade-in, and is marked loaded. JavaScript calls made
 * before that are retried on a delay, and the bridge helper wraps each call unless the caller
 * chooses to skip it. Requests for .js paths are answered by the decrypt helper. A fullscreen
 * video is shown in a holder window in landscape and removed on hide.
 */
package com.up366.mobile.book.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.PlatformUtils;

import java.io.ByteArrayInputStream;
import java.io.File;

public class StudyPageWebView extends WebView {

    /**
     * Decides whether onPageFinished runs the fade_in_duration300 animation when the page becomes
     * visible.
     */
    boolean hasAnim = true;

    public void setHasAnim(boolean hasAnim) {
        this.hasAnim = hasAnim;
    }

    /**
     * Set by the overridden setters below; only stored, so the internal clients stay installed and
     * forward to these.
     */
    private WebChromeClient chromeClientOutside;
    private WebViewClient webViewClientOutside;
    /**
     * Last scale from onScaleChanged; while it is still 0, captureAsync falls back to getScale().
     */
    private float webviewScale;

    public InjectBridgeHelper getBridgeHelper() {
        return bridgeHelper;
    }

    private InjectBridgeHelper bridgeHelper;
    private DecryptFileHelper decryptFileHelper;
    /**
     * Counts deferred attempts in callJSMethodImpl and is reset to 0 once a call gets through. It
     * is not reset when a call is dropped, so later calls made before the page loads are also
     * dropped at once.
     */
    private int loadTryCount;
    /**
     * These three are set together by showCustomView and cleared by hideCustomView; a non-null
     * customView means a fullscreen video is showing.
     */
    public FullscreenHolder fullscreenContainer;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * 标识页面是否已经加载了。
     */
    private volatile boolean pageHasLoaded = false;
    /**
     * URL from the last onPageStarted; read by isPageHasLoaded and getCurrentDir.
     */
    private String url = "null url";
    /**
     * Both blank markers are about:blank; isPageHasLoaded treats either as not loaded.
     */
    private String blankPage = "about:blank";
    private String emptyPage = "about:blank";
    /**
     * URL that loadUrlInQueue has scheduled but not yet handed to super.loadUrl; used to reject
     * the same URL inside the 10 ms delay.
     */
    private String pendingUrl;
    /**
     * Static, so every instance returns the same queue from getWebViewQuene.
     */
    private static WebViewQuene webViewQuene = new WebViewQuene();

    /**
     * 不创建菜单的 ActionMode 回调，用于屏蔽文本选择菜单。
     */
    private ActionMode.Callback mActionModeCallBack = new ActionMode.Callback() {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning false here aborts the action mode, so no text selection menu is created.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    };

    /**
     * Both constructors run initWebView, so every instance gets the same clients and settings.
     */
    public StudyPageWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public StudyPageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }


    /**
     * Replays onScrollChanged with the unchanged scroll on ACTION_DOWN, which puts the overlay
     * video back in place before the touch is handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }
        return super.onTouchEvent(event);
    }

    /**
     * Calls the super setters for both clients, because this class's own setters only store the
     * outside clients.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context context) {
        bridgeHelper = new InjectBridgeHelper(this);
        decryptFileHelper = new DecryptFileHelper();
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (chromeClientOutside != null)
                    chromeClientOutside.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (chromeClientOutside != null)
                    chromeClientOutside.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.debug("from JS: " + message);
                return super.onJsAlert(view, url, message, result);
            }


            /**
             * 视频播放相关的方法
             */
            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size FrameLayout, so no progress indicator is drawn while a video
                // loads.
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Removes focus from whatever element holds it in the page before the video takes
                // over the screen.
                callJSMethod("document.activeElement.blur()");
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 1x1 ALPHA_8 bitmap, so the default video poster is never shown.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            }

            @SuppressLint("SourceLockedOrientationActivity")
            private void showCustomView(View view, CustomViewCallback callback) {
                // if a view already exists then immediately terminate the new one
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The holder is added straight to the activity's WindowManager as a fullscreen
                // window above the activity, so getContext() must be an Activity or the cast
                // fails.
                fullscreenContainer = new FullscreenHolder(StudyPageWebView.this.getContext());
                fullscreenContainer.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) getContext()).getWindowManager().addView(fullscreenContainer, params);
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Set only after the window is added; hideCustomView uses it to tell whether there
                // is anything to remove.
                customView = view;
                // The immersive flags need KitKat, so older versions get a plain numeric
                // visibility flag instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    view.setSystemUiVisibility(8);
                } else {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                customViewCallback = callback;
            }
        });
        // onPageFinished calls exec(window.innerWidth) on this object; it only logs a warning when
        // the width is 0.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void exec(int width) {
                if (width == 0) {
                    Logger.warn("TAG - StudyPageWebView - onPageFinished - contentWidth == 0");
                }
            }
        }, "___get_page_width___");

        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                // Kept for captureAsync, which needs the current zoom scale.
                webviewScale = newScale;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clears the loaded flag at every start, so callJSMethodImpl defers calls until
                // this page finishes.
                StudyPageWebView.this.url = url;
                pageHasLoaded = false;
                super.onPageStarted(view, url, favicon);
                if (webViewClientOutside != null)
                    webViewClientOutside.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                /**
                 * 注入 JavaScript 代码
                 */
                bridgeHelper.injectBridgeCode();
                pageHasLoaded = true;
                // Undoes the INVISIBLE set by loadUrlInQueue.
                setVisibility(View.VISIBLE);


                if (hasAnim) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_duration300);
                    startAnimation(animation);
                }

                // evaluateJavascript exists only from KitKat; older versions run the script
                // through a javascript: URL.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    loadUrl("javascript:___get_page_width___.exec(window.innerWidth)");
                else
                    evaluateJavascript("___get_page_width___.exec(window.innerWidth)", null);

                // Only file and http(s) URLs fire onFinish, so loading about:blank does not.
                if (onFinishedInterface != null && (url.startsWith("file") || url.startsWith("http")))
                    onFinishedInterface.onFinish();

                if (webViewClientOutside != null)
                    webViewClientOutside.onPageFinished(view, url);
            }

            /**
             * 在 WebView 中加载该 url
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When an outside client is set, its answer is used for every URL, tel: included.
                // Without one, tel: links are swallowed and other URLs get the default handling.
                boolean result = false;

                if (webViewClientOutside != null) {
                    result = webViewClientOutside.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("tel:")) { // 拦截拨号链接，不加载。
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                return result;
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                /**
                 * 请求该链接地址
                 */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri url = request.getUrl();
                    String path = url.getPath();
                    // The page requests this URL as a signal to inject the bridge again; the empty
                    // text/html response keeps anything from loading.
                    if ("https://__bridge_loaded__/".equals(url.toString())) {
                        Logger.debug("TAG - StudyPageWebView - shouldInterceptRequest - " + url.toString());
                        bridgeHelper.injectBridgeCode();
                        return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(new byte[0]));
                    } else if (path != null && path.endsWith(".js")) {
                        // Every path ending in .js goes to the decrypt helper, whatever its host;
                        // only the path is passed, not the query.
                        return decryptFileHelper.getJsWebResourceResponse(path);
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (webViewClientOutside != null)
                    webViewClientOutside.onLoadResource(view, url);
            }


            /**
             * 加载异常。
             *
             * @param description 错误描述，如：net::ERR_FILE_NOT_FOUND
             * @param failingUrl  加载失败的 url
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older error callback paints the view white before forwarding, so a failed
                // page does not show through.
                Logger.error("TAG - 2018/6/13 - StudyPageWebView - onReceivedError - " + "view = [" + view + "], errorCode = [" + errorCode + "], description = [" + description + "], failingUrl = [" + failingUrl + "]");
                view.setBackgroundColor(Color.WHITE);
                if (webViewClientOutside != null) {
                    webViewClientOutside.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // getDescription needs API 23, so logging and forwarding both happen only from
                // Marshmallow on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Logger.error("TAG - 2018/6/13 - StudyPageWebView - onReceivedError - " + error.getDescription() + " " + request.getUrl());
                if (webViewClientOutside != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    webViewClientOutside.onReceivedError(view, request, error);
                }
            }
        });

        // 禁止长按事件。
        setOnLongClickListener(v -> true);

        /**
         * 设置 WebView 的组件。
         */
        WebSettings settings = getSettings();
        // Lets media in the page start without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // JavaScript is needed by the injected bridge and by callJSMethod.
        settings.setJavaScriptEnabled(true);
        // Fixes text zoom at 100 so the system font size does not rescale page text.
        settings.setTextZoom(100);
        settings.setSavePassword(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public WebViewQuene getWebViewQuene() {
        return webViewQuene;
    }

    /**
     * 加载指定的 url 。
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * Returns false without loading if the URL equals the current getUrl() or pendingUrl. For
     * example, two calls with the same file URL within 10 ms: the second one matches pendingUrl
     * and is rejected. The check runs before null is mapped, so a null URL is never rejected.
     */
    public boolean loadUrlInQueue(String url, int position) {
        if (url != null && (url.equals(getUrl()) || url.equals(pendingUrl))) {
            Logger.warn("TAG - 2019/4/25 - loadUrlInQueue - 页面重复加载 : " + url);
            return false;
        }
        // Hides the view and marks it unloaded until onPageFinished makes it visible again.
        pageHasLoaded = false;
        setVisibility(View.INVISIBLE);
        if (StringUtils.isEmptyOrNull(url)) {
            url = blankPage;
        }
        // Going blank removes the jsObj and _android_js_obj_ interfaces before the load.
        if (blankPage.equals(url)) {
            removeJavascriptInterface("jsObj");
            removeJavascriptInterface("_android_js_obj_");
            url = emptyPage;
        }
        this.pendingUrl = url;
        final String targetUrl = url;
        postDelayed(() -> {
            StudyPageWebView.super.loadUrl(targetUrl);
            // A newer call may have replaced pendingUrl during the delay; it is cleared only if it
            // still holds this call's URL.
            if (targetUrl.equals(pendingUrl)) {
                pendingUrl = null;
            }
        }, 10);
        return true;
    }

    /**
     * True only after onPageFinished, and only while the current URL is not about:blank.
     */
    public boolean isPageHasLoaded() {
        return pageHasLoaded && !blankPage.equals(url) && !emptyPage.equals(url);
    }

    private View video;

    /**
     * Attaches an overlay view and resets its page coordinates to left 200, top 100;
     * setVideoPosition can change them afterwards.
     */
    public void setVideoContent(View view) {
        video = view;
        top = 100;
        left = 200;
    }

    private float left;
    private float top;

    /**
     * Reapplies the overlay position for the current scroll, for example after setVideoPosition.
     */
    public void refreshVideoPosition() {
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
    }

    /**
     * Places the overlay at its page coordinate minus the scroll: with left 200 and a scrollX of
     * 50 it gets setLeft(150).
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (video != null) {
            video.setLeft((int) (left - l));
            video.setTop((int) (top - t));
        }
    }

    /**
     * The internal chrome client forwards only progress and title changes to this client.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClientOutside = client;
    }

    /**
     * The internal client forwards page start and finish, URL overriding, resource loads and
     * errors; scale changes and request interception are not forwarded.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        webViewClientOutside = client;
    }

    /**
     * js is used as a String.format pattern, so a literal % in the script must be written as %%.
     */
    public void callJSMethod(String js, Object... args) {
        callJSMethod(String.format(js, args));
    }

    public void callJSMethod(String js) {
        callJSMethodImpl(js, -1, false);
    }

    public void callJSMethodIgnoreBridge(String js) {
        callJSMethodImpl(js, -1, true);
    }

    /**
     * Only the first 250 characters of js are used, and only for logging. index goes to
     * bridgeHelper.convert; the public callers pass -1.
     */
    void callJSMethodImpl(final String js, int index, boolean ignoreBridge) {
        String jsShort;
        if (js.length() > 250) {
            jsShort = js.substring(0, 250);
        } else {
            jsShort = js;
        }
        if (!isPageHasLoaded()) {
            // Each deferred call is retried after 800 ms. With the count starting at 0, a call is
            // rescheduled six times (about 4.8 s) and dropped on the seventh attempt.
            if (loadTryCount++ > 5) {
                Logger.info("TAG - 2018/6/21 - StudyPageWebView - callJSMethod - count:" + loadTryCount + "  " + js);
                return;
            }
            Logger.info("webview not loaded :  callJSMethod : " + jsShort + ";");
            Logger.info("TAG - 2018/5/29 - StudyPageWebView - callJSMethod - " + url);
            postDelayed(() -> {
                if (ignoreBridge)
                    callJSMethodIgnoreBridge(js);
                else
                    callJSMethod(js);
            }, 800);
            return;
        }

        loadTryCount = 0;

        KeyguardManager km = (KeyguardManager) getContext().getSystemService(Activity.KEYGUARD_SERVICE);
        // If the lock screen is up, "onResume()" is retried once after 300 ms as "onResume();;;".
        // That different string falls into the next branch and is dropped if the screen is still
        // locked.
        if ("onResume()".equals(js) && (km != null && km.isKeyguardLocked())) {
            OpLog.record("CallJsKeyguardLocked", "KeyguardLocked-onResume()");
            Logger.info("TAG - 2018/9/26 - StudyPageWebView - callJSMethod - (isKeyguardLocked() = true)");
            postDelayed(() -> {
                if (ignoreBridge)
                    callJSMethodIgnoreBridge("onResume();;;");
                else
                    callJSMethod("onResume();;;");
            }, 300);
            return;
        }
        if ("onResume();;;".equals(js) && (km != null && km.isKeyguardLocked())) {
            OpLog.record("CallJsKeyguardLocked", "KeyguardLocked-onResume();;;");
            Logger.info("TAG - 2018/9/26 - StudyPageWebView - callJSMethod - (isKeyguardLocked() = true)");
            return;
        }

        final String jsStr = jsShort;
        //异步调用JS方法
        post(() -> {
            String wrapJS;
            if (ignoreBridge) {
                wrapJS = js;
            } else {
                wrapJS = bridgeHelper.convert(js, index);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                loadUrl("javascript:" + wrapJS);
            else
                evaluateJavascript(wrapJS, null);

            // Lifecycle calls are logged at info level, everything else at debug.
            if (js.contains("onRecStateChange") || js.contains("onPause") || js.contains("onResume")) {
                Logger.info("callJSMethod : " + jsStr + ";" + getUrl());
            } else {
                Logger.debug("callJSMethod : " + jsStr + ";" + getUrl());
            }
        });
    }

    /**
     * Page coordinates used by onScrollChanged; they take effect at the next scroll, touch or
     * refreshVideoPosition.
     */
    public void setVideoPosition(int left, int top) {
        this.left = left;
        this.top = top;
    }

    private IOnFinishedInterface onFinishedInterface;

    public void setOnFinishedInterface(IOnFinishedInterface onFinishedInterface) {
        this.onFinishedInterface = onFinishedInterface;
    }

    public interface IOnFinishedInterface {
        void onFinish();
    }

    /**
     * 隐藏全屏视频。
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullscreenContainer.removeView(customView);
        ((Activity) getContext()).getWindowManager().removeView(fullscreenContainer);
        customViewCallback.onCustomViewHidden();
        fullscreenContainer = null;
        customView = null;
        setVisibility(View.VISIBLE);
    }

    /**
     * 一个容器 ，用来存放全屏的视频。
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            performClick();
            return true;
        }
    }

    /**
     * 取得当前h5页面所在的目录
     */
    public String getCurrentDir() {
        if (StringUtils.isEmptyOrNull(url)) return null;
        String dst = url.replace("file://", "/");
        return new File(dst).getParent();
    }

    public void closeFullVideo() {
        hideCustomView();
    }

    public void hideTbsVideoFullscreenButton() {
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setControlsVisible(boolean visible) {
    }


    /**
     * Draws the page with WebView's own onDraw onto the given canvas, outside the normal draw
     * pass.
     */
    @SuppressLint("WrongCall")
    void drawVisible(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The scale last reported by onScaleChanged is used, or getScale() if none has come yet.
     */
    public void captureAsync(CaptureHelper.IOnCaptureListener listener) {
        if (webviewScale == 0.0f)
            webviewScale = getScale();
        new CaptureHelper().capture(this, webviewScale, listener);
    }

    /**
     * When PlatformUtils.isNeedClose() is true, both overloads swap in mActionModeCallBack, which
     * aborts the mode, so no selection menu appears.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        if (PlatformUtils.isNeedClose()) {
            return super.startActionMode(mActionModeCallBack, type);
        }
        return super.startActionMode(callback, type);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        if (PlatformUtils.isNeedClose()) {
            return super.startActionMode(mActionModeCallBack);
        }
        return super.startActionMode(callback);
    }

}
