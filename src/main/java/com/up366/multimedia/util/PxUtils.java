/*
 * Converts dp to pixels; adding 0.5 before the cast rounds positive values, so 3dp at density 1.5
 * is 4.5 + 0.5 = 5px.
 */
package com.up366.multimedia.util;

import android.content.Context;

/**
 * 尺寸转换工具类
 */
public class PxUtils {

    /**
     * dp 转 px，按当前屏幕密度四舍五入，如密度 2.0 时 5dp 为 10px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
