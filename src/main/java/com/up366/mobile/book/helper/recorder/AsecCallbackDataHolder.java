/*
 * Carries one scoring callback as public fields: two state codes, two scores, result and message
 * text, recording url and name, duration and session.
 */
package com.up366.mobile.book.helper.recorder;

import com.up366.asecengine.englishengine.AsecSession;

public class AsecCallbackDataHolder {
    public int state;
    public int rawState;
    public float score;
    public float score100;
    public String result;
    public String msg;
    public String recordUrl;
    public String recordName;
    public long duration;
    public AsecSession session;
}
