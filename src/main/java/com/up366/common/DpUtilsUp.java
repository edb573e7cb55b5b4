/*
 * Converts between dp, sp and pixels using the app's display metrics. Each result is rounded by
 * adding 0.5 and truncating.
 */
package com.up366.common;

import com.up366.common.global.GB;

public class DpUtilsUp {

    public static int dp2px(float dpValue) {
        final float scale = GB.getCallBack().getApplicationContext().getResources().getDisplayMetrics().density;
        // At density 2.75, 10dp gives 27.5 + 0.5 = 28px. For negative input the truncation moves
        // toward zero, so -1.2 becomes 0.
        return (int) (dpValue * scale + 0.5f);

    }

    public static int px2dp(float pxValue) {
        final float scale = GB.getCallBack().getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        final float scale = GB.getCallBack().getApplicationContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public static int px2sp(float pxValue) {
        final float scale = GB.getCallBack().getApplicationContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }
}
