/*
 * Connects native events to JavaScript handlers that the page registers by name. register stores a
 * function name for each event name. callJsEvent appends a parenthesised argument list to the
 * stored name and runs the result in the web view, or only logs when nothing is registered.
 * Registering the paper-data event makes the fragment push the paper data, so the page gets it as
 * soon as its handler exists.
 */
package com.up366.mobile.exercise.js;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.exercise.ExerciseHtmlFragment;

import java.util.HashMap;
import java.util.Map;

public class RegisterHelper {
    public final static String EVENT_LOAD_PAPER_DATA = "loadpaperdata";
    public final static String EVENT_AUDIO_STATE_CHANGE = "audiostatechange";
    public final static String EVENT_AUDIO_FFT_UPDATE = "audiofftupdate";
    public final static String EVENT_HTTP_RESPONSE = "httpresponse";
    public final static String EVENT_RECORD_FFT_UPDATE = "recordfftupdate";
    public final static String EVENT_RECORD_STATE_CHANGE = "recordstatechange";
    public final static String EVENT_PICK_PHOTO = "pickphoto";
    public final static String EVENT_ON_BACK_PRESSED = "backpressed";
    public final static String EVENT_BEFORE_GO_BACK = "beforegoback";
    public final static String EVENT_PAUSE = "pause";
    public final static String EVENT_RESUME = "resume";
    private final StudyPageWebView webView;
    private final ExerciseHelper exerciseHelper;
    /**
     * Holds one function name per event. Registering an event again replaces the earlier name.
     */
    private Map<String, String> eventMap;
    private final ExerciseHtmlFragment exerciseHtmlFragment;


    public RegisterHelper(final StudyPageWebView webView, ExerciseHelper exerciseHelper, ExerciseHtmlFragment exerciseHtmlFragment) {
        this.exerciseHtmlFragment = exerciseHtmlFragment;
        this.webView = webView;
        this.exerciseHelper = exerciseHelper;
        this.eventMap = new HashMap<>();
    }

    public boolean hasRegister(String eventName) {
        // A registered empty name counts as not registered, in the same way callJsEvent treats it.
        return !StringUtils.isEmptyOrNull(eventMap.get(eventName));
    }

    public void callJsEvent(String eventName) {
        callJsEvent(eventName, "()");
    }

    public void callJsEvent(String eventName, String format, Object... param) {
        // The argument text is built with String.format. For example, "('%s', '%s')" with "s1" and
        // "QUJD" makes the call fn('s1', 'QUJD').
        callJsEvent(eventName, String.format(format, param));
    }

    public void callJsEvent(String eventName, String paramMethod) {
        String funcName = eventMap.get(eventName);
        if (StringUtils.isEmptyOrNull(funcName)) {
            Logger.info("RegisterHelper - not register event : " + eventName);
            return;
        }
        // The argument text is appended without escaping, so callers must pass text that is
        // already valid JavaScript.
        webView.callJSMethod(funcName + paramMethod);
    }

    public void register(final String eventName, final String funcName) {
        eventMap.put(eventName, funcName);
        // The notification comes after the put, so the handler is already in the map when the
        // fragment pushes the data.
        if (EVENT_LOAD_PAPER_DATA.equals(eventName)) {
            exerciseHtmlFragment.notifyPaperDataUpdate();
        }
    }

    public String unRegister(final String eventName) {
        eventMap.remove(eventName);
        return "unRegisterEvent";
    }

    public void postMessage(String data) {
        JSONObject json = JSON.parseObject(data);
        json.getString("type");
        json.getJSONObject("detail");
    }

    /**
     * After clearing, every callJsEvent only logs until handlers are registered again.
     */
    public void clear() {
        eventMap.clear();
    }
}
