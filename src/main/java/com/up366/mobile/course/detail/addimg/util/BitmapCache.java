/*
 * Caches decoded thumbnails by path and delivers them to an ImageView through ImageCallback.
 * displayBmp checks the cache on the caller's thread. On a miss it clears the view, tags it with
 * the path and decodes on a global task, then hands the result back on the main thread. Because
 * the cache map is shared between those threads, all access to it goes through its lock.
 */
package com.up366.mobile.course.detail.addimg.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads album thumbnails off the main thread and keeps them in soft references, so scrolling back
 * over the grid does not decode the same picture again. The thumbnail file is used when there is
 * one, otherwise the source image is decoded scaled down.
 */
public class BitmapCache {

    //缩略图的最大边长（像素）
    private static final int THUMB_SIZE = 256;

    /**
     * Keyed by whichever path displayBmp chose, thumbnail or source. Soft references let the
     * system reclaim bitmaps under memory pressure, after which get returns null and the picture
     * is decoded again.
     */
    private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    public void put(String path, Bitmap bmp) {
        // Empty paths and null bitmaps are ignored, so the map never gains an entry without a
        // bitmap.
        if (!StringUtils.isEmptyOrNull(path) && bmp != null) {
            synchronized (imageCache) {
                imageCache.put(path, new SoftReference<Bitmap>(bmp));
            }
        }
    }

    private Bitmap get(String path) {
        synchronized (imageCache) {
            SoftReference<Bitmap> ref = imageCache.get(path);
            // A reference whose bitmap was reclaimed reads as a miss.
            return ref == null ? null : ref.get();
        }
    }

    /**
     * Shows the picture in iv through callback: at once when cached, else after it is decoded in
     * the background. The path is kept as the view's tag, so a recycled view only gets the picture
     * it last asked for.
     */
    public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath, final ImageCallback callback) {
        // With neither path there is nothing to load, so the view is left untouched and the
        // callback is never called.
        if (StringUtils.isEmptyOrNull(thumbPath) && StringUtils.isEmptyOrNull(sourcePath)) {
            Logger.error("BitmapCache: no paths to display");
            return;
        }
        final String path;
        final boolean isThumbPath;
        // The thumbnail path wins when present. It stays the cache key even if decoding later
        // falls back to the source image.
        if (!StringUtils.isEmptyOrNull(thumbPath)) {
            path = thumbPath;
            isThumbPath = true;
        } else {
            path = sourcePath;
            isThumbPath = false;
        }
        Bitmap cached = get(path);
        if (cached != null) {
            // The tag is updated on a hit too, so a pending decode for an earlier path on this
            // view will not overwrite this picture.
            iv.setTag(path);
            if (callback != null) {
                callback.imageLoad(iv, cached, sourcePath);
            }
            return;
        }
        // Clearing the image stops a recycled view from showing its old picture while this one
        // decodes.
        iv.setImageBitmap(null);
        iv.setTag(path);
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                Bitmap thumb = null;
                try {
                    if (isThumbPath) {
                        thumb = BitmapFactory.decodeFile(thumbPath);
                        // A thumbnail path that cannot be decoded falls back to scaling down the
                        // source image.
                        if (thumb == null) {
                            thumb = revitionImageSize(sourcePath);
                        }
                    } else {
                        thumb = revitionImageSize(sourcePath);
                    }
                } catch (Exception e) {
                    // Decode errors are logged and treated like a missing picture: nothing is
                    // cached and the callback is not called.
                    Logger.error("BitmapCache: " + e.getMessage(), e);
                }
                if (thumb == null) {
                    return;
                }
                put(path, thumb);
                final Bitmap bmp = thumb;
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        // Checked on the main thread. If the view was reused for another path in
                        // the meantime, this result is only cached, not shown.
                        if (callback != null && path.equals(iv.getTag())) {
                            callback.imageLoad(iv, bmp, sourcePath);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes path with a power-of-two sample size that brings both sides down to THUMB_SIZE.
     */
    private Bitmap revitionImageSize(String path) {
        if (StringUtils.isEmptyOrNull(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int i = 0;
        // Example: a 1000×600 image ends at i = 2, since 1000>>1 is 500 but 1000>>2 is 250 and
        // 600>>2 is 150. The sample size is then 4, giving about 250×150. If the bounds cannot be
        // read, the sizes are -1 and i stays 0.
        while ((options.outWidth >> i) > THUMB_SIZE || (options.outHeight >> i) > THUMB_SIZE) {
            i++;
        }
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public interface ImageCallback {
        /**
         * When called from displayBmp, params holds the source path as its only item.
         */
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }
}
