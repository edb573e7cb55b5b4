// Stand-in for xUtils 2 (not served): fetches an image for BitmapUtils over HTTP(S) with OkHttp 3 and
// writes it to the given stream. BitmapUtils.configDownloader gives it the context.
package com.lidroid.xutils.bitmap.download;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DefaultDownloader {

    /** How long a downloaded image is said to stay valid: 30 days. */
    private static final long DEFAULT_EXPIRY = 30L * 24 * 60 * 60 * 1000;
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private Context context;

    public DefaultDownloader() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Writes the image at uri to outputStream; returns the time (ms) until which it stays valid, or -1
     * when it failed or the task was cancelled or lost its view.
     */
    public long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task) {
        if (task == null || task.isCancelled() || task.getTargetContainer() == null) {
            return -1;
        }
        Response response = null;
        InputStream in = null;
        try {
            // Every uri is fetched over HTTP here, whereas xUtils 2 reads a uri starting with "/"
            // from a file and one starting with "assets/" from the context's assets.
            response = CLIENT.newCall(new Request.Builder().url(uri).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                LogUtils.e("download " + uri + " failed: " + response.code() + " " + response.message(), null);
                return -1;
            }
            long total = body.contentLength();
            long current = 0;
            in = body.byteStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                current += len;
                if (task.isCancelled() || task.getTargetContainer() == null) {
                    return -1;
                }
                task.updateProgress(total, current);
            }
            outputStream.flush();
            // The expiry is always now plus 30 days here, whereas xUtils 2 uses the response's own
            // expiry when that lies in the future.
            return System.currentTimeMillis() + DEFAULT_EXPIRY;
        } catch (Throwable e) {
            LogUtils.e(e.getMessage(), e);
            return -1;
        } finally {
            IOUtils.closeQuietly(in);
            if (response != null) {
                response.close();
            }
        }
    }
}
