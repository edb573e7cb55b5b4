/*
 * Keeps a table from native event names to the JavaScript function names a page registers for
 * them, and invokes a function by appending an argument string to its name. Events with no
 * registration are logged and dropped. Callers use hasRegister to decide whether the page handles
 * an event itself, as the back-button handling does.
 */
package com.up366.mobile.book.helper;

import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.book.webview.StudyPageWebView;

import java.util.HashMap;
import java.util.Map;

public class V6RegisterHelper {
    public static final String EVT_BACKBTN_CLICK = "EVT_BACKBTN_CLICK";         // 点击了返回按钮
    public static final String EVT_DOWNLOAD_PROGRESS = "EVT_DOWNLOAD_PROGRESS"; //下载进度
    public static final String EVT_REFRESH_CHAPTER = "EVT_REFRESH_CHAPTER";     //重新加载当前的chapter
    public static final String EVT_CHAPTER_REFRESHED = "EVT_CHAPTER_REFRESHED";     //章节重新加载完成
    public static final String EVT_LEFT_SLIDER = "EVT_LEFT_SLIDER";             //左右滑动

    private final StudyPageWebView webView;
    private final Map<String, String> eventMap;

    public V6RegisterHelper(StudyPageWebView webView) {
        this.webView = webView;
        this.eventMap = new HashMap<>();
    }

    /**
     * An event mapped to an empty string counts as not registered.
     */
    public boolean hasRegister(String event) {
        return !StringUtils.isEmptyOrNull(eventMap.get(event));
    }

    public void callJsEvent(String event) {
        callJsEvent(event, "()");
    }

    /**
     * The arguments are formatted into the parameter text, e.g. ("E", "(%d)", 3) calls "fn(3)"
     * when E maps to "fn".
     */
    public void callJsEvent(String event, String format, Object... args) {
        callJsEvent(event, String.format(format, args));
    }

    /**
     * params is appended verbatim, so it must carry its own parentheses; the no-argument overload
     * passes "()".
     */
    public void callJsEvent(String event, String params) {
        String jsMethed = eventMap.get(event);
        if (StringUtils.isEmptyOrNull(jsMethed)) {
            Logger.info("V6RegisterHelper - not register event : " + event);
            return;
        }
        webView.callJSMethod(jsMethed + params);
    }

    /**
     * Registering the same event again replaces the earlier function name.
     */
    public void register(String event, String jsMethod) {
        eventMap.put(event, jsMethod);
    }

    public void unRegister(String event) {
        eventMap.remove(event);
    }

    public void destroy() {
        eventMap.clear();
    }
}
