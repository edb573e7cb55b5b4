/*
 * Receives broadcasts from the push SDK and dispatches on the bundle's integer action. For action
 * 10001 it plays the default notification sound and sends a delivery receipt for the task and
 * message ids. It then decodes the payload bytes and passes the JSON text to the registered
 * IMessagePushMgr.
 */
package com.up366.ismart.common.logic.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.up366.common.log.Logger;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.logic.service.ContextMgr;

/**
 * 类功能描述：MessagePushReceiver 消息推送
 */

public class MessagePushReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.debug("GetuiSdkDemo onReceive() action=" + bundle.getInt("action"));
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                // 播放通知提示音
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // The sound plays before the payload is checked, so it sounds even when no payload
                // arrives.
                Ringtone ringtone = RingtoneManager.getRingtone(Up366Application.getGlobalContext(), notification);
                ringtone.play();
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                Logger.debug("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // new String(byte[]) decodes the bytes with the platform default charset.
                    String json = new String(payload);
                    ContextMgr.getService(IMessagePushMgr.class).addMeaagePush(json);
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                bundle.getString("clientid");
                break;

            default:
                break;
        }
    }

}
