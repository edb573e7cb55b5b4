/*
 * Declares native bindings for a scoring engine whose start call returns a long, the type the
 * later calls take as handle. The static initializer loads the same four native libraries in the
 * same order as the other engine classes here. The calls cover sessions, loading a net from a file
 * name or a buffer, scoring, and reading scores, word data and error details, and the two error
 * calls take no handle.
 */
package com.up366.asecengine;

import android.util.Log;

public class AsecMAEngine {
    private static final String TAG = "AsecMAEngine";
    static {
        // A load failure is logged rather than thrown, so the class still initializes, and a later
        // call to a native method fails with UnsatisfiedLinkError.
        try {
            System.loadLibrary("AsecPsEngine");
            System.loadLibrary("ASEC4_MA");
            System.loadLibrary("ASEC_RET");
            System.loadLibrary("regretengine");
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public native long asecMAStart(String dicPath);
    public native int asecMAEnd(long handle);
    public native long asecMAStartSession(long handle);
    public native int asecMAEndSession(long handle);
    public native int asecMAResetSession(long handle);
    public native byte[] asecMAGetErrInfo();
    public native int asecMAGetErrCode();
    public native float asecMAGetScore(long handle);
    public native int asecMAGetAnswerID(long handle);
    public native int asecMAGetWordScore(long handle, int score);
    public native int asecMAGetWordNum(long handle);
    public native int asecMAWriteRes(long handle, String resFileName);
    public native int asecMALoadNet(long handle, String netFileName);
    public native int asecMALoadNetBuf(long handle, byte[] netBuf, long netBufSize);
    public native int asecMAScoring(long handle, String netFileName);
}
