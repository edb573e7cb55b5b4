/*
 * Resolves lesson ids to online video URLs, caching them in the private SharedPreferences section
 * video.cache with the id as key. getVideoHttpPathByLessionId runs on a new thread and returns a
 * cached http value, or the id unchanged when offline; otherwise getHttpPathOnline asks
 * IOnlineVideoMgr. Only results starting with http are saved, and errors are returned with
 * HTTP_ERROR in front. cacheVideoPathForOnline pre-fetches on a serial executor without a
 * callback. Results reach callbacks on the main thread, along with the id after its lession:
 * prefix.
 */
package com.up366.logic.homework.logic.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.service.ContextMgr;

/**
 * 视频路径缓存，采用sharedPrefrence
 * key为lessionId，value为视频线上地址
 * 数据存储格式为：lession:xxxx-xxx-xxx-xxxx-xxxx
 */
public class VideoPathCache {
    /**
     * Put in front of any error text returned in place of a URL.
     */
    public static final String HTTP_ERROR = "HTTPERROR:";
    public static final String HTTP_PREFIX = "http";
    public static final String LESSION_PREFIX = "lession:";
    private static final String VIDEO_PATH_CACHE_SECTION ="video.cache";
    /**
     * Runs pre-fetch posts one at a time, in the order they were posted.
     */
    private static final TaskExecutor executor = TaskUtils.createSerialExecutor("VideoPathCache");

    public interface CacheCallback {
        void onResult( String lessionPath, String lessionId );
    }

    /**
     * Pre-fetch only: with a null callback, the single lasting effect is the saved URL.
     */
    public static void cacheVideoPathForOnline( final String vPath ) {
        executor.post(new Task() {
            @Override
            public void run() throws Exception {
                getHttpPathOnline(vPath, null);
            }
        });
    }

    private static void saveVideoPath( String vPath, String vHttpPath ) {
        SharedPreferences setting = GB.getCallBack().getContext().getSharedPreferences(VIDEO_PATH_CACHE_SECTION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString( vPath, vHttpPath );
        // commit() writes to storage synchronously before returning.
        editor.commit();
    }
    
    public static void getVideoHttpPathByLessionId(final String lessionId, final CacheCallback callback) {
        // A new thread is started on every call, so the preference read and network check stay off
        // the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String httpPath = getFromLocal(lessionId);

                // A value starting with http is a cache hit; with no entry, getFromLocal has
                // returned the id itself.
                if ( httpPath.startsWith( HTTP_PREFIX) ){
                    notifyHttpPath( lessionId, httpPath, callback );
                }
                else {
                    if ( !NetworkStatus.isConnected() ) {
                        // Offline with no cache entry, the callback gets the id unchanged and
                        // without HTTP_ERROR; for example, "lession:abc" gives
                        // onResult("lession:abc", "abc").
                        notifyHttpPath( lessionId, httpPath, callback );
                    }
                    else {
                        getHttpPathOnline( lessionId, callback );
                    }
                }
            }
        }).start();
    }

    // 没有缓存时返回传入的值
    private static String getFromLocal( String vPath ) {
        SharedPreferences setting = GB.getCallBack().getContext().getSharedPreferences(VIDEO_PATH_CACHE_SECTION, Context.MODE_PRIVATE);
        // The key itself is the default, so with no entry the input comes back as the result.
        return setting.getString( vPath, vPath );
    }
    
    private static void notifyHttpPath( final String sourcePath, final String httpPath, final CacheCallback callback ) {
        if ( callback != null ) {
            TaskUtils.postMainTask( new Task() {
                @Override
                public void run() throws Exception {
                    // Stays empty when the source is empty or null.
                    String lenssonId = "";
                    if( !StringUtils.isEmptyOrNull( sourcePath ) ) {
                        lenssonId = getLenssonId( sourcePath );
                    }
                    callback.onResult( httpPath, lenssonId );
                }
            });
        }
    }
    
    private static void getHttpPathOnline( final String lessionId, final CacheCallback callback ) {
        if ( !NetworkStatus.isConnected() ) {
            notifyHttpPath( lessionId, HTTP_ERROR + "网络未连接", callback );
        }
        else if( StringUtils.isEmptyOrNull( lessionId ) ) {
            notifyHttpPath( lessionId, HTTP_ERROR + "地址错误！！！", callback );
        }
        else {
            // 网络请求之前，再检查一次本地缓存
            String httpPath = getFromLocal( lessionId );
            // This also hits when another request has saved the URL since the caller's first cache
            // check.
            if( httpPath.contains( HTTP_PREFIX ) ) {
                notifyHttpPath( lessionId, httpPath, callback );
            }
            else {
                // The lookup goes through the registered IOnlineVideoMgr service.
                ContextMgr.getService( IOnlineVideoMgr.class ).getLessionVideoPath( lessionId, new IOnlineVideoMgr.OnlineCallback() {
                    @Override
                    public void onResult( String lessionPathOrError ) {
                        // Only responses starting with http are stored. Errors are reported with
                        // HTTP_ERROR in front and are not cached, so the next call retries the
                        // network.
                        if( lessionPathOrError != null && lessionPathOrError.startsWith( HTTP_PREFIX ) ) {
                            // 网络请求返回，重新进行存储
                            saveVideoPath( lessionId, lessionPathOrError );
                            // The URL is saved before notifying, so a call made from the callback
                            // already finds it cached.
                            notifyHttpPath( lessionId, lessionPathOrError, callback );
                        }
                        else {
                            // 返回错误信息，不缓存
                            notifyHttpPath(lessionId, HTTP_ERROR + lessionPathOrError, callback);
                            // A null response is reported as "HTTPERROR:null".
                            Logger.error( "error :" + lessionPathOrError);
                        }
                    }
                } );
            }
        }
    }

    /**
     * 取出 lession: 前缀之后的部分
     * @param vPath 带前缀的路径
     * @return "" or lessionId
     */
    private static String getLenssonId( String vPath ) {
        // The id is the text after the prefix; for example, "lession:1234" gives index 0 plus a
        // prefix length of 8, so the result is "1234".
        return StringUtils.isEmptyOrNull( vPath ) ? "" : vPath.substring( vPath.indexOf( LESSION_PREFIX) + LESSION_PREFIX.length(), vPath.length() );
    }
}
