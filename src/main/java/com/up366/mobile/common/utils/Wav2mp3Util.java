/*
 * Converts a WAV file to a mono MP3 with the LameUtil encoder. The encoder is set up, run and torn
 * down inside one synchronized call, so the steps of two conversions never interleave. Output goes
 * to a temporary path first and is renamed into place only if the target does not exist yet.
 */
package com.up366.mobile.common.utils;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.lib.lame.LameUtil;

import java.io.File;

public class Wav2mp3Util {
    /**
     * Encoder settings passed to initEncoder: 1 channel, a 16000 Hz sample rate and a 32 kbps
     * bitrate. MODE and QUALITY are passed through as they are.
     */
    public static final int NUM_CHANNELS = 1;
    public static final int SAMPLE_RATE = 16000;
    public static final int MODE = 1;
    public static final int QUALITY = 1;
    public static final int BITRATE = 32;

    public static synchronized void encode(String wavFile, String mp3File) {
        FileUtilsUp.mkdirParentDir(mp3File);
        // Appends a random double to the target name; for example, "a.mp3" becomes something like
        // "a.mp30.42".
        String tmpPath = mp3File + Math.random();

        LameUtil.initEncoder(NUM_CHANNELS, SAMPLE_RATE, BITRATE, MODE, QUALITY, true);
        LameUtil.encodeFile(wavFile, tmpPath);
        LameUtil.destroyEncoder();

        // rename the temporary mp3 to destPath
        if (FileUtilsUp.isFileExists(mp3File)) {
            FileUtilsUp.deleteDirOrFile(tmpPath);
        } else {
            File destFile = new File(mp3File);
            File tmpFile = new File(tmpPath);
            if (!tmpFile.renameTo(destFile)) {
                Logger.error("rename mp3 error! : " + tmpPath);
            }
        }
    }
}
