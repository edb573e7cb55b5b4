/*
 * Connects audio playback requests from the exercise web page to a shared CommonAudioHelper and
 * reports playback events back to page scripts. playAudioWithParams parses a JSON request,
 * installs the shared callback and a per-id error listener, resolves the source by type and starts
 * playback. The other public methods pass pause, resume, stop, seek and position queries straight
 * through by id. State changes and waveform data come back through audioCallBack, which emits the
 * audiostatechange and audiofftupdate script events only when the page has registered them,
 * converting native states into the page's numbering.
 */
package com.up366.mobile.exercise.js;

import android.app.Activity;
import android.media.MediaPlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.mobile.book.helper.CommonAudioHelper;
import com.up366.mobile.book.helper.ICommonAudioCallBack;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.utils.ToastUtils;

public class AudioHelper {

    /**
     * Substituted for the native state when onMediaStateResult gets errno 1 or 2, before
     * convertAudioState runs.
     */
    private final static int AUDIO_STATE_LOADING = 3;

    private CommonAudioHelper audioMgr = null;

    private final PathHelper pathHelper;
    private final RegisterHelper registerHelper;
    private final StudyPageWebView webView;

    public AudioHelper(StudyPageWebView webView, PathHelper pathHelper, RegisterHelper registerHelper) {
        this.webView = webView;
        this.pathHelper = pathHelper;
        this.registerHelper = registerHelper;
        // Obtained by the key "exercise" rather than built here; the callback and error listeners
        // set in playAudioWithParams are installed on this object.
        audioMgr = CommonAudioHelper.getInstance("exercise");
    }

    /**
     * Builds the payload for audiostatechange. When ended is 1 the reported state is forced to 4
     * whatever state was passed, e.g. state 1 with ended 1 gives "state":4. errorInfo is always
     * present, with code 0 and an empty message for normal transitions.
     */
    private JSONObject buildJsonStatus(String id, int state, int duration, int errorCode, String errorMsg, int ended) {
        JSONObject status = new JSONObject();
        status.put("id", id);
        status.put("state", ended == 1 ? 4 : state);
        status.put("duration", duration);
        JSONObject errorInfo = new JSONObject();
        errorInfo.put("code", errorCode);
        errorInfo.put("msg", errorMsg);
        status.put("errorInfo", errorInfo);
        return status;
    }

    /**
     * Installed through setCallback on every playAudioWithParams call; both handlers do nothing
     * unless the page registered the matching event name.
     */
    private ICommonAudioCallBack audioCallBack = new ICommonAudioCallBack() {
        @Override
        public void onWavUpdate(String id, byte[] datas) {
            if (registerHelper.hasRegister("audiofftupdate")) {
                // Each signed byte is widened to an int so the payload holds plain numbers from
                // -128 to 127.
                int[] fftData = new int[datas.length];
                for (int i = 0; i < datas.length; i++) {
                    fftData[i] = datas[i];
                }
                JSONObject status = new JSONObject();
                status.put("id", id);
                status.put("datas", fftData);
                registerHelper.callJsEvent("audiofftupdate", "(%s)", status.toJSONString());
            }
        }

        @Override
        public void onMediaStateResult(String id, int state, int errno) {
            if (registerHelper.hasRegister("audiostatechange")) {
                // Any positive errno also sets ended below, so for errno 1 or 2 the page finally
                // receives state 4; the loading substitution only changes what convertAudioState
                // is given.
                if (errno == 2) {
                    state = AUDIO_STATE_LOADING;
                } else if (errno == 1) {
                    state = AUDIO_STATE_LOADING;
                }
                int status = convertAudioState(state);
                int duration = audioMgr.getDuration(id);
                int ended = 0;
                if (errno > 0) {
                    ended = 1;
                }
                JSONObject jsonStatus = buildJsonStatus(id, status, duration, 0, "", ended);
                Logger.info("AudioHelperV2 audioCallBack  onMediaStateResult  status = " + jsonStatus.toJSONString());
                registerHelper.callJsEvent("audiostatechange", "(%s)", jsonStatus.toJSONString());
            }
        }
    };

