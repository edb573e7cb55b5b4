// Stand-in for com.geekbean.android.utils.GB_StringUtils (not served; not the real library).
package com.geekbean.android.utils;

public class GB_StringUtils {

    /** True for null, "" and text of white space only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
