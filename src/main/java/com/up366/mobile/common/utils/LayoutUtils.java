/*
 * Reads the default display's size into a point and returns its height in pixels.
 */
package com.up366.mobile.common.utils;

import android.app.Activity;
import android.graphics.Point;

/**
 * Sizes of an activity's window.
 */
public class LayoutUtils {

    public static int getWindowHeight(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }
}
