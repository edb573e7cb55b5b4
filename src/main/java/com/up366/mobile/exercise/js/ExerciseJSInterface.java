/*
 * Exposes native functions to the exercise page's JavaScript through an Android WebView bridge,
 * where each public method marked @JavascriptInterface can be called from script. Arguments are
 * mostly JSON strings parsed with fastjson. Most calls reply at once with a JSON envelope built by
 * buildResultSuccess or buildResultError. httpRequest and getPhoto instead return a key
 * immediately and push the answer later through the web view's bridge helper. Bridge calls arrive
 * off the main thread, so UI work is posted with TaskUtils.postMainTask, and all calls share the
 * helpers built in the constructor.
 */
package com.up366.mobile.exercise.js;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.AppInfoHelper;
import com.up366.mobile.book.helper.ClipBoardHelper;
import com.up366.mobile.book.helper.CommonAudioHelper;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.helper.V7HttpHelper;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.AttachmentUtils;
import com.up366.mobile.exercise.ExerciseHtmlFragment;
import com.up366.mobile.exercise.model.ExerciseData;

import java.io.File;
import java.io.IOException;

public class ExerciseJSInterface {
    /**
     * Set once in the constructor and used by every bridge call. The web view supplies the Android
     * context for the clipboard and app-info helpers and is also the channel for asynchronous
     * replies.
     */
    private StudyPageWebView webView;
    private ExerciseHtmlFragment htmlFragment;
    private ExerciseHelper exerciseHelper;
    private PathHelper pathHelper;
    public RegisterHelper registerHelper;
    private AudioHelper audioHelper;
    public RecordHelper recordHelper;
    private V7HttpHelper httpHelper;
    private ClipBoardHelper clipBoardHelper;
    public AppInfoHelper appInfoHelper;
    private DataHelper dataHelper;

    /**
     * Builds helpers in dependency order. The web view is read from the fragment first, and
     * registerHelper and pathHelper exist before AudioHelper and RecordHelper, which receive both.
     * Moving those lines later would pass nulls into those constructors.
     */
    public ExerciseJSInterface(ExerciseHtmlFragment htmlFragment, ExerciseHelper exerciseHelper) {
        this.htmlFragment = htmlFragment;
        this.webView = htmlFragment.b.webView;
        this.exerciseHelper = exerciseHelper;
        registerHelper = new RegisterHelper(webView, this.exerciseHelper, htmlFragment);
        pathHelper = new PathHelper(htmlFragment.dataHelper);
        dataHelper = new DataHelper();
        audioHelper = new AudioHelper(webView, pathHelper, registerHelper);
        recordHelper = new RecordHelper(webView, pathHelper, registerHelper);
        httpHelper = new V7HttpHelper();
        clipBoardHelper = new ClipBoardHelper(webView.getContext());
        appInfoHelper = new AppInfoHelper(webView.getContext(), webView);
    }

    /**
     * Wraps any payload as {"result":{"code":0,"msg":"success"},"data":...}. A void call puts 0 in
     * data, a JSONObject nests as an object, and a String becomes a quoted JSON string.
     */
    private String buildResultSuccess(Object data) {
        JSONObject ret = new JSONObject();
        JSONObject result = new JSONObject();
        result.put("code", 0);
        result.put("msg", "success");
        ret.put("result", result);
        ret.put("data", data);
        return ret.toJSONString();
    }

    /**
     * Error envelope with the same result shape but no data key. This class uses -1 for features
     * the client does not offer and -2 for exceptions thrown during a call.
     */
    private String buildResultError(int code, String msg) {
        JSONObject ret = new JSONObject();
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        ret.put("result", result);
        return ret.toJSONString();
    }

    /**
     * Used for void lambdas, so success always carries data 0. Any Exception is logged and
     * returned as code -2 with the exception's message, so script gets a failure envelope instead
     * of the exception escaping the bridge call. Errors are not caught.
     */
    private String runInTryCatch(Runnable runnable) {
        try {
            runnable.run();
            return buildResultSuccess(0);
        } catch (Exception e) {
            Logger.error("TAG - ExerciseJSInterface - runInTryCatch - Error", e);
            return buildResultError(-2, e.getMessage());
        }
    }

    /**
     * Value-returning lambdas select this overload, so whatever they return becomes the data
     * field. For example, loadData returning "abc" yields data "abc".
     */
    private String runInTryCatch(IRunnableResult iRunnableResult) {
        try {
            Object data = iRunnableResult.run();
            return buildResultSuccess(data);
        } catch (Exception e) {
            Logger.error("TAG - ExerciseJSInterface - runInTryCatch with result - Error", e);
            return buildResultError(-2, e.getMessage());
        }
    }

