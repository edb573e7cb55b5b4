/*
 * Tells whether the app's screen size class is large or bigger, by masking screenLayout and
 * comparing with SCREENLAYOUT_SIZE_LARGE.
 */
package com.up366.mobile.common.utils;

import android.content.res.Configuration;

import com.up366.common.global.GB;

public class PlatformUtils {

    public static boolean isNeedClose() {
		boolean isbig = (GB.get().getApplicationContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isbig;
    }
}
