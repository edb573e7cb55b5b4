/*
 * Connects a book page shown in a WebView to the native app. Page script calls the
 * @JavascriptInterface methods on the WebView's bridge thread, so anything that touches views or
 * the hosting screen is posted to the main thread and handed to ICallFragment. Results go back to
 * the page through callJSMethod, which runs a formatted script snippet as a javascript: URL, but
 * only once the page has loaded. Audio playback, speech scoring, HTTP replies and registered page
 * events all report back this way. Every method shares the current TreeBookChapter, which
 * setBookChapter can replace; isInsideDir keeps local file paths inside the book folders.
 */
package com.up366.mobile.flipbook.htmlbook;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.asecengine.asecmgr.IAsecMgrCallBack;
import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.asecengine.model.RecordInfo;
import com.up366.asecengine.model.WordInfo;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.log.model.UploadLog;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.SpeechDataInfo;
import com.up366.logic.flipbook.logic.gjsbook.GJSFileHelper;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.Up366UrlMapper;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerWebView;
import com.up366.mobile.flipbook.utils.BookTimeUtil;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class HtmlJSInterface {

    /**
     * Source of the book id, root paths, page ranges and chapter sizes; setBookChapter can replace
     * it while the page is open.
     */
    private TreeBookChapter bookChapter;
    /**
     * The page this bridge serves: it is the target of javascript: URLs, keyboard requests and
     * in-place navigation.
     */
    private AnswerWebView webView;
    /**
     * Hosting screen that carries out navigation, download and UI requests coming from the page.
     */
    private final ICallFragment iCallFragment;

    public HtmlJSInterface(TreeBookChapter bookChapter, AnswerWebView webView, ICallFragment callActivity) {
        this.bookChapter = bookChapter;
        this.webView = webView;
        this.iCallFragment = callActivity;

        audioMgr = ContextMgr.getService(ISpeechAudioMgr.class);

        UserInfo uInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
        uuid = uInfo.getUuid();
        schoolId = uInfo.getOrganId();
        classId = uInfo.getClassId();
    }

    @JavascriptInterface
    public String getClientInfo() {
        // Builds a string resource prefix followed by the app's version name.
        return webView.getContext().getString(R.string.js_interface_client_info_prefix) + PackageUtils.getVersionName();
    }

    @JavascriptInterface
    public int playAudio(String audioPlayerId, String mediaSource, int mode, int seek) {
        Logger.debug(StringUtils.format("palyAudio('%s','%s',%d,%d)", audioPlayerId, mediaSource, mode, seek));

        // Set on every call, so that player state changes reach the page as onAudioStateChange.
        audioMgr.setCallback(audioCallBack);
        if (mode == 1) {
            String rootPath = getCurrentPath();
            if (isInsideDir(rootPath, mediaSource)) {
                String mp3Path = rootPath + mediaSource;
                audioMgr.startPlaying(audioPlayerId, mp3Path, seek);
            } else {
                Logger.warn("audio path outside book folder : " + mediaSource);
            }
        } else if (mode == 2) {
            throw new IllegalStateException("\u4e0d\u80fd\u5728\u76ee\u5f55\u91cc\u8c03\u7528\u64ad\u653e\u5f55\u97f3\u97f3\u9891\u7684\u65b9\u6cd5");
        } else if (mode == 3) {
            Logger.warn("\u6ca1\u6709\u5b9e\u73b0\u8fd9\u4e2a\u65b9\u6cd5\u3002\u3002\u3002");
        } else if (mode == 4) {
            if (!FileHelper.isFileExists(mediaSource)) {
                ToastUtils.showToastMessage("\u97f3\u9891\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u4e0d\u80fd\u64ad\u653e\u3002\u3002\u3002");
            } else {
                audioMgr.startPlaying(audioPlayerId, mediaSource, seek);
            }
        } else {
            audioMgr.startPlaying(audioPlayerId, mediaSource, seek);
        }
        return audioMgr.getDuration(audioPlayerId);
    }

    @JavascriptInterface
    public int getAudioCurrentTime(String audioPlayerId) {
        return audioMgr.getCurrentTime(audioPlayerId);
    }

    @JavascriptInterface
    public int seekPlayAudio(String audioPlayerId, int position) {
        Logger.debug("SSSSS - js seekPlayAudio() : position:" + position);
        // Resuming first means a seek on a paused player continues playback from the new position.
        audioMgr.resumePlaying(audioPlayerId);
        audioMgr.seekPlay(audioPlayerId, position);
        return 0;
    }

    @JavascriptInterface
    public int pausePlayAudio(String audioPlayerId) {
        Logger.debug("SSSSS - js pausePlayAudio : " + audioPlayerId);
        audioMgr.pausePlay(audioPlayerId);
        return 0;
    }

    @JavascriptInterface
    public int resumePlayAudio(String audioPlayerId) {
        Logger.debug("SSSSS - js resumePlayAudio() : " + audioPlayerId);
        audioMgr.resumePlaying(audioPlayerId);
        return 0;
    }

    @JavascriptInterface
    public int stopPlayAudio(String audioPlayerId) {
        Logger.debug("SSSSS - js stopPlayAudio : " + audioPlayerId);
        audioMgr.stopPlay(audioPlayerId);
        return 0;
    }

    @JavascriptInterface
    public String getUUID() {
        UUID uuid = UUID.randomUUID();
        // Returns 32 hex digits, for example "3f2a…" with the four dashes removed.
        return uuid.toString().replaceAll("-", "");
    }

    @JavascriptInterface
    public String showIMM(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) Up366Application.getGlobalContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow)
            imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
        else
            imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Always returns "ok", whether the keyboard was shown or hidden.
        return "ok";
    }

    //    数据存储 。。。 save data
    @JavascriptInterface
    public int saveData(String data, String dataId) {
        String timePattern = "yyyy-MM-dd HH:mm:ss";
        // saveOrUpdate keyed by dataId, so saving the same id again replaces the stored data and
        // its "yyyy-MM-dd HH:mm:ss" timestamp.
        SpeechDataInfo info = new SpeechDataInfo(dataId, data, TimeUtils.getCurrentDateTimeString(timePattern));
        ContextMgr.getService(ISpeechMgr.class).saveOrUpdate(info);
        return 0;
    }

    //    数据存储 。。。 load data
    @JavascriptInterface
    public String loadData(String dataId) {
        SpeechDataInfo info = ContextMgr.getService(ISpeechMgr.class)
                .findById(SpeechDataInfo.class, dataId);
        // A missing record comes back as an empty string, so the page cannot tell it apart from
        // saved empty data.
        return info == null ? "" : info.getData();
    }


    @JavascriptInterface
    public int toast(String msg) {
        ToastUtils.showToastMessage(msg);
        return 0;
    }

    @JavascriptInterface
    public int showInput(final String oldText, final String tip) {
        // Posted to the main thread because the bridge thread must not touch the hosting screen's
        // views.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                iCallFragment.showInput("label", oldText, tip);
            }
        });
        return 0;
    }

    @JavascriptInterface
    public boolean isAuthed() {
        return AuthInfo.isAuth();
    }

    @JavascriptInterface
    public int getUserType() {
        return ContextMgr.getService(IAuthMgr.class).getUserInfo().getUtype();

    }

    @JavascriptInterface
    public String getBookInfo() {
        Logger.debug("js call getBookInfo () ");
        return bookChapter.getHtmlJsonStr();
    }

    @JavascriptInterface
    public String getBookId() {
        return bookChapter.getBook().getBookId();
    }

    @JavascriptInterface
    public String getLatestStudyInfo() {
        // In MessageFormat, '{' and '}' in quotes are literal braces, so the result is a JSON
        // object whose five string fields are filled from the book's schedule, chapter, page, book
        // id and last study time.
        String templ = "  '{'\n" +
                "     \"fullPageName\" : \"{0}\", \n" +
                "     \"chapterId\" : \"{1}\",    \n" +
                "     \"pageId\" : \"{2}\",      \n" +
                "     \"bookId\" : \"{3}\" ,      \n" +
                "     \"studyTime\" : \"{4}\"     \n" +
                "  '}'                        \n";
        BookInfo bpi = bookChapter.getBook();
        return MessageFormat.format(templ,
                bpi.getShortSchedule(),
                bpi.getChapterId(),
                bpi.getPageId(),
                bpi.getBookId(),
                BookTimeUtil.getLastTimeStr(bpi.getStudyTime()));
    }


    private String getCurrentPath() {
        return GJSFileHelper.getBookRootPath(bookChapter.getBook().getBookId());
    }

    /**
     * Joins base and relativePath by plain concatenation, so base has to end with a separator.
     * Both are canonicalised and the target must equal the base or lie below it. For example, base
     * "/books/1/" with "a/../../x" resolves to "/books/x", which is rejected. A null relativePath
     * or an IOException also gives false.
     */
    private static boolean isInsideDir(String baseDir, String relativePath) {
        if (relativePath == null) {
            return false;
        }
        String base = baseDir == null ? "" : baseDir;
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(base + relativePath).getCanonicalPath();
            // Adding the separator before startsWith stops a sibling such as "/books/12" from
            // matching the base "/books/1".
            return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Cuts at the first '?' or '#', whichever comes first: "p/a.html?x=1#top" gives "p/a.html" and
     * "a#b?c" gives "a", so only the file part is checked against the book folder.
     */
    private static String stripQueryAndFragment(String path) {
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = Math.min(end, query);
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0) {
            end = Math.min(end, fragment);
        }
        return path.substring(0, end);
    }

    private String getCurrentDataPath() {
        throw new IllegalStateException("\u83b7\u53d6\u6570\u636e\u4fdd\u5b58\u8def\u5f84 ,.,.,.,.,.,,.,.,.,.,.,,,");
    }

    /**
     * Fills jsMethod with String.format. For example ("HttpClient.onResponse(%d, %s)", 7, json)
     * gives "HttpClient.onResponse(7, {…})", with the JSON dropped in as a script object literal.
     */
    public void callJSMethod(String jsMethod, Object... params) {
        callJSMethod(String.format(jsMethod, params));
    }

    public void callJSMethod(final String jsMethod) {
        // Calls made before the page has loaded are logged and dropped, not queued.
        if (!webView.isPageHasLoaded()) {
            Logger.info("webview not loaded : NO - callJSMethod : " + jsMethod + ";");
            return;
        }
        Logger.debug("LLLLL - callJSMethod : " + jsMethod + ";");
        // The WebView may only be driven from the main thread, so calls from other threads are
        // posted there.
        if (TaskUtils.isMainThread()) {
            webView.loadUrl("javascript:" + jsMethod);
        } else {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    webView.loadUrl("javascript:" + jsMethod);
                }
            });
        }
    }

    // JS -- IJSEvent

    private HashMap<String, String> eventMap = new HashMap<String, String>();

    @JavascriptInterface
    public String downloadChapter(final String chapterId) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                iCallFragment.downloadChapter(chapterId);
            }
        });
        // Returns right away with a fixed tag; the download itself starts later on the main
        // thread.
        return "jsDownloadChapter";
    }

    @JavascriptInterface
    public String pauseDownloadChapter(final String chapterId) {
        downloadChapter(chapterId);
        return "jsDownloadChapter";
    }

    @JavascriptInterface
    public int buyBook(final int productId) {
        iCallFragment.buyBook(productId);
        return 0;
    }

    @JavascriptInterface
    public String study(String chapterId, String pageId) {
        // A null chapter id asks for the page range of the whole book; study then opens the given
        // chapter and page inside that range.
        int[] range = bookChapter.getPageRange(null);
        iCallFragment.setRange(range[0], range[1]);
        iCallFragment.study(chapterId, pageId);
        return "pageid";
    }

    @JavascriptInterface
    public String gotoChapter(String chapterId, String pageId, int mode) {
        // Mode 0 studies within the whole book's range, mode 1 within the chapter's own range, and
        // modes 2 and 3 pass their number to continueStudy. Any other mode does nothing but still
        // returns "gotoChapter".
        switch (mode) {
            case 0: {
                int[] range = bookChapter.getPageRange(null);
                iCallFragment.setRange(range[0], range[1]);
                iCallFragment.study(chapterId, pageId);
                break;
            }
            case 1: {
                int[] range = bookChapter.getPageRange(chapterId);
                iCallFragment.setRange(range[0], range[1]);
                iCallFragment.study(chapterId, pageId);
                break;
            }
            case 2: {
                iCallFragment.continueStudy(2);
                break;
            }
            case 3: {
                iCallFragment.continueStudy(3);
                break;
            }
            default:
                break;
        }
        return "gotoChapter";
    }

    @JavascriptInterface
    public String getChapterSize(String chapterId) {
        int size = bookChapter.getChapterSize(chapterId);
        // Converts bytes to megabytes: 1572864 bytes gives 1.5, formatted as "1.50M", with the
        // decimal mark of the device locale.
        float sizeM = (float)size * 1 / 1024 / 1024;
        return String.format(Locale.getDefault(), "%.2fM", sizeM);
    }

    @JavascriptInterface
    public String trainingMode(final String stage, final String subject, final String knowlege, final String diff, final String num) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                iCallFragment.trainingMode(stage, subject, knowlege, diff, num);
            }
        });

        return "trainingMode";
    }

    @JavascriptInterface
    public String refreshChapters(final String bookId) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                iCallFragment.refreshChapters(bookId);
            }
        });
        return "refreshChapters";
    }

    @JavascriptInterface
    public String deleteChapter(final String chapterId) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                iCallFragment.deleteChapter(chapterId);
            }
        });
        return "deleteChapter";
    }

    @JavascriptInterface
    public String backToBookshelf() {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                iCallFragment.backToBookshelf();
            }
        });
        return "backToBookshelf";
    }

    @JavascriptInterface
    public String backToCatalog(String file) {
        ToastUtils.showToastMessage("\u8fd9\u4e2a\u63a5\u53e3\u4e0d\u7528\u5b9e\u73b0\u4e86\uff0cJS\u4e0d\u8981\u8c03\u8fd9\u4e2a\uff01");
        return "backToCatalog";
    }

    @JavascriptInterface
    public String open(String url, final int mode) {
        String urlStr = url;
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            if (url.startsWith("..")) {
                ToastUtils.showToastMessage("url:" + url);
                return "noopen";
            } else if (url.startsWith("./")) {
                url = url.substring(2, url.length());
            }
            String bookDir = FlipbookFileHelper.getFlipBookDir(bookChapter.getBook().getBookId());
            if (!isInsideDir(bookDir, stripQueryAndFragment(url))) {
                ToastUtils.showToastMessage("url:" + url);
                return "noopen";
            }
            urlStr = bookDir + url;
            urlStr = "file:///" + urlStr;
        }

        Logger.debug("-----------urlStr : " + urlStr);
        final String urlStr_ = urlStr;
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                // Mode 0 replaces the current page in this WebView; any other mode asks the host
                // to open a new page.
                if (mode == 0) {
                    webView.loadUrl(urlStr_);
                } else {
                    iCallFragment.openNewPage(urlStr_);
                }
            }
        });
        return "open";
    }

    @JavascriptInterface
    public String closePage() {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                iCallFragment.closePage();
            }
        });
        return "close";
    }

    @JavascriptInterface
    public void disableRefresh(int mode) {
        // Only 0 (enable) and 1 (disable) do anything; other values are ignored.
        if (mode == 0) {
            iCallFragment.disableRefresh(false);
        } else if (mode == 1) {
            iCallFragment.disableRefresh(true);
        }
    }

    @JavascriptInterface
    public void requestDataFromServer(final int sessionId, String url) {
        // The page's URL is rewritten by Up366UrlMapper before the request. Both success and
        // failure are reported to the page as HttpClient.onResponse(sessionId, {code, info,
        // data}), with sessionId letting the page match each reply to its request.
        url = Up366UrlMapper.replaceTarget(url);
        HttpMgrV10.getString(url, new RequestCommon<String>() {
            @Override
            public String hanleResponse(ErrInfo errInfo, String response) throws Exception {
                return response;
            }

            @Override
            public void onResponse(ErrInfo errInfo, String response) {
                super.onResponse(errInfo, response);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", errInfo.getCode());
                jsonObject.put("info", HttpMsg.coverMsg(errInfo.getCode()));
                jsonObject.put("data", response);
                callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, jsonObject.toJSONString());
            }

            @Override
            public void onErrorResponse(ErrInfo errInfo) {
                super.onErrorResponse(errInfo);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", errInfo.getCode());
                jsonObject.put("info", HttpMsg.coverMsg(errInfo.getCode()));
                // On failure, data holds the error response body in place of the normal response.
                jsonObject.put("data", errInfo.getResponse());
                callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, jsonObject.toJSONString());
            }
        });
    }

    @JavascriptInterface
    public void submitDataForServer(final int sessionId, String url, final String data) {
        url = Up366UrlMapper.replaceTarget(url);
        RequestCommon<String> requestParam = new RequestCommon<String>() {
            @Override
            protected void initPostParams(Map<String, String> postParams) {
                super.initPostParams(postParams);
                // Each top-level field of the JSON data becomes a POST parameter through
                // String.valueOf; if parsing yields null, no extra parameters are added.
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject != null) {
                    for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                        postParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }

            @Override
            public String hanleResponse(ErrInfo errInfo, String response) throws Exception {
                return response;
            }
        };
        requestParam.setConfigUrl(url);
        ContextMgr.getService(ILogMgr.class).addToQuene(new UploadLog(requestParam));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 0);
        jsonObject.put("info", "success");
        jsonObject.put("data", "");
        callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, jsonObject.toJSONString());
    }

    @JavascriptInterface
    public String registerEvent(String event, String callback) {
        // Keeps one callback name per event, so registering the same event again replaces the
        // earlier callback.
        eventMap.put(event, callback);
        return "registerEvent";
    }

    @JavascriptInterface
    public String unRegisterEvent(String event) {
        eventMap.remove(event);
        return "unRegisterEvent";
    }

    @JavascriptInterface
    public void openTestChapter(final String chapterId, final String paperId) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                iCallFragment.openTestChapter(chapterId, paperId);
            }
        });
    }

    @JavascriptInterface
    public void updateNavigationTitle(String title) {

        final String finalTitle = title;
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                iCallFragment.setTitle(finalTitle);
            }
        });
    }

    //------------ IJSEvent end
    void callRegisterJsEvent(String event) {
        // Runs the callback registered for event with no arguments; a missing or empty callback is
        // skipped silently.
        String callBack = eventMap.get(event);
        if (!StringUtil.isEmptyOrNull(callBack)) {
            callJSMethod(callBack + "()");
        }
    }

    void callRegisterJsEvent(String event, String params) {
        String callBack = eventMap.get(event);
        if (!StringUtil.isEmptyOrNull(callBack)) {
            // params is inserted through %s as is, so it has to already be valid script argument
            // text.
            callJSMethod(callBack + "(%s)", params);
        }
    }

    public boolean hasRegisterEvent(String event) {
        String callBack = eventMap.get(event);
        return !StringUtil.isEmptyOrNull(callBack);
    }

    public void setBookChapter(TreeBookChapter bookChapter) {
        this.bookChapter = bookChapter;
    }
    //------------ JS Call App Method end

    //------------ asec.speech.eigine
    private String recordId;
    /**
     * User identity captured by the constructor.
     */
    private String uuid;
    private int schoolId;
    private int classId;

    private ISpeechAudioMgr audioMgr = null;
    /**
     * Passes per-player audio state changes to the page as onAudioStateChange; the overload with
     * no player id is ignored.
     */
    private ISpeechAudioMgr.SpeechAudioCallBack audioCallBack = new ISpeechAudioMgr.SpeechAudioCallBack() {
        @Override
        public void onMediaStateResult(String id, int state) {
            callJSMethod("onAudioStateChange('%s',%d)", id, state);
        }

        @Override
        public void onMediaStateResult(String id, int state, int ex) {
            callJSMethod("onAudioStateChange('%s',%d, %d)", id, state, ex);
        }

        @Override
        public void onMediaStateResult(int state) {
        }
    };

    private boolean isRecord = false;
    /**
     * Set by the first scoring result; this class never clears it, so only the first result of
     * this instance is forwarded.
     */
    private boolean isCePingResult = false;

    private IAsecMgrCallBack recordCallBack = new IAsecMgrCallBack() {
        @Override
        public void onLoadNetText(String s) {
        }

        @Override
        public void onMediaStateResult(int state) {
            String uuid = recordId;
            // Recorder state changes are sent with empty word markup and a score of 0. The final
            // result uses state 2 with the markup and total score.
            callJSMethod("onRecorderStateChange('%s',%d,'',0)", uuid, state);
        }

        @Override
        public void onRecordTestResult(RecordInfo recordInfo) {
            Logger.debug("onRecordParamTestResult(RecordInfo recordInfo) ");
            if (isCePingResult) {
                return;
            }
            // The flag is set before the null check, so a null result also blocks all later
            // results.
            isCePingResult = true;
            if (null == recordInfo) {
                Logger.error("Record param finished with error: parameter is invalid!");
                return;
            }
            String uuid = recordId;
            StringBuilder buffer = new StringBuilder();
            int score = recordInfo.getScoreInfo().totalScore;
            boolean isRej = recordInfo.isRej();
            // A rejected recording is scored 0 overall, and every word is scored 0 as well, so all
            // words come out red.
            if (isRej) {
                score = 0;
            }

            int recoredSentenceCount = recordInfo.getSentenceCount();
            for (int i = 0; i < recoredSentenceCount; i++) {
                List<WordInfo> sentence = recordInfo.getSentence(i).getWords();
                for (int j = 0; j < sentence.size(); j++) {
                    buffer.append(getScoreWords(sentence.get(j).getText(), isRej ? 0 : sentence.get(j).getScore().totalScore));
                }
            }

            // The word markup goes inside a single-quoted script string, which is why
            // getScoreWords replaces every single quote in the words first.
            callJSMethod("onRecorderStateChange('" + uuid + "',2,'" + buffer.toString() + "'," + score + ")");
        }

        @Override
        public void onRecordTestResult(PartBRecordInfo partBRecordInfo) {
        }

        @Override
        public void onRecordTestResult(float snr, double db) {
        }

        private static final String SINGLE_DIT_REPLACE_DATA = "#&#";

        // Colours a word by its score: 65 or less is red, 66 to 80 is blue (for example 70), and
        // above 80 is green. Single quotes become "#&#" so they cannot end the script string they
        // are placed in.
        private String getScoreWords(String words, int score) {
            words = words.replaceAll("'", SINGLE_DIT_REPLACE_DATA);
            if (score <= 65) {
                return "<span style=\"color:red;\">" + words + "</span>";
            } else if (score <= 80) {
                return "<span style=\"color:blue;\">" + words + "</span>";
            } else {
                return "<span style=\"color:green;\">" + words + "</span>";
            }
        }
    };

    /**
     * Operations the hosting screen performs for the page. Most calls reach it through the main
     * thread, but buyBook, study, gotoChapter and disableRefresh call it directly from the bridge
     * thread.
     */
    public interface ICallFragment {

        void openNewPage(String url);

        void continueStudy(int mode);

        void setRange(int startPage, int endPage);

        void openTestChapter(String chapterId, String paperId);

        void closePage();

        void downloadChapter(String chapterId);

        void refreshChapters(String bookId);

        void study(String chapterId, String pageId);

        void showInput(String label, String oldText, String tip);

        void trainingMode(String stage, String subject, String knowlege, String diff, String num);

        void buyBook(int product);

        void deleteChapter(String chapterId);

        void backToBookshelf();

        void setTitle(String title);

        void disableRefresh(boolean isDisable);
    }
}
