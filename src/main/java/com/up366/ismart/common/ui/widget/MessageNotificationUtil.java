/*
 * Polls the message service for the new-message count on a background timer, and posts or removes
 * a single status-bar notification for incoming messages. All state is static. The timer and its
 * task exist only while polling is on, and msgId holds the pkid of the message last shown, so
 * clearing by message affects only that message. showGTNotification saves a pushed message locally
 * before showing it, so the stored message and the notification share one UUID.
 */
package com.up366.ismart.common.ui.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.up366.common.log.Logger;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.R;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.mine.db.Messages;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.logic.messages.IMessageMgr;
import com.up366.ismart.mine.ui.user.message.MessageActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 消息通知工具类
 *
 */
public class MessageNotificationUtil {
    /**
     * Null whenever polling is off. startRefreshMesage creates a timer only when this is null, so
     * repeated calls don't start a second one.
     */
    private static Timer mesTimer = null;
    private static TimerTask mesTask = null;
    private  static String msgId ="";

    /**
     * 开始定时刷新新消息
     */
    public static void startRefreshMesage() {
        // 启动定时器,3分钟检查一次
        if (mesTimer == null) {
            mesTimer = new Timer();
            mesTask = new TimerTask() {
                @Override
                public void run() {
                    Logger.debug("refreshMessagesCount :" + TimeUtils.getCurrentTimeInSeconds());
                    ContextMgr.getService(IMessageMgr.class).refreshMessagesCount();
                }
            };
            int refreshTime = 3 * 60 * 1000; // 3分钟
            // With a delay of 0 the first refresh runs at once on the timer thread, and later runs
            // follow every 180000 ms.
            mesTimer.schedule(mesTask, 0, refreshTime);
        }
        // Checked after scheduling, on every call. Without a connection or a logged-in user the
        // timer is torn down, and the next call builds a fresh one.
        if (!NetworkStatus.isConnected() || !ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed()) {
            cancel();
        }

    }

    /**
     * 取消定时刷新新消息
     */
    private static void cancel() {
        Logger.debug("refreshMessagesCount cancel:" + TimeUtils.getCurrentTimeInSeconds());
        // Both fields are nulled so startRefreshMesage sees polling as off. A cancelled Timer
        // cannot be scheduled again, so it has to be replaced rather than reused.
        if (mesTask != null) {
            mesTask.cancel();
            mesTask = null;
        }
        if (mesTimer != null) {
            mesTimer.cancel();
            mesTimer = null;
        }
    }

    public static void showGTNotification(String contentTitle, String contentText) {
        ArrayList<Messages> messagesList = new ArrayList<Messages>();
        Messages m = new Messages();
        m.setPkid(UUID.randomUUID().toString());
        m.setSubject(contentTitle);
        m.setBody(contentText);
        m.setReadtime("");
        m.setSendtime(TimeUtils.getCurrentDateTimeStringInMinute());
        m.setMessagetype(0);
        m.setReadflag(0);
        m.setSendaccount("admin");
        messagesList.add(m);
        // 新消息先保存到本地
        ContextMgr.getService(IMessageMgr.class).saveAllMessages(messagesList);

        // The notification records the saved UUID, so clearNotification(Messages) can match it.
        showNotification(m.getPkid(), contentTitle, contentText);
    }

    public static void clearNotification(Messages msg){
        // Cancels notification 0 only when it belongs to the given message. A notification shown
        // for any other message is left alone.
        if(msgId != null){
            if(msgId.equals(msg.getPkid())){
                clearNotification();
            }
        }
    }
    public static void showNotification(String pkid, String contentTitle, String contentText) {
        // Recorded before posting so that a later clearNotification(Messages) can match it.
        msgId = pkid;
            Intent notificationIntent = new Intent(Up366Application.getGlobalContext(), MessageActivity.class);
            notificationIntent.putExtra("openMethod", "NotificationBar");
            showNotification(contentTitle, contentText, notificationIntent);
    }

    /**
     * 状态栏弹出框
     */
    private static void showNotification(String contentTitle, String contentText, Intent notificationIntent) {
			/* 取得NotificationManager对象 */

        NotificationManager nm = (NotificationManager) Up366Application.getGlobalContext().getSystemService(Context.NOTIFICATION_SERVICE);
			/* 建立PendingIntent作为设定递延运行的Activity */
        PendingIntent pi = PendingIntent.getActivity(Up366Application.getGlobalContext(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			/* 建立Notification，并设定其属性 */
        Notification notification = new Notification(R.drawable.ic_launcher, Up366Application.getGlobalContext().getString(R.string.app_name), System.currentTimeMillis());
        // NO_CLEAR keeps the notification when the user clears all notifications, while
        // AUTO_CANCEL still removes it once it is tapped.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000; // 闪光时间

        // 去除网页代码
        String content = contentText;
        // Script, link and style elements are removed whole, every other tag becomes a space, and
        // runs of spaces collapse. For example, <p>Hi <b>you</b></p> becomes " Hi you ".
        content = content.replaceAll("<script .*?(/>|/script>)", " ")
                .replaceAll("<link .*?(/>|/link>)", " ")
                .replaceAll("<style .*?(/>|/style>)", " ")
                .replaceAll("<.*?>", " ").replaceAll(" +", " ");

        // The PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so one PendingIntent is
        // reused and its extras are refreshed each time.
        notification.setLatestEventInfo(Up366Application.getGlobalContext(),
                contentTitle, content, pi);
        // Every notification uses id 0, so a new one replaces the previous one, and
        // clearNotification() removes whichever one is showing.
        nm.notify(0, notification);
    }

    public static void clearNotification() {
        NotificationManager nm = (NotificationManager) Up366Application.getGlobalContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(0);
    }


}
