// Stand-in for xUtils 2 (not served): HTTP requests and file downloads done with OkHttp 3 on a pool
// of background threads; the RequestCallBack methods are called on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {

    private static final int DEFAULT_POOL_SIZE = 3;
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private static Handler mainHandler;

    private int threadPoolSize = DEFAULT_POOL_SIZE;
    private ThreadPoolExecutor executor;

    public HttpUtils() {
    }

    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > 0) {
            synchronized (this) {
                this.threadPoolSize = threadPoolSize;
                if (executor != null) {
                    if (threadPoolSize > executor.getMaximumPoolSize()) {
                        executor.setMaximumPoolSize(threadPoolSize);
                        executor.setCorePoolSize(threadPoolSize);
                    } else {
                        executor.setCorePoolSize(threadPoolSize);
                        executor.setMaximumPoolSize(threadPoolSize);
                    }
                }
            }
        }
        return this;
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 10, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "HttpUtils #" + THREAD_COUNT.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Sends the request; the callback gets the response body as a String. */
    public HttpHandler<String> send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
                                    final RequestCallBack<String> callBack) {
        final HttpHandler<String> handler = new HttpHandler<String>();
        executor().execute(new Runnable() {
            @Override
            public void run() {
                Delivery<String> delivery = new Delivery<String>(handler, callBack);
                if (!delivery.start()) {
                    return;
                }
                try {
                    FormBody.Builder form = new FormBody.Builder();
                    if (params != null) {
                        for (String[] pair : params.getBodyParams()) {
                            form.add(pair[0], pair[1] == null ? "" : pair[1]);
                        }
                    }
                    // The method argument is never read: every request here is a POST of a form
                    // built from the body params, unlike xUtils, whose send builds its request
                    // with the HttpMethod it is given (GET, PUT, DELETE and so on).
                    Request request = new Request.Builder().url(url).post(form.build()).build();
                    Call call = CLIENT.newCall(request);
                    handler.setCall(call);
                    Response response = call.execute();
                    try {
                        if (!response.isSuccessful()) {
                            delivery.failure(new HttpException(response.code() + " " + response.message()),
                                    reason(response));
                            return;
                        }
                        ResponseBody body = response.body();
                        String result = body == null ? "" : body.string();
                        delivery.success(new ResponseInfo<String>(result));
                    } finally {
                        response.close();
                    }
                } catch (Throwable e) {
                    delivery.failure(new HttpException(e), e.getMessage());
                }
            }
        });
        return handler;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, false, callBack);
    }

    /**
     * Downloads url into the file target. autoResume: when the file already has some bytes, asks
     * only for the rest and appends them (a server that has no more gives a failure "maybe the file
     * has downloaded completely"). autoRename: renames the file to the name the server gives in
     * Content-Disposition, when there is one and no file of that name exists.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        executor().execute(new Runnable() {
            @Override
            public void run() {
                Delivery<File> delivery = new Delivery<File>(handler, callBack);
                if (!delivery.start()) {
                    return;
                }
                try {
                    File file = new File(target);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    long existing = autoResume && file.isFile() ? file.length() : 0;
                    Request.Builder builder = new Request.Builder().url(url);
                    if (existing > 0) {
                        builder.header("Range", "bytes=" + existing + "-");
                    }
                    Call call = CLIENT.newCall(builder.build());
                    handler.setCall(call);
                    Response response = call.execute();
                    try {
                        if (response.code() == 416) {
                            delivery.failure(new HttpException(response.code() + " " + response.message()),
                                    "maybe the file has downloaded completely");
                            return;
                        }
                        if (!response.isSuccessful()) {
                            delivery.failure(new HttpException(response.code() + " " + response.message()),
                                    reason(response));
                            return;
                        }
                        boolean append = existing > 0 && response.code() == 206;
                        ResponseBody body = response.body();
                        long current = append ? existing : 0;
                        long total = body == null || body.contentLength() < 0 ? -1 : body.contentLength() + current;
                        InputStream in = body == null ? null : body.byteStream();
                        OutputStream out = new FileOutputStream(file, append);
                        try {
                            if (in != null) {
                                byte[] buffer = new byte[8192];
                                int len;
                                while ((len = in.read(buffer)) != -1) {
                                    if (handler.isCancelled()) {
                                        delivery.cancelled();
                                        return;
                                    }
                                    out.write(buffer, 0, len);
                                    current += len;
                                    delivery.loading(total, current, false);
                                }
                            }
                            out.flush();
                        } finally {
                            out.close();
                        }
                        delivery.loaded(total, current);
                        if (autoRename) {
                            file = renameByServerName(file, response.header("Content-Disposition"));
                        }
                        delivery.success(new ResponseInfo<File>(file));
                    } finally {
                        response.close();
                    }
                } catch (Throwable e) {
                    delivery.failure(new HttpException(e), e.getMessage());
                }
            }
        });
        return handler;
    }

    private static String reason(Response response) {
        String message = response.message();
        return message == null || message.length() == 0 ? "HTTP " + response.code() : message;
    }

    private static File renameByServerName(File file, String contentDisposition) {
        if (contentDisposition == null) {
            return file;
        }
        Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(contentDisposition);
        if (!m.find()) {
            return file;
        }
        String name = new File(m.group(1).trim()).getName();
        File renamed = new File(file.getParentFile(), name);
        if (name.length() > 0 && !renamed.exists() && file.renameTo(renamed)) {
            return renamed;
        }
        return file;
    }

    /** Posts a request's callbacks to the main thread; after cancel() only onCancelled is posted. */
    private static final class Delivery<T> {
        private final HttpHandler<T> handler;
        private final RequestCallBack<T> callBack;
        private long lastLoading;

        Delivery(HttpHandler<T> handler, RequestCallBack<T> callBack) {
            this.handler = handler;
            this.callBack = callBack;
        }

        private void post(Runnable runnable) {
            if (callBack != null) {
                mainHandler().post(runnable);
            }
        }

        /** Posts onStart; false (and onCancelled) when the request was cancelled before it ran. */
        boolean start() {
            if (handler.isCancelled()) {
                cancelled();
                return false;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
            return true;
        }

        void loading(final long total, final long current, final boolean isUploading) {
            long now = System.currentTimeMillis();
            if (callBack == null || now - lastLoading < callBack.getRate()) {
                return;
            }
            lastLoading = now;
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(total, current, isUploading);
                }
            });
        }

        /** The last progress report, whatever the rate. */
        void loaded(final long total, final long current) {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(total, current, false);
                }
            });
        }

        void success(final ResponseInfo<T> responseInfo) {
            if (handler.isCancelled()) {
                cancelled();
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(responseInfo);
                }
            });
        }

        void failure(final HttpException error, final String msg) {
            if (handler.isCancelled()) {
                cancelled();
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, msg);
                }
            });
        }

        void cancelled() {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onCancelled();
                }
            });
        }
    }
}
