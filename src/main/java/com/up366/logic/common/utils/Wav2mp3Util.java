/*
 * Converts a WAV file to MP3 with LameUtil, creating the output's parent directory first. The
 * encoder is initialised with the fixed settings below, used for one file and destroyed within a
 * single encode call.
 */
package com.up366.logic.common.utils;

import com.up366.lib.lame.LameUtil;
import com.up366.logic.common.utils.file.FileHelper;

/**
 * 16,000 Hz mono at bitrate 32, with mode and quality 1; all are passed straight to
 * LameUtil.initEncoder.
 */
public class Wav2mp3Util {
    //采样率
    public static final int SAMPLE_RATE = 16000;
    //声道数
    public static final int NUM_CHANNELS = 1;
    //码率
    public static final int BITRATE = 32;
    //模式
    public static final int MODE = 1;
    //编码质量
    public static final int QUALITY = 1;

    /**
     * 编码文件
     *
     * @param wavSrcPath wav原文件路径
     * @param mp3OutPath mp3输出路径
     */
    public static void encode(String wavSrcPath, String mp3OutPath) {
        // 创建目录
        FileHelper.mkdirParentDir(mp3OutPath);
        // 初始化Encoder
        LameUtil.initEncoder(NUM_CHANNELS, SAMPLE_RATE, BITRATE, MODE, QUALITY, true);
        // 编码
        LameUtil.encodeFile(wavSrcPath, mp3OutPath);
        // 释放Encoder
        LameUtil.destroyEncoder();
    }

}
