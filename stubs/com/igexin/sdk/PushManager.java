// Stand-in for com.igexin.sdk.PushManager (not served; not the real library). Push is an outside
// service: this plain stand-in keeps the service classes the app registers and connects to no
// push server, so no client id is issued and no receipt is sent.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushService) {
        this.context = context == null ? null : context.getApplicationContext();
        this.pushServiceClass = pushService;
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
        this.intentServiceClass = intentService;
    }

    /** Delivery receipt for a message; false: there is no push server to send it to. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    /** The id the push server gave this device; null: there is no push server. */
    public String getClientid(Context context) {
        return null;
    }
}
