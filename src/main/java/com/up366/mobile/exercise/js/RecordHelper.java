/*
 * Starts and stops speech recordings on behalf of the web page. Two entry points read a JSON
 * command, fill in defaults for the recording options, and call startRecordImpl. startRecordImpl
 * configures the one shared SpeechRecordHelper: its callback turns raw recorder states into the
 * page's state codes and sends a recordstatechange event. Optional spectrum or waveform listeners
 * send recordfftupdate events. The recording itself starts on a global task. endRecord and
 * forceStopAll pass straight through to the same recorder.
 */
package com.up366.mobile.exercise.js;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.asecengine.englishengine.AsecEngineHelper;
import com.up366.asecengine.model.KeyValue;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.webview.StudyPageWebView;

import java.util.ArrayList;
import java.util.List;

public class RecordHelper {
    final static int JS_STATE_FORCE_OVER = 4;       // 已出分(录音结束)
    final static int JS_STATE_RECORD_OVER = 3;      // 录音结束(未出分)
    final static int JS_STATE_RECORD_FAILED = -1;   // 录音异常
    final static int JS_STATE_SCORE_FAILED = -2;     // 出分异常
    final static int JS_STATE_SCORING = 2;          // 开始出分
    final static int JS_STATE_RECORD_SUCCESS = 1;   // 录音成功
    final static int JS_STATE_RECORDING = 0;        // 录音进行中开始

    private final StudyPageWebView webView;
    private final PathHelper pathHelper;
    private final RegisterHelper registerHelper;
    /**
     * A single recorder is created from the web view's context and shared by every recording. Each
     * start replaces its callback and score factor, so the events follow the most recent start.
     */
    private SpeechRecordHelper speechRecordHelper;

    public RecordHelper(StudyPageWebView webView, PathHelper pathHelper, RegisterHelper registerHelper) {
        this.webView = webView;
        this.pathHelper = pathHelper;
        this.registerHelper = registerHelper;
        this.speechRecordHelper = new SpeechRecordHelper(webView.getContext());
    }

    /**
     * The first entry point reads the name from "recordName" and passes "partType" to the recorder
     * unchanged.
     */
    public void startRecordWithParams(final String data) {
        JSONObject json = JSON.parseObject(data);
        final String recordName = json.getString("recordName");
        final String netFile = json.getString("netFiles");
        final int recordType = json.getIntValue("partType");
        // The score factor defaults to 1.0 when "diff" is absent.
        float diffType = 1.0F;
        if (json.containsKey("diff")) {
            // 主要用于提供调整分值
            diffType = json.getFloatValue("diff");
        }
        boolean isFFT = false;
        boolean isWave = false;
        // An fftStyle of 1 enables only the spectrum listener and 2 only the waveform listener;
        // any other value, or no key at all, enables neither.
        if (json.containsKey("fftStyle")) {
            int fftStyle = json.getIntValue("fftStyle");
            isFFT = fftStyle == 1;
            isWave = fftStyle == 2;
        }
        final float diff = diffType;
        final boolean isFFTF = isFFT;
        final boolean isWaveF = isWave;
        // samplingRate is passed on as the bar count and is 0 when absent.
        final int barNum = json.getIntValue("samplingRate");
        int tmp = 0;
        if (json.containsKey("isAsyncAsec")) {
            tmp = json.getIntValue("isAsyncAsec");
        }
        // Recording is synchronous unless isAsyncAsec is present and non-zero.
        final boolean isSync = tmp == 0;
        int cbData = 0;
        if (json.containsKey("cbType")) {
            cbData = json.getIntValue("cbType");
        }
        // fake_netdata
        final List<KeyValue> netData;
        {
            List<KeyValue> list = new ArrayList<>();
            if (json.containsKey("fakeNetIndexes")) {
                String tmpStr = json.getString("fakeNetIndexes");
                for (String str : tmpStr.split(",")) {
                    if (StringUtils.isEmptyOrNull(tmpStr)) {
                        continue;
                    }
                    list.add(new KeyValue("fake_net", str));
                }
            }
            netData = list;
        }
        startRecordImpl(recordName, netFile, recordType, diff,
                isFFTF, isWaveF, barNum, isSync, cbData, netData);
    }

    /**
     * The second entry point reads the name from "recordId" and shifts part types 0, 1 and 2 to 4,
     * 5 and 6 before the shared start. Other values pass through unchanged. Everything else is
     * parsed as in the first version.
     */
    public void startRecordWithParamsV2(final String data) {
        JSONObject json = JSON.parseObject(data);
        final String recordName = json.getString("recordId");
        final String netFile = json.getString("netFiles");
        int recordType = json.getIntValue("partType");
        switch (recordType) {
            case 0:
                recordType = 4;
                break;
            case 1:
                recordType = 5;
                break;
            case 2:
                recordType = 6;
                break;
        }
        float diffType = 1.0F;
        if (json.containsKey("diff")) {
            // 主要用于提供调整分值
            diffType = json.getFloatValue("diff");
        }
        boolean isFFT = false;
        boolean isWave = false;
        if (json.containsKey("fftStyle")) {
            int fftStyle = json.getIntValue("fftStyle");
            isFFT = fftStyle == 1;
            isWave = fftStyle == 2;
        }
        final float diff = diffType;
        final boolean isFFTF = isFFT;
        final boolean isWaveF = isWave;
        final int barNum = json.getIntValue("samplingRate");
        int tmp = 0;
        if (json.containsKey("isAsyncAsec")) {
            tmp = json.getIntValue("isAsyncAsec");
        }
        final boolean isSync = tmp == 0;
        int cbData = 0;
        if (json.containsKey("cbType")) {
            cbData = json.getIntValue("cbType");
        }
        // fake_netdata
        final List<KeyValue> netData;
        {
            List<KeyValue> list = new ArrayList<>();
            if (json.containsKey("fakeNetIndexes")) {
                String tmpStr = json.getString("fakeNetIndexes");
                for (String str : tmpStr.split(",")) {
                    if (StringUtils.isEmptyOrNull(tmpStr)) {
                        continue;
                    }
                    list.add(new KeyValue("fake_net", str));
                }
            }
            netData = list;
        }
        startRecordImpl(recordName, netFile, recordType, diff,
                isFFTF, isWaveF, barNum, isSync, cbData, netData);

    }

