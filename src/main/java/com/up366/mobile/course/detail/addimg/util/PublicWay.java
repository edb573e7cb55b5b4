/*
 * Keeps two process-wide static values that every caller shares: a list of activities and a number
 * set to 9 at start.
 */
package com.up366.mobile.course.detail.addimg.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

    //活动列表管理
    public static List<Activity> activityList = new ArrayList<>();

    //最大可选图片数
    public static int num = 9;
}
