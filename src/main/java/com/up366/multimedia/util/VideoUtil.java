/*
 * Extracts one frame from a video file with MediaMetadataRetriever, logging and returning null
 * when reading fails, and always releasing the retriever.
 */
package com.up366.multimedia.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.up366.common.log.Logger;

import lombok.SneakyThrows;

public class VideoUtil {
    @SneakyThrows
    public static Bitmap getVideoFrame(long time, String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // getFrameAtTime takes microseconds, so 0 asks for the frame nearest the start.
            return retriever.getFrameAtTime(time);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            return null;
        } finally {
            // Release runs on success and on failure; an error from it is only logged, so it does
            // not replace the returned frame or null.
            try {
                retriever.release();
            } catch (RuntimeException err) {
                Logger.error(err.getMessage(), err);
            }
        }
    }
}
