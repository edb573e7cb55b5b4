// Stand-in for xUtils 2 (not served): loads images into views. display() shows the config's loading
// drawable, then on a background thread takes the image from the disk cache (file
// <MD5 of uri>.0 in the cache dir) or has the downloader write it there, decodes it with BitmapFactory
// no larger than the max size, keeps it in a memory cache and, on the main thread, sets it on the
// ImageView (or as the background of another view) - or hands it to the BitmapLoadCallBack when one
// is given. A uri that is an absolute file path is decoded from that file. A newer display() on the
// same view supersedes the older one.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.bitmap.download.DefaultDownloader;
import com.lidroid.xutils.cache.FileNameGenerator;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BitmapUtils");
            thread.setDaemon(true);
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    });
    /** The load each view waits for; an older load of the same view is cancelled. */
    private static final Map<View, BitmapLoadTask<?>> TASKS = new WeakHashMap<View, BitmapLoadTask<?>>();
    private static Handler mainHandler;

    private final Context context;
    private final File diskCacheDir;
    private final LruCache<String, Bitmap> memoryCache;
    private final FileNameGenerator fileNameGenerator = new MD5FileNameGenerator();
    private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();
    private DefaultDownloader downloader;

    /** diskCacheSize is not enforced: cached files stay until clearCache. */
    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.diskCacheDir = new File(diskCachePath);
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
        this.memoryCache = new LruCache<String, Bitmap>(Math.max(memoryCacheSize, 1)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        this.downloader = new DefaultDownloader();
        this.downloader.setContext(this.context);
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public BitmapUtils configDownloader(DefaultDownloader downloader) {
        if (downloader != null) {
            downloader.setContext(context);
            this.downloader = downloader;
        }
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
        defaultDisplayConfig.setBitmapMaxSize(new BitmapSize(maxWidth, maxHeight));
        return this;
    }

    @SuppressWarnings("deprecation")
    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    @SuppressWarnings("deprecation")
    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
        display(container, uri, displayConfig, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig,
                                         BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        BitmapDisplayConfig config = displayConfig != null ? displayConfig : defaultDisplayConfig;
        synchronized (TASKS) {
            BitmapLoadTask<?> previous = TASKS.remove(container);
            if (previous != null) {
                previous.cancel();
            }
        }
        if (uri == null || uri.length() == 0) {
            showFailed(container, uri, config, callBack);
            return;
        }
        BitmapSize maxSize = maxSize(config);
        Bitmap cached = memoryCache.get(memoryKey(uri, maxSize));
        if (cached != null) {
            showLoaded(container, uri, cached, config, callBack, false);
            return;
        }
        // This stub shows the loading drawable only when no callback is given; xUtils shows it in
        // both cases, passing it through the callback when one is given.
        if (callBack == null && config.getLoadingDrawable() != null) {
            setDrawable(container, config.getLoadingDrawable());
        }
        BitmapLoadTask<T> task = new BitmapLoadTask<T>(container, uri, config, maxSize, callBack);
        synchronized (TASKS) {
            TASKS.put(container, task);
        }
        EXECUTOR.execute(task);
    }

    /** The cached file of this uri, or null when it is not cached. */
    public File getBitmapFileFromDiskCache(String uri) {
        File file = diskCacheFile(uri);
        return file.isFile() ? file : null;
    }

    /** Drops this uri's image from the memory and disk caches. */
    public void clearCache(String uri) {
        String prefix = uri + "#";
        for (String key : memoryCache.snapshot().keySet()) {
            if (key.startsWith(prefix)) {
                memoryCache.remove(key);
            }
        }
        File file = diskCacheFile(uri);
        if (file.exists()) {
            file.delete();
        }
    }

    private File diskCacheFile(String uri) {
        return new File(diskCacheDir, fileNameGenerator.generate(uri) + ".0");
    }

    private BitmapSize maxSize(BitmapDisplayConfig config) {
        if (config.getBitmapMaxSize() != null) {
            return config.getBitmapMaxSize();
        }
        if (defaultDisplayConfig.getBitmapMaxSize() != null) {
            return defaultDisplayConfig.getBitmapMaxSize();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }

    private static String memoryKey(String uri, BitmapSize size) {
        return uri + "#" + size.getWidth() + "x" + size.getHeight();
    }

    @SuppressWarnings("deprecation")
    private static void setDrawable(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackgroundDrawable(drawable);
        }
    }

    private <T extends View> void showLoaded(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                             BitmapLoadCallBack<T> callBack, boolean animate) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, config);
            return;
        }
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            setDrawable(container, new BitmapDrawable(context.getResources(), bitmap));
        }
        if (animate && config.getAnimation() != null) {
            container.startAnimation(config.getAnimation());
        }
    }

    private <T extends View> void showFailed(T container, String uri, BitmapDisplayConfig config,
                                             BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
        } else if (config.getLoadFailedDrawable() != null) {
            setDrawable(container, config.getLoadFailedDrawable());
        }
    }

    /** Decodes the file no larger than maxSize (by a power-of-two sample size); null if it is no image. */
    private static Bitmap decode(File file, BitmapSize maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        int maxWidth = maxSize.getWidth();
        int maxHeight = maxSize.getHeight();
        while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                || (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** One image load; the downloader checks it for cancellation and reports progress through it. */
    public class BitmapLoadTask<T extends View> implements Runnable {
        private final WeakReference<T> containerReference;
        private final String uri;
        private final BitmapDisplayConfig config;
        private final BitmapSize maxSize;
        private final BitmapLoadCallBack<T> callBack;
        private volatile boolean cancelled;

        BitmapLoadTask(T container, String uri, BitmapDisplayConfig config, BitmapSize maxSize,
                       BitmapLoadCallBack<T> callBack) {
            this.containerReference = new WeakReference<T>(container);
            this.uri = uri;
            this.config = config;
            this.maxSize = maxSize;
            this.callBack = callBack;
        }

        void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /** The view this load is for, or null once the view is gone or waits for another load. */
        public T getTargetContainer() {
            T container = containerReference.get();
            if (container == null) {
                return null;
            }
            synchronized (TASKS) {
                return TASKS.get(container) == this ? container : null;
            }
        }

        public void updateProgress(final long total, final long current) {
            if (callBack == null) {
                return;
            }
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    T container = getTargetContainer();
                    if (container != null && !cancelled) {
                        callBack.onLoading(container, uri, config, total, current);
                    }
                }
            });
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                bitmap = load();
            } catch (Throwable e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (cancelled) {
                return;
            }
            if (bitmap != null) {
                memoryCache.put(memoryKey(uri, maxSize), bitmap);
            }
            final Bitmap result = bitmap;
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    T container = getTargetContainer();
                    if (container == null || cancelled) {
                        return;
                    }
                    synchronized (TASKS) {
                        TASKS.remove(container);
                    }
                    if (result != null) {
                        showLoaded(container, uri, result, config, callBack, true);
                    } else {
                        showFailed(container, uri, config, callBack);
                    }
                }
            });
        }

        private Bitmap load() throws Exception {
            if (uri.startsWith("/")) {
                File local = new File(uri);
                return local.isFile() ? decode(local, maxSize) : null;
            }
            File file = diskCacheFile(uri);
            if (!file.isFile()) {
                File temp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
                long expiry;
                OutputStream out = new FileOutputStream(temp);
                try {
                    expiry = downloader.downloadToStream(uri, out, this);
                } finally {
                    IOUtils.closeQuietly(out);
                }
                // This stub checks the returned expiry only as a failure mark (below 0), so a
                // cached file never expires here; xUtils keeps the expiry with the cache entry and
                // downloads the image again once it has passed.
                if (expiry < 0 || cancelled || !temp.renameTo(file)) {
                    temp.delete();
                    return null;
                }
            }
            Bitmap bitmap = decode(file, maxSize);
            if (bitmap == null) {
                // Not an image: drop it so a later display downloads it again.
                file.delete();
            }
            return bitmap;
        }
    }
}