    /**
     * Each call parses the whole params string again, so a method reading several keys parses it
     * once per key. A missing key gives null.
     */
    private String getParam(String params, String name) {
        JSONObject jsonObject = JSON.parseObject(params);
        return jsonObject.getString(name);
    }

    /**
     * fastjson's getIntValue yields 0 when the key is absent, and callers treat that 0 as a real
     * value. For example, stopRecord reads a missing giveup as 0.
     */
    private int getParamInt(String params, String name) {
        JSONObject jsonObject = JSON.parseObject(params);
        return jsonObject.getIntValue(name);
    }

    /**
     * An absent key reads as false, so showLoading without showFlag hides the loading view.
     */
    private boolean getParamBoolean(String params, String name) {
        JSONObject jsonObject = JSON.parseObject(params);
        return jsonObject.getBooleanValue(name);
    }

    /**
     * Canonicalizes both the base and the joined path, which resolves '..' segments, then accepts
     * the file only if it is the base itself or lies under it. The separator is appended before
     * the prefix test so a base of /data/book does not accept /data/bookX/a. With that base, a.pdf
     * gives /data/book/a.pdf, while ../x.pdf gives /data/x.pdf and throws
     * IllegalArgumentException.
     */
    private static File resolveInBaseDir(String base, String path) {
        try {
            File baseDir = new File(base, ".").getCanonicalFile();
            File file = new File(base, path).getCanonicalFile();
            String basePath = baseDir.getPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            if (!file.equals(baseDir) && !file.getPath().startsWith(basePath)) {
                throw new IllegalArgumentException("文件路径无效:" + path);
            }
            return file;
        } catch (IOException e) {
            throw new IllegalArgumentException("文件路径无效:" + path, e);
        }
    }

    @JavascriptInterface
    public void registerEvent(String eventName, String callBackId) {
        Logger.info("TAG - ExerciseJSInterface - registerEvent - event = [" + eventName + "], callback = [" + callBackId + "]");
        registerHelper.register(eventName, callBackId);
    }

    @JavascriptInterface
    public void unRegisterEvent(String eventName) {
        Logger.info("TAG - ExerciseJSInterface - unRegisterEvent - event = [" + eventName + "]");
        registerHelper.unRegister(eventName);
    }

    @JavascriptInterface
    public void openWebView(String url) {
        Logger.info("TAG - ExerciseJSInterface - openWebView - params = [" + url + "]");
        // Bridge calls run off the main thread, so navigation is posted there and this method
        // returns before the page opens.
        TaskUtils.postMainTask(() -> exerciseHelper.openWebView(url));
    }

    @JavascriptInterface
    public void closeWebView() {
        Logger.info("TAG - ExerciseJSInterface - closeWebView - ");
        TaskUtils.postMainTask(exerciseHelper::closePage);
        // This runs immediately on the calling thread while the close is only posted, so audio of
        // the "exercise" player instance stops without waiting for the page to close.
        CommonAudioHelper.getInstance("exercise").stopPlayAll();
    }

    @JavascriptInterface
    public String saveData(String params) {
        return runInTryCatch(() -> {
            JSONObject jsonObject = JSON.parseObject(params);
            String key = jsonObject.getString("key");
            String value = jsonObject.getString("value");
            Logger.debug("TAG - ExerciseJSInterface - saveData - key = [" + key + "], value = [" + value + "]");
            // Only a return of 1 counts as saved. Any other value throws, and runInTryCatch turns
            // that into a -2 envelope whose message includes the full params.
            int ret = dataHelper.saveData(key, value);
            if (ret != 1) {
                throw new IllegalStateException("保存失败:" + params);
            }
        });
    }

    @JavascriptInterface
    public String removeData(String params) {
        return runInTryCatch(() -> {
            String key = getParam(params, "key");
            Logger.info("TAG - ExerciseJSInterface - removeData - key = [" + key + "]");
            // As with saveData, any result other than 1 reaches script as error -2.
            int ret = dataHelper.deleteData(key);
            if (ret != 1) {
                throw new IllegalStateException("删除失败:" + params);
            }
        });
    }

