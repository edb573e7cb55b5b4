// Stand-in for com.umeng.commonsdk.UMConfigure (not served; not the real library): the analytics
// SDK's start-up. Analytics is an outside service: this only keeps what it is given.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static Context context;
    private static String appKey;
    private static String channel;
    private static int deviceType;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * pushSecret is ignored here, while the Umeng SDK uses it to set up its push service.
     */
    public static void init(Context ctx, String key, String channelName, int type, String pushSecret) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appKey = key;
        channel = channelName;
        deviceType = type;
        if (logEnabled) {
            Log.i("UMConfigure", "init (stand-in, nothing is sent): channel " + channel + ", device type " + deviceType);
        }
    }
}
