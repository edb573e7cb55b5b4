/*
 * Static holders shared app-wide: a number set to 9 and a list of activities.
 */
package com.up366.ismart.course.ui.detail.active.show.addimg.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

    public static int num = 9;
    public static List<Activity> activityList = new ArrayList<Activity>();

}
