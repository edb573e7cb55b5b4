/*
 * Hands out one AudioRecord shared by every caller: create builds it on the first call and returns
 * that same object until destory releases it and clears the field, after which the next create
 * builds a new one.
 */
package com.up366.asecengine.asecmgr;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.up366.common.log.Logger;

/**
 * Keeps a single shared AudioRecord at 16000 Hz, mono, 16-bit PCM; create and destory must be
 * paired by the callers.
 */
public class RecordFactory {
    /**
     * Null before the first create and after each destory; the buffer size below survives destory
     * and is computed again when the next recorder is built.
     */
    private static AudioRecord audioRecorder = null;
    private static int    recordMinBufferSizeInBytes;

    public static AudioRecord   create (){

        // Reuses the existing recorder, so later calls ignore any change in format; the buffer
        // size is computed only once.
        if (audioRecorder == null){
            // The recorder is built with exactly the device's minimum buffer size for this format.
            recordMinBufferSizeInBytes = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000 ,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordMinBufferSizeInBytes);
            Logger.info("recordMinBufferSizeInBytes  :"+recordMinBufferSizeInBytes);
        }

        return audioRecorder;
    }

    /**
     * Returns 0 until create has run once.
     */
    public static int getRecordMinBufferSizeInBytes(){
        return recordMinBufferSizeInBytes;
    }


    /**
     * Throws NullPointerException if called before create or twice in a row, because audioRecorder
     * is null then.
     */
    public static void destory() {
        audioRecorder.release();
        audioRecorder = null;
    }
}
