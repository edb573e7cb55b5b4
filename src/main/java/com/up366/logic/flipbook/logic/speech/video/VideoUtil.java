/*
 * Static helpers for video thumbnails: grabbing a frame from a video file and converting bitmaps
 * to and from Base64 text.
 */
package com.up366.logic.flipbook.logic.speech.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Base64;

import com.up366.common.log.Logger;

import java.io.ByteArrayOutputStream;

public class VideoUtil {

    /**
     * The retriever is released in finally even when setDataSource fails; the result is null when
     * the source or frame cannot be read. timePoint goes straight to getFrameAtTime, which takes
     * microseconds.
     */
    public static Bitmap getVideoFrame(long timePoint, String mp4Path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(mp4Path);
            bitmap = retriever.getFrameAtTime(timePoint);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // Ignore failures while cleaning up.
            }
        }

        return bitmap;
    }

    /**
     * Base64ToBitmap实现base64 string转换成bitmap
     * @param base64String
     * @return bitmap
     */
    public static Bitmap base64ToBitmap(String base64String) {
        // Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }

    /**
     * convert Bitmap to a Base64 encoded JPEG string
     * */
    public static String bitmapToBase64(Bitmap bitmap){
        // Returns an empty string for a null bitmap or a failed encode. The output is JPEG at
        // quality 90, and Base64.DEFAULT inserts line breaks.
        String result = "";
        if(bitmap!=null){
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG,90,bos);
                result = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
