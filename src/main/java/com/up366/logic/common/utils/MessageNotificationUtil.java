/*
 * Posts a system notification for a Messages record, using the body with its HTML removed as the
 * text. Tapping it opens the configured message activity with the message pkid. The notification
 * id is the pkid's hashCode, so clearNotification cancels the same one and a new post for the same
 * pkid replaces it.
 */
package com.up366.logic.common.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;

import com.up366.common.global.GB;
import com.up366.logic.common.config.Constants;
import com.up366.logic.common.config.GbConfig;
import com.up366.logic.mine.db.Messages;

public class MessageNotificationUtil {
    public static void showNotification(Messages m) {
        // prepare intent which is triggered if the notification is selected
        Intent notificationIntent = new Intent(GB.getCallBack().getContext(), GbConfig.getActivitys("MESSAGE_ACTIVITY"));
        notificationIntent.putExtra("openMethod", "NotificationBar");
        notificationIntent.putExtra("pkid", m.getPkid());

        Context context = GB.getCallBack().getContext();
        // First removes script, link and style elements, then every other tag, then collapses runs
        // of spaces. For example, "<p>Hi <b>you</b></p>" becomes " Hi  you  " and then " Hi you ".
        // '.' does not match a newline, so a tag that spans lines stays in the text.
        String content = m.getBody().replaceAll("<script .*?(/>|/script>)", " ")
                .replaceAll("<link .*?(/>|/link>)", " ").replaceAll("<style .*?(/>|/style>)", " ")
                .replaceAll("<.*?>", " ").replaceAll(" +", " ");
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(GbConfig.getDrawbles(Constants.DRAWBLE_LAUNCHER))
                        .setContentTitle(m.getSubject())
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setLights(Color.BLUE, 3000, 1000);

        // A unique action per call makes each Intent different under Intent.filterEquals, so
        // notifications do not reuse one PendingIntent and its extras.
        notificationIntent.setAction(String.valueOf(System.currentTimeMillis()));


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(notificationIntent);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_ONE_SHOT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        // Gets an instance of the NotificationManager service
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
        // Builds the notification and issues it.
        mNotificationManager.notify(m.getPkid().hashCode(), mBuilder.build());
    }

    public static void clearNotification(Messages msg) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(GB.getCallBack().getContext());
        // Uses the same hashCode id as showNotification, so it cancels the notification posted for
        // that pkid.
        notificationManager.cancel(msg.getPkid().hashCode());
    }
}