    private void startRecordImpl(String recordName, String netFile, int recordType, float diff, boolean isFFT, boolean isWave, int barNum, boolean isSync, int cbData, final List<KeyValue> netData) {
        Logger.debug("SSSSS - startRecordImpl recordId:" + recordName + " netFile:" + netFile + " recordType : " + recordType + " diff : " + diff + " isFFT : " + isFFT + " barNum : " + barNum);
        // The path check runs first. An invalid name throws before the callback or the score
        // factor on the shared recorder is changed.
        String recordUrl = pathHelper.getVoiceRecordPath(recordName);
        String currentDir = pathHelper.getCurrentPath();
        speechRecordHelper.setPartAScoreFactor(diff);
        speechRecordHelper.setCallBack(holder -> {
            int code = 0;
            // Raw recorder states map to page states as follows: 0→0, 2→1, 3→2, 4→3, 5→4, and -1
            // to one of the two failures. Any other raw state, 1 included, returns without sending
            // an event.
            switch (holder.rawState) {
                case 0: {
                    code = JS_STATE_RECORDING;
                    break;
                }
                case 2: {
                    code = JS_STATE_RECORD_SUCCESS;
                    break;
                }
                case 3: {
                    code = JS_STATE_SCORING;
                    break;
                }
                case 4: {
                    code = JS_STATE_RECORD_OVER;
                    break;
                }
                case 5: {
                    code = JS_STATE_FORCE_OVER;
                    break;
                }
                // A raw failure is split by the session code. The codes -1, 0, -2 and -6 count as
                // recording failures (-1), and every other code as a scoring failure (-2).
                case -1: {
                    int sessionCode = holder.session.getCode();
                    switch (sessionCode) {
                        case -1:
                        case 0:
                        case -2:
                        case -6:
                            code = JS_STATE_RECORD_FAILED;
                            break;
                        default:
                            code = JS_STATE_SCORE_FAILED;
                    }
                    break;
                }
                default:
                    return;
            }
            JSONObject recordInfo = new JSONObject();
            recordInfo.put("recordId", holder.recordName);
            recordInfo.put("state", code);
            recordInfo.put("duration", holder.duration);
            recordInfo.put("recordUrl", holder.recordUrl);
            // A missing or unparsable session result becomes an empty object, so "result" is
            // always an object on the page side.
            JSONObject result = JSON.parseObject(holder.session.getJsonResult());
            if (result == null) {
                result = new JSONObject();
            }
            // The literals -1 and -2 are the values of JS_STATE_RECORD_FAILED and
            // JS_STATE_SCORE_FAILED. Only those two states carry the session's code and message as
            // errorInfo.
            if (code == -1 || code == -2) {
                JSONObject errorInfo = new JSONObject();
                errorInfo.put("code", holder.session.getCode());
                errorInfo.put("msg", holder.session.getMessage());
                recordInfo.put("errorInfo", errorInfo);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("recordInfo", recordInfo);
            jsonObject.put("result", result);
            Logger.info("RecodHelperV2 startRecordImpl recordstatechange result="+jsonObject.toJSONString());
            // If the page has not registered this event, the call only logs and the state change
            // is dropped.
            registerHelper.callJsEvent(RegisterHelper.EVENT_RECORD_STATE_CHANGE, "(%s)", jsonObject.toJSONString());
        });
        // Each update is checked for a registered handler before any work is done. The cast
        // truncates values, so 3.9 becomes 3.
        final AsecEngineHelper.IFFTUpdateListener ffTListener = isFFT ? fft -> {
            if (registerHelper.hasRegister(RegisterHelper.EVENT_RECORD_FFT_UPDATE)) {
                int[] array = new int[fft.length];
                for (int i = 0; i < fft.length; i++) {
                    array[i] = (int) fft[i];
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("recordId", recordName);
                jsonObject.put("datas", array);
                registerHelper.callJsEvent(RegisterHelper.EVENT_RECORD_FFT_UPDATE, "(%s)", jsonObject.toJSONString());
            }
        } : null;
        // Waveform updates are converted before the registration check and are sent under the same
        // recordfftupdate event as spectrum data.
        final AsecEngineHelper.IWaveUpdateListener waveListener = isWave ? fft -> {
            int[] array = new int[fft.length];
            for (int i = 0; i < fft.length; i++) {
                array[i] = (int) fft[i];
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("recordId", recordName);
            jsonObject.put("datas", array);
            if (registerHelper.hasRegister(RegisterHelper.EVENT_RECORD_FFT_UPDATE)) {
                registerHelper.callJsEvent(RegisterHelper.EVENT_RECORD_FFT_UPDATE, "(%s)", jsonObject.toJSONString());
            }
        } : null;
        // The path and directory were resolved on the calling thread; only the start itself runs
        // as a global task.
        TaskUtils.postGlobleTask(() -> speechRecordHelper.startRecord(recordName, netFile, recordType, recordUrl, currentDir, ffTListener, waveListener, isSync, cbData, netData, barNum));
    }

    public void endRecord(String recordName) {
        speechRecordHelper.endRecord(recordName);
    }

    public void forceStopAll() {
        speechRecordHelper.forceStopAll();
    }
}
