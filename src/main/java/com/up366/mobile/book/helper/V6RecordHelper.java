/*
 * Bridges recording requests from a study page's web view to a SpeechRecordHelper and reports
 * recorder progress back to the page's JavaScript. startRecord and startRecordWithParams both feed
 * startRecordImpl. That method resolves a .wav save path under the page's chapter data directory
 * and installs a state callback whose payload format depends on cbType. It can also wire spectrum
 * or waveform listeners. The start is posted first to the main thread, where the page directory is
 * read from the web view URL, and then to a background task. endRecord, getAsecResult and
 * deleteByRecordId act on sessions by the same record id.
 */
package com.up366.mobile.book.helper;

import android.support.annotation.MainThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.asecengine.englishengine.AsecEngineHelper;
import com.up366.asecengine.model.KeyValue;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.recorder.AsecSessionModel;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class V6RecordHelper {
    private final StudyPageWebView webView;
    private final V6ChapterDataHelper dataHelper;
    private final CatalogPage page;
    private SpeechRecordHelper speechRecordHelper;
    private int cbType = 0;

    public V6RecordHelper(StudyPageWebView webView, V6ChapterDataHelper dataHelper, CatalogPage page, SpeechRecordHelper speechRecordHelper) {
        this.webView = webView;
        this.dataHelper = dataHelper;
        this.page = page;
        this.speechRecordHelper = speechRecordHelper;
    }

    /**
     * Default start: score factor 1.0, no spectrum or waveform updates, synchronous scoring,
     * callback style 0 and no extra engine parameters.
     */
    public void startRecord(String recordId, String netFile, int recordType) {
        startRecordImpl(recordId, netFile, recordType, 1.0f, false, false, 0, true, 0, new ArrayList<KeyValue>());
    }

    /**
     * Parses the page's JSON request; optional keys that are missing fall back to the same
     * defaults startRecord uses.
     */
    public void startRecordWithParams(String json) {
        JSONObject jsonParam = JSON.parseObject(json);
        String recordId = jsonParam.getString("recordName");
        String netFile = jsonParam.getString("netFiles");
        int recordType = jsonParam.getIntValue("partType");
        int cbType = jsonParam.containsKey("cbType") ? jsonParam.getIntValue("cbType") : 0;
        float diff = jsonParam.containsKey("diff") ? jsonParam.getFloatValue("diff") : 1.0f;
        boolean openFFT = false, openWave = false;
        // fftStyle 1 turns on spectrum updates and 2 turns on waveform updates; any other value
        // leaves both off.
        if (jsonParam.containsKey("fftStyle")) {
            int fftStyle = jsonParam.getIntValue("fftStyle");
            openFFT = fftStyle == 1;
            openWave = fftStyle == 2;
        }
        // "samplingRate" becomes the number of waveform bytes sent per update; getIntValue yields
        // 0 when the key is absent.
        int barNum = jsonParam.getIntValue("samplingRate");
        // A missing key or 0 means synchronous scoring; any nonzero value makes isSync false.
        int isAsyncAsec = jsonParam.containsKey("isAsyncAsec") ? jsonParam.getIntValue("isAsyncAsec") : 0;
        List<KeyValue> extParams = new ArrayList<>();
        // Each comma-separated entry becomes its own "fake_net" KeyValue, so "2,5" yields two
        // entries with the values "2" and "5".
        if (jsonParam.containsKey("fakeNetIndexes")) {
            String fakeNetIndexes = jsonParam.getString("fakeNetIndexes");
            String[] indexs = fakeNetIndexes.split(",");
            for (String index : indexs) {
                if (!StringUtils.isEmptyOrNull(fakeNetIndexes))
                    extParams.add(new KeyValue("fake_net", index));
            }
        }
        startRecordImpl(recordId, netFile, recordType, diff, openFFT, openWave, barNum, isAsyncAsec == 0, cbType, extParams);
    }

    private void startRecordImpl(final String recordId, final String netFile, int recordType, float diff,
                                 boolean openFFT, boolean openWave, final int barNum, boolean isSync,
                                 int cbType, List<KeyValue> extParams) {
        Logger.info("TAG - 2018/7/11 - V6RecordHelper - startRecordImpl -" +
                " recordId = [" + recordId + "], netFile = [" + netFile + "], recordType = [" + recordType +
                "], diff = [" + diff + "], isFFT = [" + openFFT + "], isWave = [" + openWave + "]," +
                " barNum = [" + barNum + "], isSync = [" + isSync + "], cbType = [" + cbType + "]");
        // The save path is resolved on the calling thread and captured by the background start
        // below.
        final String savePath = getRecordPath(recordId);
        speechRecordHelper.setPartAScoreFactor(diff);
        this.cbType = cbType;
        // The callback is installed on every start. With cbType 0 the holder fields go
        // positionally to onRecorderStateChange, with an empty object as the last argument. A
        // failed start (state -1) that carries a message also shows a toast.
        speechRecordHelper.setCallBack(holder -> {
            if (cbType == 0) {
                if (holder.state == -1
                        && !StringUtils.isEmptyOrNull(holder.session.getMessage())) {
                    ToastUtils.show("启动录音失败：" + holder.session.getMessage());
                }
                webView.callJSMethod("onRecorderStateChange('%s',%d,'%s',%f,%f,'%s',%d,{})", holder.recordName,
                        holder.state, holder.result, holder.score, holder.score100, holder.recordUrl, holder.duration);
            } else if (cbType == 1) {
                // With cbType 1 the page gets the state as a JSON object plus the session's JSON
                // result parsed into an object; a result that parses to null is replaced by an
                // empty object.
                JSONObject state = new JSONObject();
                state.put("recordName", holder.recordName);
                state.put("state", holder.state);
                state.put("duration", holder.duration);
                state.put("recordUrl", holder.recordUrl);
                JSONObject result = JSON.parseObject(holder.session.getJsonResult());
                if (result == null) result = new JSONObject();
                webView.callJSMethod("onRecStateChangeV1(%s,%s)", state.toJSONString(), result.toJSONString());
                // On state 5 with a session message, a second call follows the state-5 one,
                // carrying the same payload with state rewritten to -1 and the message under
                // "msg".
                if (holder.state == 5) {
                    if (!StringUtils.isEmptyOrNull(holder.session.getMessage())) {
                        state.put("state", -1);
                        state.put("msg", holder.session.getMessage());
                        webView.callJSMethod("onRecStateChangeV1(%s,%s)", state.toJSONString(), result.toJSONString());
                    }
                }
            } else {
                // Any other cbType only shows a toast, and the page receives no state callback.
                ToastUtils.show("cbType 类型错误：" + cbType);
            }
        });
        AsecEngineHelper.IFFTUpdateListener fftListener = null;
        AsecEngineHelper.IWaveUpdateListener waveListener = null;
        if (openFFT) {
            // Spectrum data is forwarded unchanged, and Arrays.toString renders it as a JS array
            // literal such as [1, 2, 3].
            fftListener = data -> webView.callJSMethod("onRecordFFTUpdate('%s', %s)", recordId, Arrays.toString(data));
        }
        if (openWave) {
            waveListener = data -> {
                // A barNum outside 0..2048 falls back to 1024, so barNum 4096 sends the first 1024
                // bytes of each waveform buffer. Only the leading pNum bytes are forwarded.
                int pNum = barNum;
                if (pNum < 0 || pNum > 2048) pNum = 1024;
                byte[] fftData = new byte[pNum];
                System.arraycopy(data, 0, fftData, 0, pNum);
                webView.callJSMethod("onRecordFFTUpdate('%s', %s)", recordId, Arrays.toString(fftData));
            };
        }
        // Effectively final copies, so the lambdas below can capture them.
        final AsecEngineHelper.IFFTUpdateListener fLister = fftListener;
        final AsecEngineHelper.IWaveUpdateListener wListen = waveListener;
        // getCurrentPath reads WebView.getUrl, which must run on the main thread; the recorder
        // start is then handed to a background task so it runs off that thread.
        TaskUtils.postMainTask(() -> {
            // 获取path路径必须在主线程中
            String currentPath = getCurrentPath();
            TaskUtils.postGlobleTask(() -> speechRecordHelper.startRecord(recordId, netFile, recordType, savePath, currentPath, fLister, wListen, isSync, cbType, extParams, barNum));
        });
    }

    /**
     * Builds <chapter data dir>/<page id>/<recordId>.wav. If the canonical result falls outside
     * the page directory, as with recordId "../x", only the last name component is kept, giving
     * <page id>/x.wav.
     */
    public String getRecordPath(String recordId) {
        String rootDir = dataHelper.getChapterRootDataDir(page);
        String path = FileUtilsUp.join(rootDir, page.obj.getId(), recordId + ".wav");
        String baseDir = FileUtilsUp.join(rootDir, page.obj.getId());
        if (!isInsideDir(baseDir, path)) {
            path = FileUtilsUp.join(rootDir, page.obj.getId(), new File(recordId).getName() + ".wav");
        }
        return path;
    }

    /**
     * Compares canonical paths, which resolves ".." segments. Appending a separator to base keeps
     * a sibling such as "/data/123abc" from counting as inside "/data/123". An IOException counts
     * as outside, so the caller falls back to the bare file name.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            Logger.error("V6RecordHelper - isInsideDir - ", e);
            return false;
        }
    }

    public void endRecord(String recordId) {
        speechRecordHelper.endRecord(recordId);
    }

    @MainThread
    private String getCurrentPath() {
        String sPath = webView.getUrl().replace("file://", "");
        int pos = sPath.lastIndexOf("/");
        sPath = sPath.substring(0, pos + 1);
        return sPath;
    }

    /**
     * Returns the session result only when its state is 2; an unknown id or any other state yields
     * "{}".
     */
    public String getAsecResult(String recordId) {
        AsecSessionModel session = speechRecordHelper.findByRecordId(recordId);
        if (session != null && session.getState() == 2) {
            return session.getResult();
        }
        return "{}";
    }

    public void deleteByRecordId(String recordId) {
        speechRecordHelper.deleteByRecordId(recordId);
    }

}
