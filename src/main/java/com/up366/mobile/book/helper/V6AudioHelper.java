/*
 * Connects a web page's audio requests to the CommonAudioHelper instance and reports playback
 * events back to the page by calling JavaScript functions. Each play call first clears the id's
 * callback type. It then registers the shared callback and a per-id error listener, resolves the
 * source path from the numeric type, starts playback and returns the duration. cbTypeMap decides,
 * per audio id, whether events go to onAudioStateChangeV1 as one JSON object or to
 * onAudioStateChange as positional arguments. Only playAudioWithParams stores an entry, so audio
 * started through playAudio always gets the positional form. The remaining methods forward to the
 * helper by id.
 */
package com.up366.mobile.book.helper;

import android.app.Activity;
import android.media.MediaPlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class V6AudioHelper {
    final StudyPageWebView webView;
    CommonAudioHelper audioHelper;
    final V6RecordHelper recordHelper;
    /**
     * Callback format per audio id: 1 selects onAudioStateChangeV1 with a JSON object; any other
     * value, or no entry, selects onAudioStateChange.
     */
    private Map<String,Integer> cbTypeMap =  new HashMap<>();
    public V6AudioHelper(StudyPageWebView webView, V6RecordHelper recordHelper) {
        this.webView = webView;
        this.audioHelper = CommonAudioHelper.getInstance();
        this.recordHelper = recordHelper;
    }

    /**
     * Runs before every start so that the helper instance from getInstance reports to this page's
     * callback. The cast requires the web view's context to be an Activity.
     */
    void setUpCallback(final String id) {
        audioHelper.setCallback((Activity) webView.getContext(), audioCallBack);
        audioHelper.setListener(id, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // With cbType 1 the error becomes state -1, forced, duration 0, with
                // "(what,extra)" as msg; for example what 1 and extra -1004 give "(1,-1004)".
                // Otherwise state 4 is sent as forced. Returning false tells MediaPlayer the error
                // was not handled, so it goes on to call its completion listener.
                if(cbTypeMap.get(id) != null && cbTypeMap.get(id) == 1) {
                    JSONObject temp = new JSONObject();
                    temp.put("id", id);
                    temp.put("state", -1);
                    temp.put("isForce", 1);
                    temp.put("duration", 0);
                    temp.put("msg", "(" + what + "," + extra + ")");
                    webView.callJSMethod("onAudioStateChangeV1(%s)", temp.toJSONString());
                } else {
                    webView.callJSMethod("onAudioStateChange('%s',%d,%d)", id, 4, 1);
                }
                return false;
            }
        });
    }

    private ICommonAudioCallBack audioCallBack = new ICommonAudioCallBack() {

        @Override
        public void onWavUpdate(String id, byte[] wave) {
            // Arrays.toString gives Java array text such as "[1, -2, 3]", which the page reads as
            // a JavaScript array literal.
            webView.callJSMethod("onAudioFFTUpdate('%s',%s)", id, Arrays.toString(wave));
        }

        @Override
        public void onMediaStateResult(String id, int type, int isForce) {
            // In the V1 format any forced stop (isForce 1 or 2) is reported as state 3, and
            // isForce is collapsed to 0 or 1. For example, type 2 with isForce 2 is sent as state
            // 3, isForce 1, together with the helper's current duration. The positional format
            // keeps type but collapses isForce the same way.
            if(cbTypeMap.get(id) != null && cbTypeMap.get(id) == 1) {
                if(isForce == 2)
                    type = 3;
                if(isForce == 1)
                    type = 3;
                JSONObject temp = new JSONObject();
                temp.put("id", id);
                temp.put("state", type);
                temp.put("isForce", isForce < 1 ? 0 : 1);
                temp.put("duration", audioHelper.getDuration(id));
                temp.put("msg", "");
                webView.callJSMethod("onAudioStateChangeV1(%s)", temp.toJSONString());
            } else {
                webView.callJSMethod("onAudioStateChange('%s',%d, %d)", id, type, isForce < 1 ? 0 : 1);
            }
        }
    };


    /**
     * Source by type: 1 is relative to the page's current directory, 2 is resolved by
     * recordHelper, 4 must exist on disk or only a toast is shown, and 3 or any other value is
     * used as given. Removing the cbTypeMap entry makes later events for this id use the
     * positional format.
     */
    public int playAudio(String id, String src, int type, int seek) {
        cbTypeMap.remove(id);
        setUpCallback(id);
        if (type == 1) {
            String path = FileUtilsUp.join(webView.getCurrentDir(), src);
            audioHelper.startPlaying(id, path, seek);
        } else if (type == 2) {
            audioHelper.startPlaying(id, recordHelper.getRecordPath(src), seek);
        } else if (type == 3) {
            audioHelper.startPlaying(id, src, seek);
        } else if (type == 4) {
            if (FileUtilsUp.isFileExists(src) == false) {
                ToastUtils.show("音频文件不存在，不能播放。。。");
            } else {
                audioHelper.startPlaying(id, src, seek);
            }
        } else {
            audioHelper.startPlaying(id, src, seek);
        }
        return audioHelper.getDuration(id);
    }

    public int getCurrentTime(String id) {
        return audioHelper.getCurrentTime(id);
    }

    public void resumePlaying(String id) {
        audioHelper.resumePlaying(id);
    }

    /**
     * Resumes before seeking so that a paused audio continues playing from the new position.
     */
    public void seekPlay(String id, int seek) {
        audioHelper.resumePlaying(id);
        audioHelper.seekPlay(id, seek);
    }

    public void pausePlay(String id) {
        audioHelper.pausePlay(id);
    }

    public void stopPlay(String id) {
        audioHelper.stopPlay(id);
    }

    /**
     * Missing numeric keys read as 0 through getIntValue, so the defaults are type 0 (src used as
     * given), no seek, no FFT and sampling rate 0. fftStyle 1 enables wave data, 2 enables
     * spectrum data, and any other value enables neither. autoDestroy is set only when its value
     * is exactly 1.
     */
    public int playAudioWithParams(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String id = jsonObject.getString("id");
        cbTypeMap.remove(id);
        String src = jsonObject.getString("src");
        int type = jsonObject.getIntValue("type");
        int seek = jsonObject.getIntValue("seek");
        int fftStyle = jsonObject.getIntValue("fftStyle");
        int samplingRate = jsonObject.getIntValue("samplingRate");
        boolean autoDestroy = false;
        boolean fftWave = false;
        boolean fftSpectrum = false;
        int cbType = 0;
        if(jsonObject.containsKey("cbType")) {
            cbType = jsonObject.getIntValue("cbType");
        }
        // Stored before setUpCallback and the start, so that events raised while playback begins
        // already use this id's chosen format.
        cbTypeMap.put(id, cbType);
        if (jsonObject.getIntValue("autoDestroy") == 1) {
            autoDestroy = true;
        }
        if (fftStyle == 1) {
            fftWave = true;
        }
        if (fftStyle == 2) {
            fftWave = false;
            fftSpectrum = true;
        }
        setUpCallback(id);
        // Same path rules by type as playAudio, now also passing the FFT, sampling-rate and
        // autoDestroy options.
        if (type == 1) {
            String path = FileUtilsUp.join(webView.getCurrentDir(), src);
            audioHelper.startPlaying(id, path, seek, fftWave, fftSpectrum, samplingRate, autoDestroy);
        } else if (type == 2) {
            audioHelper.startPlaying(id, recordHelper.getRecordPath(src), seek, fftWave, fftSpectrum, samplingRate, autoDestroy);
        } else if (type == 3) {
            audioHelper.startPlaying(id, src, seek, fftWave, fftSpectrum, samplingRate, autoDestroy);
        } else if (type == 4) {
            if (FileUtilsUp.isFileExists(src) == false) {
                ToastUtils.show("音频文件不存在，不能播放。。。");
            } else {
                audioHelper.startPlaying(id, src, seek, fftWave, fftSpectrum, samplingRate, autoDestroy);
            }
        } else {
            audioHelper.startPlaying(id, src, seek, fftWave, fftSpectrum, samplingRate, autoDestroy);
        }
        return audioHelper.getDuration(id);
    }

    public void setVolume(String id, int volume) {
        audioHelper.setVolume(id, volume);
    }
}
