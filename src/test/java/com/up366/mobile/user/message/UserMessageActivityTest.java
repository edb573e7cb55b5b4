/*
 * Tests message delivery by push, end to end. send() adds a message to the server's messages table
 * and push() hands its JSON to PushManager as a pass-through message, then runs each
 * PushIntentService start the app queued; that run makes the app fetch messages into its local
 * database. The test then checks the message list's order, the detail screen, read marking,
 * deletion in edit mode and the main screen's badge across later pushes. Each message sent is kept
 * in pushed so that restore() removes it from the server's table afterwards.
 */
package com.up366.mobile.user.message;

import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.up366.common.TimeUtils;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.common.service.PushIntentService;
import com.up366.mobile.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Current version: from the program's start (which sets push up), a push after the log-in makes the
 * app fetch the user's messages from the server; the message screen lists them newest first, and
 * opening one shows it and marks it read, and deleting one (编辑, choose it, 删除) takes it off the list
 * and the badge; a later push's fetch undoes neither.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty and holds only
     * the messages this test added.
     */
    private final List<JSONObject> pushed = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @After
    public void restore() throws Exception {
        for (JSONObject m : pushed) {
            // Only the messages sent here are removed, which leaves the server's own messages for
            // other tests.
            TestServer.start().getStore().table("messages").remove(m);
        }
    }

    /** The server sends the user a new message and pushes it. */
    private void send(String taskId, String id, String subject, String content) throws Exception {
        JSONObject m = new JSONObject();
        // The given id names both keys: id "1" gives msgId "m-push-1", the key the deletion checks
        // pass to findById.
        m.put("msgId", "m-push-" + id);
        m.put("noticeId", "n-push-" + id);
        m.put("toUid", 10001);
        m.put("subject", subject);
        m.put("content", content);
        m.put("msgType", 101);
        m.put("type", 1);
        m.put("readFlag", 0);
        // The sendTime is one second past the current NTP time, so each pushed message is the
        // newest and heads the list (title(list, 0)).
        m.put("sendTime", TimeUtils.getCurrentNtpTimeInMillisecond() + 1000);
        // The message is recorded before it is stored and pushed, so restore() removes it even if
        // a later step throws.
        pushed.add(m);
        TestServer.start().getStore().table("messages").add(m);
        push(taskId, m.toJSONString());
    }

    /**
     * Counts unread messages in the local database (readFlag 0), not on the screen. For example,
     * three stored messages with one read give 2.
     */
    private static int unread() {
        int unread = 0;
        for (Messages m : Auth.cur().db().findAll(Messages.class)) {
            unread += m.getReadFlag() == 0 ? 1 : 0;
        }
        return unread;
    }

    private static String title(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.message_title)).getText().toString();
    }

    /** The unread count by the main screen's message icon ("" when it shows none). */
    private static String badge(MainActivity main) {
        TextView num = main.findViewById(R.id.message_num_tv);
        // Gives "" while the badge view is not shown, so a hidden badge never matches a count.
        return num.isShown() ? num.getText().toString() : "";
    }

    /** Plays the push host: a pass-through message, run on the services it starts as Android would. */
    public static void push(String taskId, String payload) {
        // The task id is also used as the message id, and the payload is sent as UTF-8 bytes.
        PushManager.getInstance().receiveTransmitMessage(taskId, taskId, payload.getBytes(StandardCharsets.UTF_8));
        // Robolectric only records service starts. This loop drains them all, runs each
        // PushIntentService start through create and startCommand, and drops the others.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (PushIntentService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(PushIntentService.class, i).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void pushedMessagesAreListedAndReadInDetail() throws Exception {
        // the program's start (splash, consent, main screen), then the log-in
        MainActivity main = AppWait.startProgram();
        AppWait.login("student01", "123456");
        // The first push waits until the app has recorded uploading its push client id (time above
        // 0).
        AppWait.until("client id sent", () -> Auth.cur().info().getLastUploadClientTime() > 0, 10000);
        // the server sends a new message to the user, and pushes it
        send("task-1", "1", "新作业", "老师布置了新的英语作业。");
        // Three rows means the pushed message plus the two the server already holds for this user,
        // whose titles the list checks below show.
        AppWait.until("messages fetched", () -> Auth.cur().db().findAll(Messages.class).size() == 3, 10000);

        UserMessageActivity activity = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        AppWait.until("list", () -> list.getChildCount() == 3, 10000);
        assertEquals("新作业", title(list, 0));
        assertEquals("班级通知", title(list, 1));
        assertEquals("作业提醒", title(list, 2));

        // Opening a row only records the started intent. The detail activity is then built from
        // that intent, so the detail screen really runs and marks the message read.
        list.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        UserMessageDetailActivity detail = Robolectric.buildActivity(UserMessageDetailActivity.class, open).setup().get();
        assertEquals("班级通知", ((TextView) detail.findViewById(R.id.message_subject)).getText().toString());
        assertEquals("本周五下午开家长会。", ((TextView) detail.findViewById(R.id.message_content)).getText().toString());
        // Three messages were unread; reading this one leaves 2.
        AppWait.until("marked read", () -> unread() == 2, 10000);

        // a later push fetches the list again: what the user read stays read
        send("task-2", "2", "升旗通知", "周一早上升旗。");
        // The open list refreshes on the second push and goes from 3 to 4 rows.
        AppWait.until("listed", () -> list.getChildCount() == 4, 10000);
        assertEquals("升旗通知", title(list, 0));
        // 3 unread: the new message plus the two never opened. The message read earlier stays read
        // after the refetch.
        assertEquals(3, unread());
        assertEquals("3", badge(main));

        // the user deletes one: gone from the list, the store and the badge, and a later push keeps it so
        activity.findViewById(R.id.right_icon).performClick();
        // The menu is a dialog, so its text is searched in the latest dialog's decor view.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppWait.until("the menu", () -> shows(menu, "编辑"), 10000);
        clickText(menu, "编辑");
        // Rows are clicked only once their check buttons show. A click in normal mode opens the
        // detail screen, as it did above, rather than choosing the row.
        AppWait.until("edit mode", () -> list.getChildAt(1).findViewById(R.id.message_check_button).isShown(), 10000);
        // With four rows, row 0 is 升旗通知 and row 1 is 新作业, the message pushed first, so this
        // chooses 新作业.
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.message_delete).performClick();
        AppWait.until("deleted", () -> list.getChildCount() == 3, 10000);
        assertFalse(shows(list, "新作业"));
        assertNull(Auth.cur().db().findById(Messages.class, "m-push-1"));
        // 新作业 was unread, so deleting it drops the badge from 3 to 2.
        assertEquals("2", badge(main));
        send("task-3", "3", "放假通知", "周五下午放假。");
        AppWait.until("listed", () -> shows(list, "放假通知"), 10000);
        assertFalse(shows(list, "新作业"));
        // Four rows are the three left plus 放假通知. The refetch does not bring back 新作业, although
        // the server's table still holds it until restore().
        assertEquals(4, list.getChildCount());
        assertNull(Auth.cur().db().findById(Messages.class, "m-push-1"));
        // The new unread message raises the badge from 2 back to 3.
        assertEquals("3", badge(main));
        activity.findViewById(R.id.right_icon).performClick(); // 编辑 again: nothing chosen, nothing counted
        View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppWait.until("the menu", () -> shows(again, "编辑"), 10000);
        clickText(again, "编辑");
        assertEquals("删除", ((TextView) activity.findViewById(R.id.message_delete)).getText().toString());
    }
}
