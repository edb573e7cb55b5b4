/*
 * Holds one key and value as public mutable fields; the constructor only stores both, so either
 * may be null.
 */
package com.up366.asecengine.model;

/**
 * One engine or session parameter handed to the native set-param calls as key and value strings
 * (for example "score_factor" = "1"); saved sessions store a list of them as JSON objects with
 * "key" and "value".
 */
public class KeyValue {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