    public int playAudioWithParams(String jsonParams) {
        JSONObject params = JSON.parseObject(jsonParams);
        final String id = params.getString("id");
        String src = params.getString("src");
        int type = params.getIntValue("type");
        int seek = params.getIntValue("seek");
        int fftStyle = params.getIntValue("fftStyle");
        int samplingRate = params.getIntValue("samplingRate");
        boolean autoDestroy = params.getBooleanValue("autoDestroy");
        boolean isFFT = fftStyle == 1;
        boolean isWave = false;
        if (fftStyle == 2) {
            isFFT = false;
            isWave = true;
        }
        audioMgr.setCallback((Activity) webView.getContext(), audioCallBack);
        // Reports playback errors for this id with state convertAudioState(-1), duration 0, code
        // what and a message built as "(what:extra)", e.g. what 1 and extra -1004 give
        // "(1:-1004)". Returning false tells MediaPlayer the error was not handled, so its
        // completion listener is also called.
        audioMgr.setListener(id, (MediaPlayer.OnErrorListener) (mp, what, extra) -> {
            JSONObject status = buildJsonStatus(id, convertAudioState(-1), 0, what, "(" + what + ":" + extra + ")", 0);
            Logger.info("AudioHelperV2 playAudioWithParams  audioMgr.setListener  status = " + status.toJSONString());
            registerHelper.callJsEvent("audiostatechange", "(%s)", status.toJSONString());
            return false;
        });
        // type 1 resolves src against the current page path, 2 through the voice record path, 3
        // uses src as given for online playback, and 4 uses src as an absolute path after checking
        // the file exists. Any other type only shows a toast.
        if (type == 1) {
            String path = FileUtilsUp.join(pathHelper.getCurrentPath(), src);
            audioMgr.startPlaying(id, path, seek, isFFT, isWave, samplingRate, autoDestroy);
        } else if (type == 2) { //  本地文件
            audioMgr.startPlaying(id, pathHelper.getVoiceRecordPath(src), seek, isFFT, isWave, samplingRate, autoDestroy);
        } else if (type == 3) { //  在线播放
            audioMgr.startPlaying(id, src, seek, isFFT, isWave, samplingRate, autoDestroy);
        } else if (type == 4) { //  绝对路径
            if (FileUtilsUp.isFileExists(src) == false) {
                ToastUtils.show("音频文件不存在，不能播放。。。");
            } else {
                audioMgr.startPlaying(id, src, seek, isFFT, isWave, samplingRate, autoDestroy);
            }
        } else {
            ToastUtils.show("无法播放未知的音频类型：" + type);
        }
        // Returned even when nothing was started, such as an unknown type or a missing file; the
        // value is whatever the manager reports for the id.
        return audioMgr.getDuration(id);
    }

    public void pausePlayAudio(final String id) {
        audioMgr.pausePlay(id);
    }

    public void resumePlayAudio(final String id) {
        audioMgr.resumePlaying(id);
    }

    public void stopPlayAudio(final String id) {
        audioMgr.stopPlay(id);
    }

    public int getAudioCurrentTime(final String id) {
        return audioMgr.getCurrentTime(id);
    }

    public void seekPlayAudio(final String id, int seek) {
        audioMgr.seekPlay(id, seek);
    }

    /**
     * Maps native states to page values: start 1, pause 2, over 3, loading 0, anything else -1.
     * buildJsonStatus may still replace the result with 4.
     */
    private int convertAudioState(int state) {
        switch (state) {
            case ICommonAudioCallBack.AUDIO_STATE_START:
                state = 1;
                break;
            case ICommonAudioCallBack.AUDIO_STATE_PAUSE:
                state = 2;
                break;
            case ICommonAudioCallBack.AUDIO_STATE_OVER:
                state = 3;
                break;
            case ICommonAudioCallBack.AUDIO_STATE_LOADING:
                state = 0;
                break;
            default:
                state = -1;
                break;
        }
        return state;
    }
}
