/*
 * Keeps the older conversion calls by passing each value unchanged to the matching DpUtilsUp
 * method; px2dip goes to px2dp.
 */
package com.up366.common.utils;

import com.up366.common.DpUtilsUp;

/**
 * dp, sp and px conversions of the previous version (the work is DpUtilsUp's).
 */
public class DPUtils {

    public static int dp2px(float dpValue) {
        return DpUtilsUp.dp2px(dpValue);
    }

    public static int px2dip(float pxValue) {
        return DpUtilsUp.px2dp(pxValue);
    }

    public static int sp2px(float spValue) {
        return DpUtilsUp.sp2px(spValue);
    }
}
