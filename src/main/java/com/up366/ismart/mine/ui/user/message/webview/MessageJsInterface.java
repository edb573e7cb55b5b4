/*
 * Bridges a message web page to native services: methods marked JavascriptInterface are called
 * from page script to read user data, store per-message key/value data, play audio, download and
 * unzip scoring files, and record and score speech. Results that arrive later go back through
 * IMessage.callJSMethod as JavaScript call strings such as onRecorderStateChange,
 * onAudioStateChange, downloadNetState and onGetSharedDubbing. Recording needs a fixed order:
 * downloadNets fetches the files for a recordId, startRecord then looks for them under the same
 * local path, and endRecord stops the recorder and lets one scoring result through. The recordId,
 * isRecord and isCePingResult fields carry that state between calls.
 */
package com.up366.ismart.mine.ui.user.message.webview;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.db.SpeechDataInfo;
import com.up366.ismart.flipbook.logic.speech.ISpeechMgr;
import com.up366.ismart.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.ismart.flipbook.logic.speech.model.RecordForShare;
import com.up366.ismart.flipbook.logic.speech.model.RecordInfo;
import com.up366.ismart.flipbook.logic.speech.model.WordInfo;
import com.up366.ismart.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.logic.messages.IMessageMgr;
import com.up366.ismart.mine.logic.messages.MessageFileHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageJsInterface {
    /**
     * Host that receives the JavaScript call strings built here and carries out view changes.
     */
    private IMessage callBack;
    /**
     * Id of the latest recording started from the page; the record callbacks echo it as the first
     * argument so the page can tell which recording changed.
     */
    private String recordId;
    private String msgId;
    private ISpeechAudioMgr audioMgr = null;
    private ISpeechRecordMgr recordMgr = null;
    private ISpeechMgr speechMgr = null;
    /**
     * Set by startRecord and cleared by endRecord, so endRecord only stops the recorder when a
     * recording was started.
     */
    private boolean isRecord = false;
    /**
     * Lets only the first scoring result after each endRecord reach the page; endRecord clears it
     * and onRecordTestResult sets it.
     */
    private boolean isCePingResult = false;
    private IMessageMgr messageMgr;

    public MessageJsInterface(IMessage callback, String msgId) {
        this.callBack = callback;
        this.msgId = msgId;
        messageMgr = ContextMgr.getService(IMessageMgr.class);
        recordMgr = ContextMgr.getService(ISpeechRecordMgr.class);
        audioMgr = ContextMgr.getService(ISpeechAudioMgr.class);
        speechMgr = ContextMgr.getService(ISpeechMgr.class);

        // The callback fields are assigned by their initializers before this constructor body
        // runs, so they are non-null here. A missing record manager is only skipped here;
        // startRecord later reports it with a toast.
        if (recordMgr != null) {
            recordMgr.setCallback(recordCallBack);
        }

        audioMgr.setCallback(audioCallBack);
    }

    private ISpeechRecordMgr.SpeechRecordCallback recordCallBack = new ISpeechRecordMgr.SpeechRecordCallback() {
        @Override
        public void onMediaStateResult(int state) {
            Logger.debug("onRecorderStateChange('" + recordId + "'," + state + ")");
            // Progress states go out in the same four-argument form as the final result, with
            // empty markup and a score of 0.
            callBack.callJSMethod("onRecorderStateChange('" + recordId + "'," + state + ",'',0)");
        }

        @Override
        public void onRecordTestResult(RecordInfo recordInfo) {
            Logger.debug("onRecordParamTestResult(RecordInfo paramInfo) ");
            // Only the first result after endRecord is reported; a null result still uses up that
            // turn, and nothing reaches the page.
            if (!isCePingResult) {
                isCePingResult = true;
                if (recordInfo == null) {
                    Logger.error("Record param finished with error: parameter is invalid!");
                } else {
                    int recoredSentenceCount = recordInfo.getSentenceCount();
                    StringBuilder result = new StringBuilder();
                    boolean isRej = recordInfo.isRej();//拒绝发音
                    // Builds one span per word across all sentences; when the recording is
                    // rejected every word gets score 0, so all render with the lowest class.
                    for (int i = 0; i < recoredSentenceCount; i++) {
                        List<WordInfo> sentence = recordInfo.getSentence(i).getWords();
                        for (int j = 0; j < sentence.size(); j++) {
                            result.append(getScoreWords(sentence.get(j).getText(), isRej ? 0 : sentence.get(j).getScore().totalScore));
                        }
                    }
                    int score = recordInfo.getScoreInfo().totalScore;
                    if (isRej) {
                        score = 0;
                    }
                    // State 2 carries the result; the word markup sits inside single quotes, which
                    // is why getScoreWords replaces quotes in the word text.
                    callBack.callJSMethod("onRecorderStateChange('" + recordId + "',2,'" + result.toString() + "'," + score + ")");
                }
            }
        }

        // Wraps a word in a span whose class grades its score: below 10 gives cwordstest3, 10
        // through 70 gives cwordstest2 and above 70 gives cwordstest1, so scores 5, 70 and 71 land
        // in classes 3, 2 and 1.
        private String getScoreWords(String words, int score) {
            // Single quotes are replaced with SINGLE_DIT_REPLACE_DATA so a word like don't cannot
            // end the quoted JavaScript argument early.
            words = words.replaceAll("'", SINGLE_DIT_REPLACE_DATA);
            if (score < 10) {
                return "<span class=\"cwordstest3\">" + words + "</span>";
            }
            if (score > 70) {
                return "<span class=\"cwordstest1\">" + words + "</span>";
            }
            return "<span class=\"cwordstest2\">" + words + "</span>";
        }

        private static final String SINGLE_DIT_REPLACE_DATA = "#&#";

    };

    private ISpeechAudioMgr.SpeechAudioCallBack audioCallBack = new ISpeechAudioMgr.SpeechAudioCallBack() {
        @Override
        public void onMediaStateResult(int state) {

        }

        @Override
        public void onMediaStateResult(String id, int state) {
            Logger.debug("javascript:onAudioStateChange('" + id + "'," + state + ")");
            callBack.callJSMethod("onAudioStateChange('" + id + "'," + state + ")");
        }
    };

    @JavascriptInterface
    public String getUserUUID() {
        return ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();
    }

    @JavascriptInterface
    public String getUserInfo() {
        // Serializes the whole user info object with fastjson, so the page receives it as one JSON
        // string.
        return JSON.toJSONString(ContextMgr.getService(IAuthMgr.class).getUserInfo());
    }

    @JavascriptInterface
    public String getUserName() {
        return ContextMgr.getService(IAuthMgr.class).getAuthInfo().getUserName();
    }

    @JavascriptInterface
    public boolean isAuthed() {
        return ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed();
    }

    @JavascriptInterface
    public boolean hideHead(final boolean hide) {
        // Methods exposed with JavascriptInterface run on a WebView background thread, so the view
        // change is posted to the main thread and true is returned before it has happened.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callBack.hideHead(hide);
            }
        });
        return true;
    }

    @JavascriptInterface
    public boolean hideTitle(final boolean hide) {
        // Posted to the main thread for the same reason as in hideHead.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callBack.hideTitle(hide);
            }
        });
        return true;
    }

    @JavascriptInterface
    public boolean setRequestedOrientation(final int orientation) {
        // Posted to the main thread for the same reason as in hideHead; the page gets true before
        // the orientation changes.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callBack.setRequestedOrientation(orientation);
            }
        });
        return true;
    }

    @JavascriptInterface
    public boolean saveData(String dataId, String data) {
        // res becomes true only after saveOrUpdate returns; any exception is swallowed and the
        // page receives false.
        boolean res = false;
        try {
            // The stored key is msgId followed directly by dataId, e.g. msgId m1 and dataId q3
            // give m1q3, which keeps data apart per message; the current time string is stored
            // with it.
            SpeechDataInfo info = new SpeechDataInfo(msgId + dataId, data, TimeUtils.getCurrentDateTimeString());
            messageMgr.saveOrUpdate(info);
            res = true;
        } catch (Exception e) {
        }
        return res;
    }

    @JavascriptInterface
    public String getData(String dataId) {
        SpeechDataInfo info = messageMgr.findById(SpeechDataInfo.class, msgId + dataId);
        // Uses the same msgId plus dataId key as saveData and returns an empty string when nothing
        // was stored.
        return info == null ? "" : info.getData();
    }

    @JavascriptInterface
    public int getVersion() {
        return PackageUtils.getVersionCode(Up366Application.getGlobalContext());
    }

    @JavascriptInterface
    public int playAudio(String audioPlayerId, String mediaSource, int mode) {
        // modes 1, 3 and 4 start nothing and only report the duration
        if (mode == 2) {
            // Mode 2 treats mediaSource as a recording id and plays the file startRecordEvent
            // recorded under that id for this message.
            audioMgr.startPlaying(audioPlayerId, MessageFileHelper.getRecordPath(msgId, mediaSource));
        } else if (mode != 1 && mode != 3 && mode != 4) {
            // Any mode outside 1 to 4 plays mediaSource exactly as given.
            audioMgr.startPlaying(audioPlayerId, mediaSource);
        }
        // The duration is returned in every mode, taken from whatever the audio manager holds for
        // this player id.
        return audioMgr.getDuration(audioPlayerId);
    }

    @JavascriptInterface
    public int stopPlayAudio(String audioPlayerId) {
        Logger.debug("SSSSS - js stopPlayAudio : " + audioPlayerId);
        audioMgr.stopPlay(audioPlayerId);
        return 0;
    }

    @JavascriptInterface
    public int startRecord(String recordId, String netFile, String netUrl) {
        Logger.debug("SSSSS - js startRecord recordId:" + recordId + " netFile:" + netFile);
        // netFile is a comma-separated list of file names; an empty value or the literal text
        // undefined aborts before any state changes.
        if (StringUtils.isEmptyOrNull(netFile) || "undefined".equals(netFile)) {
            ToastUtils.showToastMessage("启动录音失败！！缺少必备文件");
            Logger.error("startRecord error :recordId : " + recordId + ", netFile :" + netFile);
            return 0;
        }
        // isRecord and recordId are set before the recorder check, so a later endRecord still
        // clears the flag.
        isRecord = true;
        this.recordId = recordId;
        if (recordMgr == null) {
            ToastUtils.showToastMessage("录音设备启动失败，请检查是否禁止了录音权限！！");
            return 0;
        }

        // For example, netFile x,y is split into two names that startRecordEvent looks up in the
        // download folder for this recordId and netUrl.
        boolean result = startRecordEvent(recordId, netFile.split(","), netUrl);
        if (!result) {
            ToastUtils.showToastMessage("启动录音失败！！缺少必备文件");
        }
        // The page always gets 0; failures are reported only by toast.
        return 0;
    }

    @JavascriptInterface
    public int endRecord(String recordId) {
        Logger.debug("SSSSS - js endRecord");
        // Cleared on every call, even when no recording is running, so the next scoring result is
        // passed to the page.
        isCePingResult = false;

        if (isRecord) {
            isRecord = false;
            if (recordMgr != null) {
                recordMgr.stopRecord(false);
            }
        }
        return 0;
    }

    @JavascriptInterface
    public int downloadNets(String recordId, String netUrl) {
        Logger.debug("SSSSS - js downloadNets");
        // Sets up a download whose unzipped contents land in the same folder startRecordEvent
        // reads from, so this must finish before startRecord.
        DownloadInfo info = new DownloadInfo();
        info.setDownloadUrl(netUrl);
        info.setAddtime(TimeUtils.getCurrentTimeInMillSeconds());
        // Type 4 marks these downloads so onEvent forwards only their progress to the page.
        info.setDowntype(4);
        // The URL doubles as the key, which onEvent sends back as the first downloadNetState
        // argument.
        info.setKey(netUrl);
        info.setFilePath(MessageFileHelper.getLocalNetPath(msgId, recordId, netUrl));
        info.setNeedUnzip(true);
        info.setName(recordId);
        DownloadMgr.addNewDownload(info);
        return 0;
    }

    private boolean startRecordEvent(String recordId, String[] netFile, String netUrl) {
        isRecord = true;
        List<String> netFiles = new ArrayList<>();
        // Stops at the first missing file and returns false before prepareRecording, so the
        // recorder never starts with a partial set.
        for (String s : netFile) {
            String netPath = MessageFileHelper.getLocalNetPath(msgId, recordId, netUrl) + s;
            if (!FileHelper.isFileExists(netPath)) {
                Logger.warn("net wen jian bu cun zai : " + netPath);
                return false;//网络文件不存在直接提示
            }
            netFiles.add(netPath);
        }
        // The scoring files are prepared before recording starts; the voice goes to the record
        // path that playAudio mode 2 reads back.
        recordMgr.prepareRecording(netFiles);
        String voiceRecordPath = MessageFileHelper.getRecordPath(msgId, recordId);
        recordMgr.startRecording(voiceRecordPath);
        return true;

    }

    @JavascriptInterface
    public String getSharedDubbing(String chapterId, String pageId) {
        RecordForShare share = new RecordForShare();
        share.setChapterId(chapterId);
        share.setPageId(pageId);
        // The lookup is asynchronous: code 0 sends the result to onGetSharedDubbing, JSON-encoded
        // so the string arrives as a quoted JavaScript literal; any other code shows info as a
        // toast.
        speechMgr.getSharedDubbing(share, new CommonCallBack<String>() {
            @Override
            public void onResult(int code, String info) {
                if (code == 0) {
                    callBack.callJSMethod("onGetSharedDubbing(" + JSON.toJSONString(info) + ")");
                } else {
                    ToastUtils.showToastMessage(info);
                    Logger.warn("result code:" + code + " info:" + info);
                }
            }
        });
        // The constant return value only acknowledges the call; the data arrives later through the
        // callback.
        return "recordInfo";
    }

    public void onEvent(final DownloadEvent e) {
        DownloadInfo info = e.getDownloadInfo();
        // Only downloads started by downloadNets carry type 4; all others are ignored.
        if (info.getDowntype() == 4) {
            int state = info.getState();
            int progress = info.getDownPercent();
            int unzipProgress = info.getCompressPercent();
            // Reports key, state, download percent and unzip percent together, e.g.
            // downloadNetState('key',state,100,40) while unzipping after a full download.
            callBack.callJSMethod("downloadNetState('" + info.getKey() + "'," + state + "," + progress + "," + unzipProgress + ")");
        }
    }
}
