/*
 * Keeps objects in a static key-to-WeakReference map, so a value can pass between screens without
 * the map keeping it alive; both methods lock on the class.
 */
package com.up366.common.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands an object from one screen to the next by a key without keeping it alive: it stays
 * readable as long as someone else holds it.
 */
public class WeakRefUtil {

    private static final Map<String, WeakReference<Object>> refs = new HashMap<String, WeakReference<Object>>();

    public static synchronized void put(String key, Object value) {
        // Putting under an existing key replaces the old reference; a null value stores a
        // reference that reads as null, so the next get removes it.
        refs.put(key, new WeakReference<Object>(value));
    }

    /**
     * The object put under key, or null when there is none or it is gone.
     */
    public static synchronized Object get(String key) {
        WeakReference<Object> ref = refs.get(key);
        if (ref == null) {
            return null;
        }
        Object value = ref.get();
        // A collected value's entry is dropped here; apart from replacement by put, this is the
        // only place entries leave the map.
        if (value == null) {
            refs.remove(key);
        }
        return value;
    }
}
