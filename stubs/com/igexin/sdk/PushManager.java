// Stand-in for com.igexin.sdk.PushManager (not served; not the real library). Push is an outside
// service: there is no push server. initialize starts the app's push service and gives this
// install a client id (made here once and kept in the app's preferences, as the SDK keeps the one
// its server gives), which the app's intent service hears through onReceiveClientId.
// receiveTransmitMessage is where the push connection would hand over a pass-through message: the
// message goes to the registered intent service the way the SDK delivers it (an Intent started on
// that service, see GTIntentService). No receipt reaches any server.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "push-stand-in";

    private Context context;
    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> pushService) {
        this.context = context == null ? null : context.getApplicationContext();
        this.pushServiceClass = pushService;
        if (this.context == null) {
            return;
        }
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        clientId = prefs.getString("clientId", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientId", clientId).apply();
        }
        if (pushService != null) {
            this.context.startService(new Intent(this.context, pushService));
        }
        deliverClientId();
    }

    public synchronized void registerPushIntentService(Context context, Class<?> intentService) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
        this.intentServiceClass = intentService;
        deliverClientId();
    }

    private void deliverClientId() {
        if (context != null && intentServiceClass != null && clientId != null) {
            context.startService(GTIntentService.clientIdIntent(context, intentServiceClass, clientId));
        }
    }

    /**
     * A pass-through message for this device: started on the registered intent service. False when
     * push was not initialized or no intent service is registered (the message is dropped).
     */
    public synchronized boolean receiveTransmitMessage(String taskId, String messageId, byte[] payload) {
        if (context == null || intentServiceClass == null || clientId == null) {
            return false;
        }
        context.startService(GTIntentService.messageIntent(context, intentServiceClass, taskId, messageId, payload));
        return true;
    }

    /** Delivery receipt for a message; false: there is no push server to send it to. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    /** The id of this install, null until push is initialized. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }
}
