/*
 * Throttles actions by remembering an expiry time in NTP seconds, kept in an in-memory map for
 * each key and each logged-in user. doIfNoCache runs the action only when the key's stored time
 * has passed, and stores now plus the period before running it. isNoOutOfDate and isOutOfDate read
 * that time back. Entries end with the process, and clearCache wipes them for every user.
 */
package com.up366.mobile.common.utils;

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.mobile.common.logic.Auth;

import java.util.HashMap;
import java.util.Map;

public class DataPostDelay {
    /**
     * The default period, in seconds, used by the two-argument doIfNoCache.
     */
    private static final int DEFAULT_PERIOD = 2;// 2s

    /**
     * The map key is the user's uuid followed by the decimal hashCode of the caller's key, so two
     * keys with equal hash codes share an entry.
     */
    private static Map<String, Long> cacheMap = new HashMap<>();

    /**
     * 保存的key 对应的时间是否过期
     *
     * @param cacheKey
     * @return
     */
    public static boolean isOutOfDate(String cacheKey) {
        return !isNoOutOfDate(cacheKey);
    }

    public static void clearCache() {
        cacheMap.clear();
    }

    /**
     * 当本地缓存中没有对应的key ，执行提供的动作
     *
     * @param cacheKey
     * @param runnable
     */
    public static void doIfNoCache(String cacheKey, Runnable runnable) {
        if (isOutOfDate(cacheKey)) {
            // The flag is stored before the action runs, so a nested call inside the action is
            // skipped. If the action throws, the key stays blocked until the period ends.
            addCacheFlag(cacheKey, DEFAULT_PERIOD);
            runnable.run();
        }
    }

    /**
     * 当前时间和 key 之间是否有超过设定的时长
     *
     * @param cacheKey
     * @param period
     * @param runnable
     */
    public static void doIfNoCache(String cacheKey, int period, Runnable runnable) {
        if (isOutOfDate(cacheKey)) {
            addCacheFlag(cacheKey, period);
            runnable.run();
        }
    }


    /**
     * key 对应的 时间没有过期
     *
     * @param cacheKey
     * @return
     */
    public static boolean isNoOutOfDate(String cacheKey) {
        if (StringUtils.isEmptyOrNull(cacheKey)) return false;
        // A missing entry reads as 0, which is always in the past, so an unseen key counts as
        // expired.
        long cacheValue = getLong(Auth.getUserInfo().getUuid() + cacheKey.hashCode(), 0);
        long currentTime = TimeUtils.getCurrentNtpTimeInSecond();
        // 缓存的时间比当前时间晚超过十分钟时视为过期
        if(cacheValue - currentTime > 10 * 60) return false;
        // With a stored value of 105, a call at 103 returns true and a call at 105 returns false.
        // A stored value 700 seconds ahead is over the 600-second limit, so it counts as expired.
        return currentTime < cacheValue;
    }


    /**
     * Stores now plus the period. For example, 100 plus 5 gives 105. A null flag throws at
     * hashCode.
     */
    public static void addCacheFlag(String cacheFlag, int periodInSeconds) {
        long currentTime = TimeUtils.getCurrentNtpTimeInSecond();
        currentTime = currentTime + periodInSeconds;
        putLong(Auth.getUserInfo().getUuid() + cacheFlag.hashCode(), currentTime);
    }


    private static void putLong(String key, long value) {
        cacheMap.put(key, value);
    }

    private static long getLong(String key, int defaultValue) {
        Long value = cacheMap.get(key);
        return value == null ? defaultValue : value;
    }


}
