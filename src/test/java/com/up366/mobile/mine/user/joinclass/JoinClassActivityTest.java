/*
 * Tests joining a class by invitation code. find() opens the code entry on JoinClassActivity,
 * looks the code up and builds the tip screen from the intent the lookup queued. The tip screen
 * shows the school and class, and its join button changes the user's classId on the test server.
 * Joining edits the shared server user row, so each test copies that row first and writes it back
 * afterwards, and the other test still sees the seed classId 3011.
 */
package com.up366.mobile.mine.user.joinclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Previous version: the class is found by its invitation code, the tip screen shows it,
 * and joining moves the user to it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinClassActivityTest {
    /**
     * Copy of the server's user row, taken before each test and written back by restore().
     */
    private JSONObject saved;
    private JoinClassActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void login() throws Exception {
        // Taken before anything in the test can change the row.
        saved = (JSONObject) serverUser().clone();
        AppWait.loginOld("student01", "123456");
        activity = Robolectric.buildActivity(JoinClassActivity.class).setup().get();
    }

    @After
    public void restore() throws Exception {
        JSONObject user = serverUser();
        // Clearing first removes keys the test may have added, so the row ends up equal to the
        // copy rather than a merge of both.
        user.clear();
        user.putAll(saved);
    }

    /** The seed student's row in the stand-in's data store. */
    private static JSONObject serverUser() throws Exception {
        return TestServer.start().getStore().table("users").find("uid", 10001);
    }

    private JoinClassTipActivity find(String code) throws Exception {
        // Pressed before the code is typed into the invitation box.
        activity.findViewById(R.id.join_class_change_btn).performClick();
        ((EditText) activity.findViewById(R.id.join_class_invitation_editbox)).setText(code);
        activity.findViewById(R.id.join_class_find_btn).performClick();
        // peek leaves the queued intent in place for getNextStartedActivity to take on the next
        // line.
        AppWait.until("class looked up", () -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinClassTipActivity.class.getName(), tip.getComponent().getClassName());
        return Robolectric.buildActivity(JoinClassTipActivity.class, tip).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void classFoundByCodeIsJoined() throws Exception {
        JoinClassTipActivity tip = find("C3012");
        assertEquals("示例小学", text(tip, R.id.show_class_info_school_name));
        assertEquals("三年级(2)班", text(tip, R.id.show_class_info_class_name));

        tip.findViewById(R.id.join_class_button).performClick();
        AppWait.until("joined", () -> serverUser().getIntValue("classId") == 3012, 10000);
        // The screen's org line, which joins the school and class names with a space, is waited on
        // separately from the server row.
        AppWait.until("class shown", () -> "示例小学 三年级(2)班".equals(text(activity, R.id.join_class_user_org_info)), 10000);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownCodeCannotBeJoined() throws Exception {
        JoinClassTipActivity tip = find("C9999");
        // An unknown code shows its message in the school field and disables join, and classId
        // stays at the seed 3011.
        assertEquals("班级不存在", text(tip, R.id.show_class_info_school_name));
        assertFalse(tip.findViewById(R.id.join_class_button).isEnabled());
        assertEquals(3011, serverUser().getIntValue("classId"));
    }
}