    @JavascriptInterface
    public String loadData(String params) {
        return runInTryCatch(() -> {
            String key = getParam(params, "key");
            Logger.debug("TAG - ExerciseJSInterface - loadData - key = [" + key + "]");
            // Whatever DataHelper returns for the key becomes the data field.
            return dataHelper.loadData(key);
        });
    }

    @JavascriptInterface
    public String playAudio(String params) {
        return runInTryCatch(() -> {
            Logger.info("TAG - ExerciseJSInterface - playAudio - audioConfig = [" + params + "]");
            return audioHelper.playAudioWithParams(params);
        });
    }

    @JavascriptInterface
    public void pauseAudio(String params) {
        // Unlike playAudio, pause, resume and stop are not wrapped in runInTryCatch. A parse
        // exception therefore propagates out of the bridge call, and script gets no envelope.
        String id = getParam(params, "audioId");
        Logger.info("TAG - ExerciseJSInterface - pauseAudio - audioId = [" + id + "]");
        audioHelper.pausePlayAudio(id);
    }

    @JavascriptInterface
    public void resumeAudio(String params) {
        String id = getParam(params, "audioId");
        Logger.info("TAG - ExerciseJSInterface - resumeAudio - audioId = [" + id + "]");
        audioHelper.resumePlayAudio(id);
    }

    @JavascriptInterface
    public void stopAudio(String params) {
        String id = getParam(params, "audioId");
        Logger.info("TAG - ExerciseJSInterface - stopAudio - audioId = [" + id + "]");
        audioHelper.stopPlayAudio(id);
    }

    @JavascriptInterface
    public String getCurrentAudioTime(String params) {
        return runInTryCatch(() -> {
            String id = getParam(params, "audioId");
            Logger.info("TAG - ExerciseJSInterface - getCurrentAudioTime - audioId = [" + id + "]");
            return audioHelper.getAudioCurrentTime(id);
        });
    }

