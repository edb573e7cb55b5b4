// Stand-in for com.umeng.socialize.UMShareAPI (not served). It is not the real library: a
// third-party sign-in service is an outside service, so this plain stand-in signs nobody in.
// getPlatformInfo reports onStart and then onError with code 2008 (the platform's app is not
// installed), which is what a device without the WeChat app gets, unless a test has signed an
// account in with setSignedIn (its profile: unionid, access_token, ...), which onComplete then gets.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> signedIn = new HashMap<>();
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

    /** For tests only: the account the platform's app is signed in with (null: not installed). */
    public static synchronized void setSignedIn(SHARE_MEDIA media, Map<String, String> profile) {
        if (profile == null) {
            signedIn.remove(media);
        } else {
            signedIn.put(media, new HashMap<>(profile));
        }
    }

    /**
     * activity is ignored here, while the Umeng SDK uses it to open the platform's app for
     * sign-in.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(media);
        final Map<String, String> profile;
        synchronized (UMShareAPI.class) {
            profile = signedIn.containsKey(media) ? new HashMap<>(signedIn.get(media)) : null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (profile != null) {
                    listener.onComplete(media, ACTION_GET_PROFILE, profile);
                    return;
                }
                listener.onError(media, ACTION_GET_PROFILE,
                        new Throwable("错误码：2008 错误信息：没有安装应用 (" + media + "; sign-in stand-in)"));
            }
        });
    }
}
