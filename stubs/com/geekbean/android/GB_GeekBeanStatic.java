// Stand-in for com.geekbean.android.GB_GeekBeanStatic (not served; not the real library): the
// utility kit's start-up; it keeps the application context the other GB_ utilities use.
package com.geekbean.android;

import android.content.Context;

public class GB_GeekBeanStatic {

    private static Context context;
    private static String appId;

    public static void welcomeToGeekBean(String id, Context ctx) {
        appId = id;
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
