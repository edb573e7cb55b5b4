/*
 * Image helpers that share one application context taken from GB. Display calls hand drawables or
 * URLs to Glide. The download path fetches a URL once into the app cache dir, under a file name
 * made from the MD5 of the URL, and reports progress and the outcome on the main thread through a
 * callback. The two compress overloads run in sequence: a sampled decode bounded by the target
 * size, then an exact proportional scale-down before writing PNG or JPEG.
 */
package com.up366.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapUtilsUp {
    /**
     * Both ids stay 0 until initDrawable runs, and only display(container, url) reads them.
     */
    private static int loadingDrawableId;
    private static int failureDrawableId;

    public static void initDrawable(int loadingDrawableId, int failureDrawableId) {
        BitmapUtilsUp.loadingDrawableId = loadingDrawableId;
        BitmapUtilsUp.failureDrawableId = failureDrawableId;
    }

    /**
     * Always writes PNG at quality 100, whatever the file extension. Errors are logged, not
     * thrown.
     */
    public static void saveBitmap(Bitmap bitmap, String savePath) {
        File file = new File(savePath);
        FileOutputStream output = null;
        try {
            FileUtilsUp.mkdirParentDir(savePath);
            output = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();
        } catch (Exception e) {
            Logger.error("saveBitmap error " + e.getMessage(), e);
        } finally {
            IOUtils.close(output);
        }
    }

    public static boolean isPicture(String path) {
        if (StringUtils.isEmptyOrNull(path))
            return false;
        File file = new File(path);
        if (!file.exists())
            return false;
        if (file.isDirectory()) {
            return false;
        }
        // Only the header is decoded, so no pixel memory is allocated. outMimeType stays null for
        // files the decoder cannot read.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType != null && options.outMimeType.startsWith("image");
    }

    /**
     * Loads are tied to the application context, so they are not bound to any activity's
     * lifecycle.
     */
    public static <T extends ImageView> void display(T container, int drawable) {
        Glide.with(GB.getCallBack().getApplicationContext())
                .load(drawable)
                .into(container);
    }

    public static <T extends ImageView> void display(T container, int drawable, ImageView.ScaleType scaleType) {
        container.setScaleType(scaleType);
        Glide.with(GB.getCallBack().getApplicationContext())
                .load(drawable)
                .into(container);
    }

    /**
     * The same drawable serves as both placeholder and error image.
     */
    public static <T extends ImageView> void display(T container, String url, int defaultDrawable) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultDrawable)
                .error(defaultDrawable);
        Glide.with(GB.getCallBack().getApplicationContext())
                .load(url)
                .apply(options)
                .into(container);
    }

    public static <T extends ImageView> void display(T container, String url) {
        RequestOptions options = new RequestOptions()
                .placeholder(loadingDrawableId)
                .error(failureDrawableId);
        Glide.with(GB.getCallBack().getApplicationContext())
                .load(url)
                .apply(options)
                .into(container);
    }

    /**
     * For "noPic" or an empty URL the callback is never invoked. On a cache hit onSuccess runs at
     * once on the caller's thread; otherwise every callback is posted to the main thread.
     */
    public static void downImage(String current, ImageDownloadCallback callback) {
        if ("noPic".equals(current)) {
            Logger.error("downImage error ,not pic " + current);
            return;
        }

        if (StringUtils.isEmptyOrNull(current)) {
            Logger.error("downImage error url is null");
            return;
        }

        final String url = current;
        final String filePath = getImageCachePath(url);
        if (new File(filePath).exists()) {
            callback.onSuccess(filePath);
        } else {
            // The serial executor is created on the first cache miss and reused, so downloads run
            // one at a time in post order.
            if (taskExecutor == null) {
                taskExecutor = TaskUtils.createSerialExecutor("TaskExecutor");
            }
            taskExecutor.post(new Task() {
                // Kept as a field so the posted progress tasks can read it. They see its value
                // when they run, which may be higher than when they were posted.
                int curLength = 0;

                @Override
                public void run() {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        URL url1 = new URL(url);
                        HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                        // total is -1 when the server sends no length, and that value is passed to
                        // onDownloadIng as is.
                        long total = connection.getContentLength();
                        connection.setReadTimeout(60000);
                        connection.connect();
                        is = connection.getInputStream();
                        FileUtilsUp.mkdirParentDir(filePath);
                        byte[] buf = new byte[2048];
                        int len;
                        int step = 0;
                        fos = new FileOutputStream(filePath);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            curLength += len;
                            step++;
                            // step resets after passing 100, so progress is posted on every 101st
                            // read. That is at most 206,848 bytes apart when each read fills the
                            // 2048-byte buffer.
                            if (step > 100) {
                                step = 0;
                                TaskUtils.postMainTask(new Task() {
                                    public void run() {
                                        callback.onDownloadIng(total, curLength);
                                    }
                                });
                            }
                        }
                        fos.flush();
                        TaskUtils.postMainTask(new Task() {
                            public void run() {
                                callback.onSuccess(filePath);
                            }
                        });
                    } catch (Exception e) {
                        Logger.error("load image error : " + e.getMessage(), e);
                        // The partial file is deleted so that a later call does not see it as a
                        // cache hit. When fos is null the file was never opened, so there is
                        // nothing to remove.
                        if (fos != null) {
                            IOUtils.close(fos);
                            FileUtilsUp.deleteDirOrFile(filePath);
                        }
                        TaskUtils.postMainTask(new Task() {
                            public void run() {
                                callback.onError(e);
                            }
                        });
                    } finally {
                        IOUtils.close(fos);
                        IOUtils.close(is);
                    }
                }
            });
        }
    }

    public static String getImageCachePath(String url) {
        // The cache path is the MD5 hex of the URL plus ".0" in the cache directory. A given URL
        // therefore always maps to the same file, and clearCache removes exactly that file.
        return FileUtilsUp.join(GB.get().getApplicationContext().getCacheDir().getAbsolutePath(), generate(url) + ".0");
    }

    public static void clearCache(String url) {
        FileUtilsUp.deleteDirOrFile(getImageCachePath(url));
    }

    private static String generate(String key) {
        String cacheKey;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the decimal String.hashCode, which collides far more readily than MD5.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF turns a negative byte into 0..255; for example, byte -1 becomes
            // "ff". A single digit is padded, so 0x0A gives "0a" and every byte adds exactly two
            // chars.
            String hex = Integer.toHexString(0xFF & aByte);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }


    public interface ImageDownloadCallback {
        void onDownloadIng(long total, long already);

        void onSuccess(String url);

        void onError(Throwable t);
    }

    private static TaskExecutor taskExecutor;


    public static Drawable getDrawable(int id) {
        return GB.getCallBack().getApplicationContext().getResources().getDrawable(id);
    }

    public static boolean compressBitmap(String savePath, String sourcePath, int maxWidth, int maxHeight, int quality) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, opts);
        int bmpWidth = opts.outWidth;// 原始图片的宽
        int bmpHeight = opts.outHeight;// 原始图片的高
        // The ratios use integer division, and pow(2, log2(x)) gives back x, so scale is just the
        // larger ratio. For a 4000x3000 source with a 1000x1000 limit, the ratios are 4 and 3, so
        // inSampleSize becomes 4. A ratio of 3 alone would be rounded down to 2 by the decoder. A
        // source smaller than the limit gives log(0), so the pow term is 0 and the decoder treats
        // the sample size as 1. A limit of 0 throws ArithmeticException.
        double scaleX = Math.log(bmpWidth / maxWidth) / Math.log(2);
        double scaleY = Math.log(bmpHeight / maxHeight) / Math.log(2);
        double scale = Math.max(Math.pow(2, scaleX), Math.pow(2, scaleY));
        opts.inSampleSize = (int) scale; // 设置了此属性一定要记得将值设置为
        opts.inJustDecodeBounds = false;// 写false
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, opts);
        return compressBitmap(savePath, bitmap, maxWidth, maxHeight, quality);
    }

    public static boolean compressBitmap(String savePath, Bitmap bitmap, int maxWidth, int maxHeight, int quality) {
        if (bitmap == null) {
            Logger.error("compressBitmap bitmap == null");
            return false;
        }
        int bmpWidth = bitmap.getWidth(); //原始图片的宽
        int bmpHeight = bitmap.getHeight(); //原始图片的高
        // Clamping the limits to the bitmap size keeps both ratios at most 1, so the image is
        // never enlarged.
        maxWidth = maxWidth < bmpWidth ? maxWidth : bmpWidth;
        maxHeight = maxHeight < bmpHeight ? maxHeight : bmpHeight;
        float scaleX = (float) maxWidth / (float) bmpWidth;
        float scaleY = (float) maxHeight / (float) bmpHeight;
        // 按比例缩放
        float scale = scaleX < scaleY ? scaleX : scaleY;
        if (scale > 1.0f) {
            scale = 1.0f;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); //长和宽放大缩小的比例
        Bitmap newBM = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
        File file = new File(savePath);
        FileOutputStream output = null;
        try {
            FileUtilsUp.mkdirParentDir(file.getPath());
            FileUtilsUp.deleteDirOrFile(file.getAbsolutePath());
            output = new FileOutputStream(file);
            // Only a path ending in "png", in any case, is written as PNG, where the quality
            // argument has no effect. Every other path is written as JPEG at the given quality.
            if (savePath.toLowerCase().endsWith("png")) {
                newBM.compress(Bitmap.CompressFormat.PNG, quality, output);
            } else {
                newBM.compress(Bitmap.CompressFormat.JPEG, quality, output);
            }
            return true;
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
        } finally {
            IOUtils.close(output);
        }
        return false;
    }

}
