/*
 * Converts a WAV file to MP3 with LameUtil at 16000 Hz mono and a bitrate setting of 32, creating
 * the output's parent directory first.
 */
package com.up366.ismart.common.utils;

import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.lib.lame.LameUtil;

public class Wav2mp3Util {
    public static final int BITRATE = 32;
    public static final int SAMPLE_RATE = 16000;
    public static final int NUM_CHANNELS = 1;// MONO
    public static final int QUALITY = 1;
    public static final int MODE = 1;

    public static void encode(String wavPath, String mp3Path) {
        FileHelper.mkdirParentDir(mp3Path);
        // Initialise, encode, then destroy: the encoder is set up and released around each single
        // file.
        LameUtil.initEncoder(MODE, SAMPLE_RATE, BITRATE, NUM_CHANNELS, QUALITY, true);
        LameUtil.encodeFile(wavPath, mp3Path);
        LameUtil.destroyEncoder();
    }
}
