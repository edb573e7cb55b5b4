/*
 * Static front for image loading that sends every call to one shared MyBitmapUtils instance,
 * created when the class loads. The display methods taking a String remember the last requested
 * uri on the view under R.id.img_tag, skip a repeat request for that same uri, and pass a uri
 * signed by GB.getCallBack().addSign to the loader. loadImage either queues a background download
 * through MyDownloader or, when given a callback, runs its own HTTP download straight into the
 * image cache directory. That second path reports progress, failure and success on the main
 * thread. The remaining methods look up cached files, clear cache entries and fetch drawables by
 * resource id.
 */
package com.up366.common.bitmap;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.alibaba.fastjson.util.IOUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.cache.FileNameGenerator;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.up366.common.R;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.BitmapUtil;
import com.up366.common.utils.FileUtils;
import com.up366.common.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapMgr {

    /**
     * Shared singleton; the resource-id display overloads pass straight through to it with no tag
     * check.
     */
    private static MyBitmapUtils bitmapUtils = MyBitmapUtils.getInstance();

    public static <T extends View> void display(T container, int resId) {
        bitmapUtils.display(container, resId);
    }

    public static <T extends View> void display(T container, int resId,
                                                BitmapLoadCallBack<T> callBack) {
        bitmapUtils.display(container, resId, callBack);
    }

    public static <T extends View> void display(T container, String uri) {
        // A null uri still sets the tag to null, so the next non-null uri on this view is never
        // mistaken for a repeat and is loaded.
        if (uri == null) {
            container.setTag(R.id.img_tag, uri);
            bitmapUtils.display(container, uri);
            return;
        }
        // The tag holds the unsigned uri, so a view already showing this image is skipped, e.g.
        // when a list row is rebound with the same uri; a change in signature alone does not
        // trigger a reload.
        if (uri.equals(container.getTag(R.id.img_tag))) {
            return;
        }
        container.setTag(R.id.img_tag, uri);
        // Signing happens after the tag is set, so only the loader sees the signed form.
        uri = GB.getCallBack().addSign(container, uri, null);
        bitmapUtils.display(container, uri);
    }

    public static <T extends View> void display(T container, String uri,
            BitmapDisplayConfig displayConfig) {
        if (uri == null) {
            container.setTag(R.id.img_tag, uri);
            bitmapUtils.display(container, uri, displayConfig);
            return;
        }
        if (uri.equals(container.getTag(R.id.img_tag))) {
            return;
        }
        container.setTag(R.id.img_tag, uri);
        uri = GB.getCallBack().addSign(container, uri, displayConfig);
        bitmapUtils.display(container, uri, displayConfig);
    }

    public static <T extends View> void display(T container, int res,
            BitmapDisplayConfig displayConfig) {
        bitmapUtils.display(container, res, displayConfig);
    }

    public static <T extends View> void display(T container, String uri,
            BitmapDisplayConfig displayConfig, BitmapLoadCallBack<T> callBack) {
        if (uri == null) {
            container.setTag(R.id.img_tag, uri);
            bitmapUtils.display(container, uri, displayConfig);
            return;
        }
        if (uri.equals(container.getTag(R.id.img_tag))) {
            return;
        }
        container.setTag(R.id.img_tag, uri);
        uri = GB.getCallBack().addSign(container, uri, displayConfig);
        bitmapUtils.display(container, uri, displayConfig, callBack);
    }

    public static <T extends View> void display(T container, String uri,
            BitmapLoadCallBack<T> callBack) {
        if (uri == null) {
            container.setTag(R.id.img_tag, uri);
            bitmapUtils.display(container, uri, callBack);
            return;
        }
        if (uri.equals(container.getTag(R.id.img_tag))) {
            return;
        }
        container.setTag(R.id.img_tag, uri);
        uri = GB.getCallBack().addSign(container, uri, null);
        bitmapUtils.display(container, uri, callBack);
    }

    /**
     * Returns a fresh MyBitmapUtils with its own caches and downloader, not the shared one.
     */
    public static MyBitmapUtils getBitmapMgrWithMaxSize(int maxWidth, int maxHeight) {
        return MyBitmapUtils.getBitmapMgrWithMaxSize(maxWidth, maxHeight);
    }

    public static MyBitmapUtils configDefLoadingImage(int resId) {
        return bitmapUtils;
    }

    public static MyBitmapUtils configDefLoadFailedImage(int resId) {
        return bitmapUtils;
    }

    /**
     * "noPic" is a marker value that is logged and never downloaded; any other uri is queued in
     * MyDownloader, which reports results through ImageEvent posts.
     */
    public static void loadImage(final String uri) {
        if("noPic".equals(uri)) {
            Logger.warn("loadImage : " + uri);
            return;
        }
        bitmapUtils.downImage(uri);
    }

    /**
     * Unlike the one-argument form, this bypasses MyDownloader's queue and downloads on its own
     * global task; every callback except the cache-hit one runs on the main thread.
     */
    public static void loadImage(final String url, final MyDownloader.ImgCallBack callBack) {
        if("noPic".equals(url)) {
            Logger.warn("loadImage : " + url);
            return;
        }
        File imgFileP = BitmapMgr.getBitmapFileFromDiskCache(url);
        // A cache hit calls onSuccess at once on the calling thread without checking that the file
        // is a picture.
        if(imgFileP != null) {
            callBack.onSuccess(url);
            return;
        }
        TaskUtils.postGlobleTask(new Task() {

            // Progress state lives in fields of the task so the posted main-thread tasks can read
            // it; they see the values current when they run, not when they were posted.
            public int   count     = 0;
            int          max       = 0;
            int          curLength = 0;

            @Override
            public void run() throws Exception {
                URL mUrl = null;
                InputStream input = null;
                FileOutputStream out = null;
                try {
                    mUrl = new URL(url);
                } catch (Exception e) {
                    Logger.warn("load image error : " + e.getMessage(), e);
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() throws Exception {
                            callBack.onFailed(url);
                        }
                    });
                    return;
                }

                try {
                    HttpURLConnection conn = (HttpURLConnection) mUrl
                            .openConnection();
                    // Only a read timeout of 60 seconds is set; connecting uses the default.
                    conn.setReadTimeout(1000 * 60);
                    conn.connect();

                    // getContentLength gives -1 when the server sends no length, and that value
                    // reaches onUpdate as max.
                    max = conn.getContentLength();
                    input = conn.getInputStream();
                    byte[] buffer = new byte[2048];
                    FileNameGenerator fileNameGenerator = new MD5FileNameGenerator();
                    // Same name MyDownloader.getCacheFile builds, the MD5 of the url plus ".0" in
                    // the image cache directory, but written directly with no temp file.
                    String imgFile = GB.getCallBack().getImgCacheDir()
                            + fileNameGenerator.generate(url) + ".0";
                    out = new FileOutputStream(imgFile);
                    int len = 0;
                    while ((len = (input.read(buffer))) != -1) {
                        out.write(buffer, 0, len);
                        curLength += len;
                        count++;
                        // Throttles progress: count passes 100 on the 101st read, so with reads of
                        // at most 2048 bytes an update goes out at most every 206,848 bytes, and a
                        // download finishing in 100 or fewer reads never calls onUpdate.
                        if (count > 100) {
                            count = 0;
                            TaskUtils.postMainTask(new Task() {
                                @Override
                                public void run() throws Exception {
                                    callBack.onUpdate(url, max, curLength);
                                }
                            });
                        }
                    }
                    out.flush();
                } catch (Exception e) {
                    Logger.warn("load image error : " + e.getMessage(), e);
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() throws Exception {
                            callBack.onFailed(url);
                        }
                    });
                    return;
                } finally {
                    // Closed in finally so both streams are released on success and on the error
                    // path before returning.
                    IOUtils.close(out);
                    IOUtils.close(input);
                }
                // After the streams are closed, the main thread checks that the written file
                // decodes as a picture, so a non-image response saved under the image name is
                // reported through onFailed.
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        FileNameGenerator fileNameGenerator = new MD5FileNameGenerator();
                        String imgFile = GB.getCallBack().getImgCacheDir()
                                + fileNameGenerator.generate(url) + ".0";
                        if(BitmapUtil.isPicture(imgFile)){
                            callBack.onSuccess(url);
                        } else{
                            callBack.onFailed(url);
                        }
                    }
                });
            }
        });
    }

    public static File getBitmapFileFromDiskCache(String uri) {
        // Null or empty uris return null without touching the cache.
        if (StringUtils.isEmptyOrNull(uri))
            return null;
        return bitmapUtils.getBitmapFileFromDiskCache(uri);
    }

    /**
     * Same lookup as above, returning the absolute path, or null when the uri is empty or nothing
     * is cached.
     */
    public static String getBitmapFilePathFromDiskCache(String uri) {
        String result = null;
        if (!StringUtils.isEmptyOrNull(uri)) {
            File bmFile = bitmapUtils.getBitmapFileFromDiskCache(uri);
            if (bmFile != null)
                result = bmFile.getAbsolutePath();
        }
        return result;
    }

    public static void clearCache(String uri) {
        bitmapUtils.clearCache(uri);
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(int resId) {
        Drawable drawble;
        // Context.getDrawable exists only from API 21 (Lollipop); older devices use the deprecated
        // Resources.getDrawable, hence the suppression.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawble = GB.getCallBack().getContext().getResources()
                    .getDrawable(resId);
        } else {
            drawble = GB.getCallBack().getContext().getDrawable(resId);
        }
        return drawble;
    }

    @SuppressWarnings("unused")
    private String decodeFile(String pathName, int w, int h) {
        if (!FileUtils.isFileExists(pathName)) {
            Logger.error("decodeFile file error, " + pathName + " not found ...");
        } else {
            // Decode image size
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only the image size into outWidth and outHeight without
            // allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, opts);

            int width_tmp = opts.outWidth;
            int height_tmp = opts.outHeight;
            int scale_w = width_tmp / w;
            int scale_h = height_tmp / h;
            int scale = Math.min(scale_w, scale_h);

            // Decode the full image
            opts.inJustDecodeBounds = false;
            opts.inTempStorage = new byte[100 * 1024];
            // A file that fails a full decode is deleted so it is not served again.
            if (BitmapFactory.decodeFile(pathName, opts) == null) {
                // If this picture cannot be decoded, delete the file
                Logger.error("BitmapFactory.decodeFile(\"" + pathName + "\", opts) is null ...");
                if (FileUtils.isFileExists(pathName))
                    FileUtils.deleteFile(pathName);
            }
            return "";
        }
        return pathName;
    }
}
