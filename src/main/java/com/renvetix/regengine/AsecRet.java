/*
 * Declares native bindings for a speech-scoring engine. A static initializer loads four native
 * libraries, and every method except AsecRetEngineStart takes a long handle, the type
 * AsecRetEngineStart returns.
 */
package com.renvetix.regengine;

public class AsecRet {

    static {
        // One try covers all four loads, so one failure skips the later libraries and is only
        // printed.
        try {
            System.loadLibrary("AsecPsEngine");
            System.loadLibrary("ASEC4_MA");
            System.loadLibrary("ASEC_RET");
            System.loadLibrary("regretengine");
        } catch (Throwable e) {
            System.out.println(e);
        }
    }

    public native long AsecRetEngineStart(String dicPath);
    public native int AsecRetEngineEnd(long handle);
    public native int AsecRetScStart(long handle, String answerText);
    public native int AsecRetScPcmIn(long handle, byte[] pcmData, int bufSize);
    public native int AsecRetScEnd(long handle);
    public native double AsecRetGetScore(long handle);
    public native int AsecRetGetSnr(long handle);

}
