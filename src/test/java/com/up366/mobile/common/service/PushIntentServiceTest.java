/*
 * Checks the push path under Robolectric. Building MainVKActivity starts push, and after log-in
 * the client id that the push SDK reports reaches the server's users table. A pass-through message
 * handed to the SDK is then saved as a Messages row and shown as a notification. The SDK starts
 * PushIntentService through startService, which Robolectric only records, so runPushIntents drains
 * those records and runs each one on a built service. A message that arrives before log-in must
 * leave no row.
 */
package com.up366.mobile.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.up366.common.TimeUtils;
import com.up366.mobile.AppWait;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.welcome.MainVKActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

/**
 * Push messages: the main screen of the previous version starts push; the client id goes to the stand-in
 * with the log-in; a pass-through message reaches PushIntentService as the push SDK delivers it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushIntentServiceTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Kept so the teardown can pause, stop and destroy the activity the test built.
     */
    private ActivityController<MainVKActivity> main;

    @After
    public void logout() {
        AppWait.logout();
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** Runs the push intents started so far on the app's PushIntentService. */
    private static void runPushIntents(Application app) {
        // getNextStartedService hands out each recorded intent once, so a later call runs only
        // intents started since. Intents for other services are taken and dropped; each matching
        // one gets its own service run with start id 1.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (PushIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(PushIntentService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /**
     * msgId and pushId share the id so both the saved row and the notification can be found by it.
     * toUid 10001 matches the user the test logs in, and the JSON goes out as UTF-8 bytes.
     */
    private static byte[] payload(String id, String subject) {
        JSONObject msg = new JSONObject();
        msg.put("msgId", id);
        msg.put("pushId", id);
        msg.put("subject", subject);
        msg.put("content", "<p>请在周五前完成<b>第三单元</b>作业</p>");
        msg.put("sendTime", TimeUtils.getCurrentNtpTimeInMillisecond() + 1000);
        msg.put("toUid", 10001);
        return msg.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void aLoggedInUsersMessageIsSavedAndNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainVKActivity.class, new Intent(app, MainVKActivity.class)).setup();
        // Runs the SDK's own start intents, so the client id is available on the next line.
        runPushIntents(app);
        String clientId = PushManager.getInstance().getClientid(app);
        assertNotNull(clientId);

        // not logged in: the message is dropped
        PushManager.getInstance().receiveTransmitMessage("task-0", "msg-0", payload("push-0", "未登录消息"));
        runPushIntents(app);

        AppWait.login("student01", "123456");
        JSONObject user = TestServer.start().getStore().table("users").find("uid", 10001);
        // Both the stored clientId and the recorded upload time must be set before messages are
        // sent.
        AppWait.until("client id uploaded", () -> clientId.equals(user.getString("clientId"))
                && Auth.cur().info().getLastUploadClientTime() > 0, 10000);

        PushManager.getInstance().receiveTransmitMessage("task-1", "msg-1", payload("push-1", "作业提醒"));
        runPushIntents(app);

        Messages saved = Auth.cur().db().findById(Messages.class, "push-1");
        assertNotNull(saved);
        assertEquals("作业提醒", saved.getSubject());
        assertNull(Auth.cur().db().findById(Messages.class, "push-0"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the hash of the push id, which is the id the test
        // expects the service to use.
        Notification n = shadowOf(nm).getNotification("push-1".hashCode());
        assertNotNull(n);
        assertEquals("作业提醒", shadowOf(n).getContentTitle().toString());
    }
}
