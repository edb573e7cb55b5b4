/*
 * Resolves a lesson key to an http video URL, caching successful lookups in a private
 * SharedPreferences section keyed by the lesson key. getVideoHttpPathByLessionId runs on a new
 * thread: a cached http value answers at once. Offline, it answers with whatever getFromLocal
 * returned; otherwise getHttpPathOnline asks IOnlineVideoMgr and stores any answer containing
 * "http". cacheVideoPathForOnline warms the cache on a serial executor without a callback. Results
 * reach CacheCallback on the main thread, with failures marked by the HTTPERROR: prefix.
 */
package com.up366.ismart.homework.logic.video;

import android.app.Activity;
import android.content.SharedPreferences;

import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.logic.service.ContextMgr;

public class VideoPathCache {
    /**
     * The text after this marker is what getLenssonId returns as the lesson id.
     */
    public static final String LESSION_PREFIX = "lession:";
    private static final String VIDEO_PATH_CACHE_SECTION = "video.cache";
    public static final String HTTP_PREFIX = "http";
    /**
     * Prepended to failure messages so callers can tell them from URLs.
     */
    public static final String HTTP_ERROR = "HTTPERROR:";
    /**
     * Prefetch tasks run one at a time on this executor.
     */
    private static final TaskExecutor executor = TaskUtils.createSerialExecutor("VideoPathCache");

    public static void cacheVideoPathForOnline(final String vPath) {
        executor.post(new Task() {
            @Override
            public void run() throws Exception {
                getHttpPathOnline(vPath, null);
            }
        });
    }

    private static void saveVideoPath(String vPath, String vHttpPath) {
        SharedPreferences setting = Up366Application.getGlobalContext().getSharedPreferences(VIDEO_PATH_CACHE_SECTION, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = setting.edit();
        edit.putString(vPath, vHttpPath);
        // commit writes synchronously; callers here run on background threads.
        edit.commit();
    }

    public static void getVideoHttpPathByLessionId(final String lessionId, final CacheCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String httpPath = getFromLocal(lessionId);
                // A cached http value is used even when offline.
                if (httpPath.startsWith(HTTP_PREFIX)) {
                    notifyHttpPath(lessionId, httpPath, callback);
                } else {
                    if (!NetworkStatus.isConnected()) {
                        // Offline with no cache, getFromLocal returned the key itself, so the
                        // callback receives the key as the path, e.g. "lession:42", not an
                        // HTTPERROR value.
                        notifyHttpPath(lessionId, httpPath, callback);
                    } else {
                        getHttpPathOnline(lessionId, callback);
                    }
                }
            }
        }).start();
    }

    private static String getFromLocal(String vPath) {
        SharedPreferences setting = Up366Application.getGlobalContext().getSharedPreferences(VIDEO_PATH_CACHE_SECTION, Activity.MODE_PRIVATE);
        // On a miss the key itself comes back, so callers detect a hit only by the http prefix.
        return setting.getString(vPath, vPath);
    }

    private static void notifyHttpPath(final String lessionId, final String httpPath, final CacheCallback callback) {
        if (callback != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    String lenssonId = "";
                    if (!StringUtils.isEmptyOrNull(lessionId)) {
                        lenssonId = getLenssonId(lessionId);
                    }
                    callback.onResult(httpPath, lenssonId);
                }
            });
        }
    }

    private static String getLenssonId(String vPath) {
        // For "lession:42" this returns "42". Without the marker, indexOf gives -1, so the
        // substring starts at index 7.
        return StringUtils.isEmptyOrNull(vPath) ? "" :
                vPath.substring(vPath.indexOf(LESSION_PREFIX) + LESSION_PREFIX.length(), vPath.length());
    }

    public interface CacheCallback {
        void onResult(String httpPath, String lessionId);
    }

    private static void getHttpPathOnline(final String lessionId, final CacheCallback callback) {
        // Checks run in order: network, empty key, cache, then the server.
        if (!NetworkStatus.isConnected()) {
            notifyHttpPath(lessionId, HTTP_ERROR + "网络未连接", callback);
        } else if (StringUtils.isEmptyOrNull(lessionId)) {
            notifyHttpPath(lessionId, HTTP_ERROR + "地址错误！！！", callback);
        } else {
            String httpPath = getFromLocal(lessionId);
            // Here "http" may appear anywhere in the value, unlike the startsWith check above.
            if (httpPath.contains(HTTP_PREFIX)) {
                notifyHttpPath(lessionId, httpPath, callback);
            } else {
                ContextMgr.getService(IOnlineVideoMgr.class).getLessionVideoPath(lessionId, new IOnlineVideoMgr.OnlineCallback() {
                    @Override
                    public void onResult(String next_lessionPathOrError) {
                        // Only answers containing "http" are cached. Anything else, including
                        // null, is reported as HTTPERROR plus the answer, e.g. "HTTPERROR:null".
                        if (next_lessionPathOrError != null && next_lessionPathOrError.contains(HTTP_PREFIX)) {
                            saveVideoPath(lessionId, next_lessionPathOrError);
                            notifyHttpPath(lessionId, next_lessionPathOrError, callback);
                        } else {
                            notifyHttpPath(lessionId, HTTP_ERROR + next_lessionPathOrError, callback);
                            Logger.error("error :" + next_lessionPathOrError);
                        }
                    }
                });
            }
        }
    }
}
