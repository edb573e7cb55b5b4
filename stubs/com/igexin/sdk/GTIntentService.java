// Stand-in for com.igexin.sdk.GTIntentService (not served; not the real library): the Service an
// app extends to hear the push SDK's events. The push stand-in (PushManager) starts it with an
// Intent per event; onStartCommand hands the event to the app's callback.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    static final String ACTION_MESSAGE_DATA = "com.igexin.sdk.action.MESSAGE_DATA";

    static Intent clientIdIntent(Context context, Class<?> service, String clientId) {
        return new Intent(context, service).setAction(ACTION_CLIENT_ID).putExtra("clientId", clientId);
    }

    static Intent messageIntent(Context context, Class<?> service, String taskId, String messageId, byte[] payload) {
        return new Intent(context, service).setAction(ACTION_MESSAGE_DATA)
                .putExtra("taskId", taskId).putExtra("messageId", messageId).putExtra("payload", payload);
    }

    /**
     * Only the client-id and pass-through message events are dispatched here, so
     * onReceiveServicePid, onReceiveOnlineState and onReceiveCommandResult are never called by
     * this stub, whereas the push SDK calls them on its own events.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_CLIENT_ID.equals(intent.getAction())) {
                onReceiveClientId(this, intent.getStringExtra("clientId"));
            } else if (ACTION_MESSAGE_DATA.equals(intent.getAction())) {
                onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra("taskId"),
                        intent.getStringExtra("messageId"), intent.getByteArrayExtra("payload")));
            }
        }
        return START_NOT_STICKY;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
