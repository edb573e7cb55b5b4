/*
 * Wraps two private SharedPreferences files behind static getters and putters, each call looking
 * the file up again through the global context. Reads return the default when the key is absent.
 */
package com.up366.logic.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.up366.common.global.GB;

/**
 * The app's saved settings, for both versions: short values (string, int, boolean, long) in the
 * "up366" preferences, texts (account, user info, JSON lists) in the "up366_text" ones. The plain
 * put methods write in the background (apply), the Sync ones before they return (commit).
 */
public class PreferenceUtils {
    private static final String PREFS_NAME = "up366";
    private static final String TEXT_PREFS_NAME = "up366_text";

    /**
     * Android keeps one SharedPreferences instance per name, so looking it up on every call reads
     * the same data.
     */
    private static SharedPreferences prefs() {
        return GB.getCallBack().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences textPrefs() {
        return GB.getCallBack().getContext().getSharedPreferences(TEXT_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once, so a getString right after sees the new
        // value even before it reaches disk.
        prefs().edit().putString(key, value).apply();
    }

    public static void putStringSync(String key, String value) {
        // commit writes to disk on the calling thread, so avoid it on the main thread for large
        // values.
        prefs().edit().putString(key, value).commit();
    }

    /**
     * Reading a key stored with another type throws ClassCastException instead of returning the
     * default.
     */
    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Text keys live in the second file, so getString with the same key does not see them.
     */
    public static String getText(String key, String defValue) {
        return textPrefs().getString(key, defValue);
    }

    public static void putText(String key, String value) {
        textPrefs().edit().putString(key, value).apply();
    }

    public static void putTextSync(String key, String value) {
        textPrefs().edit().putString(key, value).commit();
    }
}