    @JavascriptInterface
    public void seekPlayAudio(String id, int sec) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - seekPlayAudio - audioId = [" + id + "], seek = [" + sec + "]");
        audioHelper.seekPlayAudio(id, sec);
    }

    @JavascriptInterface
    public void startRecord(String params) {
        Logger.info("TAG - ExerciseJSInterface - startRecord - recConfig = [" + params + "]");
        // The whole config string goes to RecordHelper unparsed, and nothing is returned to script
        // from this call.
        recordHelper.startRecordWithParamsV2(params);
    }

    @JavascriptInterface
    public void stopRecord(String params) {
        String id = getParam(params, "recordId");
        int giveUp = getParamInt(params, "giveup");
        Logger.info("TAG - ExerciseJSInterface - stopRecord - recordId = [" + id + "]");
        // A giveup of 0, or an absent one, ends the named recording. Any other value stops every
        // recording and ignores recordId.
        if (giveUp == 0) {
            recordHelper.endRecord(id);
        } else {
            recordHelper.forceStopAll();
        }
    }

    @JavascriptInterface
    public void launchXotEngine(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String type = jsonObject.getString("type");
        String data = jsonObject.getString("data");
        boolean openNewWebView = jsonObject.getBooleanValue("openNewWebView");
        Logger.info("TAG - ExerciseJSInterface - launchXotEngine - type = [" + type + "], data = [" + data + "], openNewWebView = [" + openNewWebView + "]");
        TaskUtils.postMainTask(() -> exerciseHelper.launchXotEngine(type, data, openNewWebView));
    }

    @JavascriptInterface
    public String getClientInfo() {
        return runInTryCatch(() -> {
            Logger.info("TAG - ExerciseJSInterface - getClientInfo - ");
            return appInfoHelper.getClientInfoV7();
        });
    }

    @JavascriptInterface
    public String getUserInfo() {
        return runInTryCatch(() -> {
            Logger.info("TAG - ExerciseJSInterface - getUserInfo - ");
            // The user info string is parsed so it nests as a JSON object in data instead of an
            // escaped string.
            return JSON.parse(appInfoHelper.getUserInfoV7());
        });
    }

    @JavascriptInterface
    public void postMessage(String response) {
        Logger.info("TAG - ExerciseJSInterface - postMessage - msg = [" + response + "]");
        // Script messages are handed to RegisterHelper on the main thread, not on the bridge
        // thread.
        TaskUtils.postMainTask(() -> registerHelper.postMessage(response));
    }

    @JavascriptInterface
    public void log(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        int level = jsonObject.getIntValue("level");
        String msg = jsonObject.getString("msg");
        // Levels 1 to 4 map to debug, info, warn and error. Any other level, including a missing
        // one read as 0, is logged as an error with the level prefixed, e.g. "[JSLOG] 0 - msg".
        switch (level) {
            case 1:
                Logger.debug("[JSLOG] " + msg);
                break;
            case 2:
                Logger.info("[JSLOG] " + msg);
                break;
            case 3:
                Logger.warn("[JSLOG] " + msg);
                break;
            case 4:
                Logger.error("[JSLOG] " + msg);
                break;
            default:
                Logger.error("[JSLOG] " + level + " - " + msg);
        }
    }

    @JavascriptInterface
    public String getNetWorkInfo() {
        return runInTryCatch(() -> {
            Logger.info("TAG - ExerciseJSInterface - getNetWorkInfo - ");
            return appInfoHelper.getNetWorkInfo();
        });
    }

    @JavascriptInterface
    public String share(String json) {
        Logger.info("TAG - ExerciseJSInterface - share - params = [" + json + "]");
        // Always answers code -1 without reading the params.
        return buildResultError(-1, "无分享功能");
    }

    @JavascriptInterface
    public String httpRequest(String json) {
        Logger.info("TAG - ExerciseJSInterface - httpRequest - params = [" + json + "]");
        // The key is taken before sending so the callback can reply under it. Script receives the
        // key as the immediate return value and matches it to the later pushed result, which
        // carries only result serialized as JSON.
        String uniqueKey = webView.getBridgeHelper().getAsyncUniqueKey();
        httpHelper.httpSend(json, (retCode, msg, result) -> {
            webView.getBridgeHelper().responseAsyncResult(uniqueKey, result.toJSONString());
        });
        return uniqueKey;
    }

    @JavascriptInterface
    public String httpQueue(String json) {
        Logger.info("TAG - ExerciseJSInterface - httpQueue - params = [" + json + "]");
        return runInTryCatch(() -> {
            // Only the hand-off to the queue is reported here. Success data is 0 and says nothing
            // about how the queued request itself turns out.
            httpHelper.httpSendToQueue(json);
        });
    }

    @JavascriptInterface
    public String ocr(String params) {
        // Records the request in OpLog as well as the log, then always answers -1.
        OpLog.record("TAG - ExerciseJSInterface", "ocr - json = [" + params + "]");
        Logger.info("TAG - ExerciseJSInterface - ocr - json = [" + params + "]");
        return buildResultError(-1, "无用ocr功能");
    }

    @JavascriptInterface
    public String getModeInfo() {
        return runInTryCatch(() -> {
            Logger.info("TAG - ExerciseJSInterface - getModeInfo ");
            JSONObject data = new JSONObject();
            // Both flags are fixed at false, whatever the device state.
            data.put("darkMode", false);
            data.put("fullScreenMode", false);
            return data;
        });
    }

    @JavascriptInterface
    public String copyToClipboard(String params) {
        Logger.info("TAG - ExerciseJSInterface - copyToClipboard - json = [" + params + "]");
        return runInTryCatch(() -> {
            // A missing text key passes null to the clipboard helper.
            String msg = getParam(params, "text");
            clipBoardHelper.copyTextToClipboard(msg);
        });
    }

    @JavascriptInterface
    public String openDictionary(String params) {
        Logger.info("TAG - ExerciseJSInterface - openDictionary - json = [" + params + "]");
        return buildResultError(-1, "无天学词典功能");
    }

    @JavascriptInterface
    public String getPageParams() {
        return runInTryCatch(() -> {
            Logger.info("TAG - ExerciseJSInterface - getPageParams - ");
            // The page params string is parsed so data holds a JSON value rather than a quoted
            // string.
            return JSON.parse(exerciseHelper.getPageParams());
        });
    }

    @JavascriptInterface
    public String showLoading(String params) {
        Logger.info("TAG - ExerciseJSInterface - showLoading - json = [" + params + "]");
        return runInTryCatch(() -> {
            // The flag is read on the bridge thread and the UI change is posted, so the success
            // envelope returns before the loading view changes.
            boolean show = getParamBoolean(params, "showFlag");
            TaskUtils.postMainTask(() -> exerciseHelper.showLoading(show));
        });
    }

    @JavascriptInterface
    public String uploadUserLog(String params) {
        // Always answers -1; unlike the other unsupported features, it logs nothing.
        return buildResultError(-1, "无用户反馈功能");
    }

    @JavascriptInterface
    public String pasteFromClipboard() {
        Logger.info("TAG - ExerciseJSInterface - pasteFromClipboard");
        // The lambda yields a value, so the IRunnableResult overload applies and the clipboard
        // text becomes data.
        return runInTryCatch(() -> clipBoardHelper.getText());
    }

    @JavascriptInterface
    public String openAttachment(String params) {
        return runInTryCatch(() -> {
            Logger.info("TAG - ExerciseJSInterface - openAttachment - json = [" + params + "]");
            JSONObject jsonObject = JSON.parseObject(params);
            String path = jsonObject.getString("path");
            String mimeType = jsonObject.getString("mimeType");
            String fileName = jsonObject.getString("fileName");
            // HTML attachments open by URL with path passed as given. All other types are resolved
            // against the current content directory.
            if ("text/html".equals(mimeType)) {
                TaskUtils.postMainTask(() -> AttachmentUtils.openUrl(webView.getContext(), path, fileName));
            } else {
                // Resolution happens here, before posting, so a path outside the directory throws
                // inside runInTryCatch. Script then receives error -2 and no file is opened.
                File file = resolveInBaseDir(FileUtilsUp.join(pathHelper.getCurrentPath()), path);
                TaskUtils.postMainTask(() -> AttachmentUtils.openFile(file, mimeType));
            }
        });
    }

    @JavascriptInterface
    public String getNTPTimestamp() {
        return runInTryCatch(() -> {
            Logger.info("TAG - ExerciseJSInterface - getNTPTimestamp - ");
            // The NTP-based time in milliseconds is returned as data.
            return TimeUtils.getCurrentNtpTimeInMillisecond();
        });
    }

    @JavascriptInterface
    public String getPhoto(String params) {
        // {"quesId":"xxx", "limit":1}
        String uniqueId = webView.getBridgeHelper().getAsyncUniqueKey();
        // limit is read with getIntValue, so a missing limit passes 0 to getPhotoV2.
        String questionId = getParam(params, "quesId");
        int maxNum = getParamInt(params, "limit");
        Logger.info("TAG - ExerciseJSInterface - getPhoto - questionId = [" + questionId + "], maxNum = [" + maxNum + "]");
        // The picker runs on the main thread. When it reports back, its result is wrapped in a
        // success envelope and pushed to script under uniqueId, the key this method already
        // returned.
        TaskUtils.postMainTask(() -> exerciseHelper.getPhotoV2(questionId, maxNum, (retCode, msg, result) -> webView.getBridgeHelper().responseAsyncResult(uniqueId, buildResultSuccess(result))));
        return uniqueId;
    }

    @JavascriptInterface
    public String deletePhoto(String params) {
        return runInTryCatch(() -> {
            String picPath = getParam(params, "picUrl");
            Logger.info("TAG - ExerciseJSInterface - deletePhoto - picPath = [" + picPath + "]");
            exerciseHelper.deletePhoto(picPath);
        });
    }

    @JavascriptInterface
    public String submitAnswerData(String params) {
        return runInTryCatch(() -> {
            // The type key is read into testId, and data stays a JSON string handed on unparsed.
            String uploadId = getParam(params, "uploadId");
            String testId = getParam(params, "type");
            String json = getParam(params, "data");
            Logger.info("TAG - ExerciseJSInterface - submitAnswerData - uploadId = [" + uploadId + "], type = [" + testId + "], json = [" + params + "]");
            exerciseHelper.submitTest(uploadId, testId, json);
        });
    }

    @JavascriptInterface
    public String getUploadProgressInfo() {
        return runInTryCatch(() -> {
            Logger.info("TAG - ExerciseJSInterface - getUploadProgressInfo - ");
            // The status string is parsed so data holds JSON rather than a quoted string.
            return JSON.parse(ExerciseUploadStatusHelper.get());
        });
    }

    @JavascriptInterface
    public String continueUploadAnswerData(String params) {
        return runInTryCatch(() -> {
            String uploadId = getParam(params, "uploadId");
            String testId = getParam(params, "type");
            Logger.info("TAG - ExerciseJSInterface - continueUploadAnswerData - uploadId = [" + uploadId + "], type = [" + testId + "]");
            OpLog.record("continueUploadAnswerData", "uploadId = [" + uploadId + "], type = [" + testId + "]");
            // Lowers the log manager's try count before restarting its batch queue. uploadId and
            // type are only logged and recorded, not passed on.
            Auth.cur().logMgr().decreaseTryCount();
            Auth.cur().logMgr().startBatchQuene();
        });
    }

    @JavascriptInterface
    public String feedBackRec(String json) {
        Logger.info("TAG - ExerciseJSInterface - feedBackRec - params = [" + json + "]");
        return buildResultError(-1, "无反馈功能");
    }

    @JavascriptInterface
    public String questionFeedBackRec(String params) {
        Logger.info("TAG - ExerciseJSInterface - questionFeedBackRec - params = [" + params + "]");
        return buildResultError(-1, "无反馈功能");
    }

    @JavascriptInterface
    public String loadPaperData() {
        return runInTryCatch(() -> {
            Logger.info("TAG - ExerciseJSInterface - loadPaperData");
            // Reads the four XML documents from the exercise data the fragment already holds.
            ExerciseData data = htmlFragment.dataHelper.exerciseData;
            String questionXml = data.getPaperXml();
            String correctXml = data.getStandardXml();
            String answerXml = data.getAnswerXml();
            String markXml = data.getMarkXml();
            // Null documents become empty strings, so getBytes is never called on null and each
            // field encodes to an empty value.
            if (correctXml == null) {
                correctXml = "";
            }
            if (answerXml == null) {
                answerXml = "";
            }
            if (markXml == null) {
                markXml = "";
            }
            if (questionXml == null) {
                questionXml = "";
            }
            // Base64.DEFAULT breaks lines every 76 characters and adds a trailing newline, so
            // removing all whitespace leaves one unbroken string. getBytes uses the platform
            // default charset.
            questionXml = Base64.encodeToString(questionXml.getBytes(), Base64.DEFAULT).replaceAll("\\s", "");
            correctXml = Base64.encodeToString(correctXml.getBytes(), Base64.DEFAULT).replaceAll("\\s", "");
            answerXml = Base64.encodeToString(answerXml.getBytes(), Base64.DEFAULT).replaceAll("\\s", "");
            markXml = Base64.encodeToString(markXml.getBytes(), Base64.DEFAULT).replaceAll("\\s", "");
            JSONObject json = new JSONObject();
            json.put("paperXmlStr", questionXml);
            // The standard XML is sent as answerXmlStr and the user's answer as userAnsXmlStr.
            json.put("answerXmlStr", correctXml);
            json.put("userAnsXmlStr", answerXml);
            json.put("markXmlStr", markXml);
            return json;
        });
    }

    @JavascriptInterface
    public void reset(String uploadId, String type) {
        Logger.info("TAG - 2018/5/21 - ExerciseJSInterface - clearAnswerData - uploadId = [" + uploadId + "], type = [" + type + "]");
        exerciseHelper.clearAnswerData(uploadId, type);
    }

    @JavascriptInterface
    public void closePage() {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - closePage - ");
        // Unlike closeWebView, this closes through an ExerciseEvent with code 1 posted on the
        // event bus rather than the helper's closePage.
        EventBusUtilsUp.post(new ExerciseEvent(webView.getContext(), 1));
        CommonAudioHelper.getInstance("exercise").stopPlayAll();
    }

    @JavascriptInterface
    public void showLoading(boolean flag) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - showLoading - show = [" + flag + "]");
        // Boolean overload of showLoading; it posts the same change but returns no envelope.
        TaskUtils.postMainTask(() -> exerciseHelper.showLoading(flag));
    }

    @JavascriptInterface
    public void launchXotEngine(String action, String url, boolean closePage) {
        Logger.info("TAG - 2018/5/17 - ExerciseJSInterface - launchXotEngine - type = [" + action + "], json = [" + url + "], openNewWebview = [" + closePage + "]");
        TaskUtils.postMainTask(() -> exerciseHelper.launchXotEngine(action, url, closePage));
    }

    @JavascriptInterface
    public void hideTbsVideoFullscreenButton() {
        webView.hideTbsVideoFullscreenButton();
    }

    @JavascriptInterface
    public void writeJSErrorLog(String msg) {
        Logger.error("JS-LOG:" + msg);
    }

    @JavascriptInterface
    public void continueUploadAnswerData(String uploadId, String testId) {
        Logger.info("TAG - 2018/8/23 - ExerciseJSInterface - continueUploadAnswerData - uploadId = [" + uploadId + "], type = [" + testId + "]");
        OpLog.record("continueUploadAnswerData", "uploadId = [" + uploadId + "], type = [" + testId + "]");
        Auth.cur().logMgr().decreaseTryCount();
        Auth.cur().logMgr().startBatchQuene();
    }

}
