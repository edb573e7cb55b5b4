/*
 * Sets one shared click listener on the activity's view for each given id; every id must exist.
 */
package com.up366.multimedia.util;

import android.app.Activity;
import android.view.View;

/**
 * 媒体视图工具类
 */

public class MediaViewUtils {

    public static void setClick(Activity activity, int[] ids, View.OnClickListener listener){
        for(int id : ids){
            activity.findViewById(id).setOnClickListener(listener);
        }
    }
}
