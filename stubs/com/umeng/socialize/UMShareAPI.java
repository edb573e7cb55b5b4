// Stand-in for com.umeng.socialize.UMShareAPI (not served). It is not the real library: a
// third-party sign-in service is an outside service, so this plain stand-in signs nobody in.
// getPlatformInfo reports onStart and then onError with code 2008 (the platform's app is not
// installed), which is what a device without the WeChat app gets.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(media);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(media, ACTION_GET_PROFILE,
                        new Throwable("错误码：2008 错误信息：没有安装应用 (" + media + "; sign-in stand-in)"));
            }
        });
    }
}
