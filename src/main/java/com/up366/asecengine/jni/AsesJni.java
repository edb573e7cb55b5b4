/*
 * Binds Java methods to three native libraries that are loaded once, when the class initialises.
 * Most members are native entry points grouped by prefix: engine start, stop and parameters,
 * per-utterance session calls keyed by an utterance id string, text-splitting and network calls,
 * and an audio-quality group. Only a few methods run in Java. One decodes native GBK bytes into a
 * String. One turns a non-zero engine error code into a logged message. One drives the
 * audio-quality calls in their required order.
 */
package com.up366.asecengine.jni;

import android.util.Log;

import com.up366.common.log.Logger;

import java.io.UnsupportedEncodingException;

public class AsesJni {
    private static final String TAG = "AsesJni";

    static {
        // Libraries load in the listed order, and the first failure skips the rest. The failure is
        // only logged, so the class still initialises, and any later native call on an unbound
        // method throws UnsatisfiedLinkError instead.
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("lsx-ases-export-2.7.3");
            System.loadLibrary("ases_engine");
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage(), t);
        }
    }

    public native String LsxAsesVersion();

    public native String LsxAsesStart(String config);

    public native int LsxAsesStop(String utteranceId);

    public native int LsxAsesSetParam(String utteranceId, String key, String value);

    public native String LsxAsesGetParam(String utteranceId, String key);

    /**
     * 用于获取错误信息
     */
    public native int getEngineErrorCode();

    public native String LsxAsesGetErrorInfo(int code);

    public native int[] LsxAsesSessionSpeechIn(String utteranceId,
                                               byte[] audioStreamBuffer, int audioStreamBufferLength, String audioFormat);

    public native int LsxAsesSessionSetParam(String utteranceId, String key, String value);

    public native String LsxAsesSessionGetResult(String utteranceId, String key);

    public native int LsxAsesSessionDataIn(String utteranceId, String dataBuffer,
                                           int dataLength, String dataState);

    public native int LsxAsesSessionEnd(String utteranceId);

    public native String LsxAsesSessionBegin(String utteranceId, String paramKey);

    /**
     * 加载一个语音检测网络
     */
    public native String LsxAsesVoasLoadNet(final byte[] netBuffer, final int netSize, final String sValueString);

    /**
     * 卸载一个语音检测网络
     */
    public native int LsxAsesVoasUnLoadNet(final String hVoas);

    /**
     * 获取字符串文本的分词结果节点数
     */
    public native int LsxAsesVoasGetTextSplitCount(final String sText);

    /**
     * 获取字符串文本的分词结果
     *
     * @param sText 待获取分词结果的的文本
     * @param optMode 分词模式选择
     */
    public native int[] LsxAsesVoasGetTextSplit(final String sText, final int optMode);


    /**
     * 检测一个词语是否是关键词
     */
    public native int LsxAsesVoasIsKeyWord(final String sText, final int iAutoTry);

    /**
     * 获取字符串文本的分词结果，专用方法
     */
    private native byte[] LsxAsesVoasGetTextNative(final String sText);

    public native boolean fft(final int inWidth, final int inHeight, final byte[] in, final int outWidth, final byte[] out,
                              final int outHeight);

    public native void delNoice(byte[] buf, int nOffset, int nLen);

    /**
     * 以 GBK 解码原生方法返回的字节数组
     *
     * @param sText 字符串文本
     * @return 解码后的文本，不支持 GBK 时返回 "nop!"
     */
    public String LsxAsesVoasGetText(final String sText) {
        try {
            // The native bytes are decoded as GBK, and "nop!" is returned only when the runtime
            // lacks that charset. A null array from the native side is not caught here and
            // surfaces as NullPointerException.
            return new String(LsxAsesVoasGetTextNative(sText), "GBK");
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "nop!";
    }

    public void checkEngineState() {
        // A code of 0 means no error. Any other code is turned into text and logged inside an
        // IllegalStateException that is built but never thrown, so callers carry on regardless.
        final int code = getEngineErrorCode();
        if (code != 0) {
            final String errorInfo = LsxAsesGetErrorInfo(code);
            final IllegalStateException exception = new IllegalStateException(
                    "TAG - 2019/4/16 - AsesJni - checkEngineState" + " - code : " + code + " info : " + errorInfo);
            Logger.error(exception);
        }
    }

    /**
     * Audio-quality calls must run as init with the sample rate, feed the file, read quality and
     * SNR, then end. The file name is passed unchanged to the native side.
     */
    public void testAudioFunc() {
        final String WAV_NAME = "test.wav";
        final int WAV_SAMPLE_RATE = 16000;

        LsxAsesAudioInit(WAV_SAMPLE_RATE);
        LsxAsesAudioDataIn(WAV_NAME);
        int ret = LsxAsesAudioQuality();
        float snr = LsxAsesAudioGetSnrDb();

        Log.d("AsecAudio", "wav_name : " + WAV_NAME);
        Log.d("AsecAudio", "ret : " + ret);
        Log.d("AsecAudio", "snr : " + snr);
        LsxAsesAudioEnd();
    }

    //录音音频质量检测
    public native void LsxAsesAudioInit(int sampleRate);

    public native void LsxAsesAudioDataIn(String filePath);

    public native int LsxAsesAudioQuality();

    public native float LsxAsesAudioGetSnrDb();

    public native void LsxAsesAudioSetParam(int index, float value);

    public native void LsxAsesAudioEnd();


}
