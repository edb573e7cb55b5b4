// Stand-in for xUtils 2 (not served): the library's log front end. Messages go to customLogger when
// one is set, otherwise to android.util.Log, tagged with the calling class and method.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    /** When set, every message goes here instead of android.util.Log. */
    public static CustomLogger customLogger;

    private LogUtils() {
    }

    public interface CustomLogger {
        void d(String tag, String content);

        void d(String tag, String content, Throwable tr);

        void e(String tag, String content);

        void e(String tag, String content, Throwable tr);

        void i(String tag, String content);

        void i(String tag, String content, Throwable tr);

        void v(String tag, String content);

        void v(String tag, String content, Throwable tr);

        void w(String tag, String content);

        void w(String tag, String content, Throwable tr);

        void w(String tag, Throwable tr);

        void wtf(String tag, String content);

        void wtf(String tag, String content, Throwable tr);

        void wtf(String tag, Throwable tr);
    }

    /** "Class.method(line)" of the code that called LogUtils. */
    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(LogUtils.class.getName())) {
                String className = element.getClassName();
                className = className.substring(className.lastIndexOf('.') + 1);
                return className + "." + element.getMethodName() + "(L:" + element.getLineNumber() + ")";
            }
        }
        return "xUtils";
    }

    /**
     * This stub logs on every call, while xUtils 2's LogUtils first checks its allowD switch and
     * drops the message when that switch is off.
     */
    public static void d(String content) {
        String tag = callerTag();
        CustomLogger logger = customLogger;
        if (logger != null) {
            logger.d(tag, content);
        } else {
            Log.d(tag, String.valueOf(content));
        }
    }

    public static void e(String content, Throwable tr) {
        String tag = callerTag();
        CustomLogger logger = customLogger;
        if (logger != null) {
            logger.e(tag, content, tr);
        } else {
            Log.e(tag, String.valueOf(content), tr);
        }
    }
}
