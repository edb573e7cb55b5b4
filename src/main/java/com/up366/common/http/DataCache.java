/*
 * Keeps short-lived in-memory freshness flags so a piece of work, such as a request for one URL,
 * is not repeated within a few seconds. addCacheFlag stores an expiry second for a flag.
 * isNoOutOfDate and isOutOfDate compare that second with the clock. doIfNoCache combines them by
 * setting the flag before it runs the task. Entries sit in a static map keyed by the current
 * user's UUID plus the flag's hash code, so they last only until the process ends or clearCache
 * runs; clearCache also sets every value in the app_http_cache preferences file to 0.
 */
package com.up366.common.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.LruCache;

import com.up366.common.global.GB;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataCache {
    /**
     * Seconds; this is the period used by addCacheFlag(flag) and by doIfNoCache(flag, runnable).
     */
    private static final int DEFAULT_PERIOD = 2; //默认周期2秒

    /**
     * Maps UUID plus flag hash to an expiry second taken from TimeUtils; only putInt and getInt
     * read or write it.
     */
    private static Map<String, Integer> cacheMap = new HashMap<>();
    private static LruCache<String, Integer> lruCache = new LruCache<>(2048);
    private static final String GLOBLE_SETTING = "app_http_cache";

    // 缓存标记有效：过期时间在当前时间之后，且不超过当前时间600秒
    public static boolean isNoOutOfDate(String dataFlag) {
        if (StringUtils.isEmptyOrNull(dataFlag))
            return false;
        String uuid = GB.getCallBack().getUUID();
        int dateSecond = getInt(uuid + dataFlag.hashCode(), 0);
        int curSecond = TimeUtils.getCurrentTimeInSeconds();
        int sub = dateSecond - curSecond;
        // A flag that was never set reads 0 and so counts as expired. Example: a flag set at
        // second 1000 with the default period stores 1002; at 1001 sub is 1 and the flag holds,
        // and at 1002 it has expired. A period longer than 600 seconds gives sub above 600, so
        // that flag reads as expired at once.
        return !(sub > 600 || curSecond >= dateSecond);
    }

    public static boolean isOutOfDate(String dataFlag) {
        return !isNoOutOfDate(dataFlag);
    }

    /**
     * second is added to the current second; isNoOutOfDate applies the 600-second limit when it
     * reads the flag.
     */
    public static void addCacheFlag(String dataFlag, int second) {
        String uuid = GB.getCallBack().getUUID();
        putInt(uuid + dataFlag.hashCode(), TimeUtils.getCurrentTimeInSeconds() + second);
    }

    public static void addCacheFlag(String dataFlag) {
        String uuid = GB.getCallBack().getUUID();
        putInt(uuid + dataFlag.hashCode(), TimeUtils.getCurrentTimeInSeconds() + DEFAULT_PERIOD);
    }

    private static void putInt(String key, int value) {
        cacheMap.put(key, value);
    }

    private static int getInt(String key, int defValue) {
        Integer value = cacheMap.get(key);
        if (value != null)
            return value;
        return defValue;
    }

    public static void clearCache() {
        cacheMap.clear();
        Iterator<String> it = getShare().getAll().keySet().iterator();
        SharedPreferences.Editor edit = getShare().edit();
        while (it.hasNext()) {
            edit.putInt(it.next(), 0);
        }
        edit.apply();
    }

    private static synchronized SharedPreferences getShare() {
        return GB.getCallBack().getContext().getSharedPreferences(GLOBLE_SETTING, Context.MODE_PRIVATE);
    }

    /**
     * The flag is set before the task runs, so a repeat call within the period is skipped, even
     * while the first run is still going or after it threw.
     */
    public static void doIfNoCache(String flag, Runnable runnable) {
        if (isOutOfDate(flag)) {
            addCacheFlag(flag);
            runnable.run();
        }
    }

    public static void doIfNoCache(String flag, int second, Runnable runnable) {
        if (isOutOfDate(flag)) {
            addCacheFlag(flag, second);
            runnable.run();
        }
    }
}
