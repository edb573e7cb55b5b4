/*
 * Declares native functions from native-lib. The static block loads that library when the class is
 * first initialized, so every call depends on it being present.
 */
package com.up366.common.utils;

public class EncryptUtil {

    public static native byte[] enc(byte[] buf, int len);

    public static native boolean valid(String rid);
    public static native boolean generateValid(String buf);
    public static native String errMsg();

    static {
        System.loadLibrary("native-lib");
    }
}
