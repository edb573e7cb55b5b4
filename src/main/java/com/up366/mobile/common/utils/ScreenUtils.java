/*
 * Looks up a system dimension by its name and returns its size in pixels.
 */
package com.up366.mobile.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Heights of the system bars, from the platform's dimensions (0 where the platform has none).
 */
public class ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the name is not found, so a bar the platform lacks reports
        // height 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
