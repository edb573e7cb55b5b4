/*
 * Shows and clears system notifications for a Messages item, using the hash of its message id as
 * the notification id so clearNotification cancels the same one. The text is the message content
 * with script, link and style elements and other tags replaced by spaces, and tapping opens
 * UserMessageDetailActivity with the message as an extra, through a back stack built by
 * TaskStackBuilder.
 */
package com.up366.mobile.common.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;

import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.user.message.UserMessageDetailActivity;

public class MessageNotificationUtil {

    public static void showNotification(Messages message) {
        Intent intent = new Intent(GB.getCallBack().getApplicationContext(), UserMessageDetailActivity.class);
        intent.putExtra("message", message);
        Context context = (Context) GB.getCallBack().getApplicationContext();
        // Applied in order: whole script, link and style elements, then any tag, then runs of
        // spaces collapse, so "<p>Hi</p><b>there</b>" becomes " Hi there ". Since . does not match
        // line breaks, an element spanning lines is not removed whole.
        final String content = message.getContent().replaceAll("<script .*?(/>|/script>)"," ").
                replaceAll("<link .*?(/>|/link>)"," ").
                replaceAll("<style .*?(/>|/style>)", " ").
                replaceAll("<.*?>", " ").replaceAll(" +", " ");    // 去除html标签，并将多个空格合并成一个空格
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(message.getSubject())
                .setContentText(content)
                .setAutoCancel(true)
                .setLights(Color.BLUE, 3000, 1000);
        // A unique action makes each intent distinct, so an earlier notification's pending intent
        // is not reused with the old extra.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        TaskStackBuilder tsBuilder = TaskStackBuilder.create(context);
        tsBuilder.addNextIntent(intent);
        PendingIntent pe = tsBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pe);
        // Messages whose ids share a hash code replace each other's notification.
        NotificationManagerCompat.from(context).notify(message.getMsgId().hashCode(), builder.build());
    }

    public static void clearNotification(Messages message) {
        NotificationManagerCompat.from(GB.getCallBack().getApplicationContext()).cancel(message.getMsgId().hashCode());
    }
}
