package com.up366.lib.lame;

public class LameUtil {
    //加载libmp3lame库
    static {
        // Runs once when the class is first used; every native method below fails if the library
        // cannot be loaded.
        System.loadLibrary("mp3lame");
    }

    /**
     * 初始化
     *
     * @param inSamplerate  输入采样率
     * @param inChannel     输入声音通道
     * @param outSamplerate 输出采样率
     * @param outBitrate    输出速率
     * @param quality       音质
     * @param vbr           是否可变比特率
     */
    public static native void initEncoder(int inSamplerate
            , int inChannel, int outSamplerate, int outBitrate, int quality, boolean vbr);

    /**
     * 编码
     *
     * @param wav_path wav文件的全路径
     * @param mp3_path mp3文件的全路径
     */
    public static native int encodeFile(String wav_path, String mp3_path);

    /**
     * 释放资源
     */
    public static native void destroyEncoder();
}
