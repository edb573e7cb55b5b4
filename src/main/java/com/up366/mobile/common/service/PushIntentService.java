/*
 * Handles callbacks from the igexin push SDK. An incoming transmit message is acknowledged, parsed
 * from JSON into a Messages model, saved to the current user's message list, and announced with a
 * throttled sound and a notification. When AuthInfo reports a login, the same JSON is also written
 * to the IMessageMgr store. Online-state changes re-check the network, queue a reset of the
 * non-WiFi download setting, and start the batch log queue when connected. The remaining callbacks
 * only log.
 */
package com.up366.mobile.common.service;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.NewMessageReceived;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.messages.IMessageMgr;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.common.utils.DataPostDelay;
import com.up366.mobile.common.utils.DownloadHelper;
import com.up366.mobile.common.utils.MessageNotificationUtil;

public class PushIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int i) {
        Logger.debug("onReceiveServicePid : "+i);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The delivery receipt is sent before the payload is parsed, so it goes out even when
        // parsing or saving fails below.
        boolean state = PushManager.getInstance().sendFeedbackMessage(context, msg.getTaskId(), msg.getMessageId(), 90001);
        Logger.debug("onReceiveMessageData : "+ new String(msg.getPayload()));
        Logger.debug("送达回执 ： "+ state);
        // new String(byte[]) decodes the payload with the platform default charset.
        handleMessagePush(new String(msg.getPayload()));
    }

    private void handleMessagePush(String message_json) {
        // Any exception from parsing, saving or posting is caught here and only logged, so a bad
        // payload does not propagate into the SDK callback.
        try {
            Messages message = JSON.parseObject(message_json, Messages.class);
            // 消息被送达
           executeMessagePush(message);
            // the previous version's message centre reads its own store
            if (AuthInfo.isAuth()) {
                // The store is filled from the raw JSON, not from the parsed model. The message is
                // saved before the count is refreshed, and the event is posted last, so
                // subscribers see the new count.
                com.up366.logic.mine.db.Messages oldMessage = new com.up366.logic.mine.db.Messages();
                oldMessage.initWithJson(message_json);
                ContextMgr.getService(IMessageMgr.class).saveMessages(oldMessage);
                ContextMgr.getService(IMessageMgr.class).refreshMessagesCount();
                EventBusUtils.post(new NewMessageReceived());
            }
        } catch (Exception e) {
            Logger.error("Exception e:" + e.getMessage());
        }
    }

    @Override
    public void onReceiveClientId(Context context, String s) {
        Logger.debug("onReceiveClientId -> clientid = " + s);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        Logger.debug("onReceiveOnlineState : "+b);
        NetworkUtilsUp.checkNetworkConnect();
        // The reset runs as a lazy global task under this name, not on the callback thread.
        TaskUtils.postLazyTaskGloble("PushIntentService#onReceiveOnlineState", DownloadHelper::resetAllowNonWiFiState);
        if (NetworkUtilsUp.isConnected()){
            Auth.cur().logMgr().startBatchQuene();
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Logger.debug("onReceiveCommandResult" + gtCmdMessage);
    }


    /**
     * A message is stored and announced only when a user is logged in and its send time is later
     * than the last client-id upload time. For example, with an upload time of 1000, a message
     * sent at 1000 is logged and dropped, while one sent at 1001 is saved.
     */
    private void executeMessagePush(Messages msg) {
        if (!Auth.isAuth()) {
            Logger.error("executeMessagePush no auth :" + msg.toString());
        }
        else if (msg.getSendTime() <= Auth.cur().info().getLastUploadClientTime()) {
            Logger.error("msg data" + msg.toString() +
                "  lastUploadClientIdTime :" + Auth.cur().info().getLastUploadClientTime());
        } else {
            // The message is saved before the list is fetched, so the fetch can include it. The
            // sound and the notification come after.
            Auth.cur().info().saveUserMessage(msg);
            Auth.cur().info().fetchUserMessageList();
            ring();
            MessageNotificationUtil.showNotification(msg);
        }

    }

    private void ring() {
        // The sound is limited to once per 5 seconds for each user. If it plays at second 100, the
        // expiry is 105: a call at 103 is skipped, and a call at 105 plays again. The ringtone is
        // looked up and played on a global task, using the application context.
        DataPostDelay.doIfNoCache("RingtoneManager", 5, new Runnable() {
            @Override
            public void run() {
                TaskUtils.postGlobleTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        Uri notification = RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone ringtone = RingtoneManager.getRingtone(
                                GB.getCallBack().getApplicationContext(), notification);
                        ringtone.play();
                    }
                });
            }
        });
    }

}
