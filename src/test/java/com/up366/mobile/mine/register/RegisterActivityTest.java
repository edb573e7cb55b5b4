/*
 * Drives the registration screen under Robolectric against the test server, which is started once
 * for the class. Each test types a mobile number and asks for a code. It then waits until the
 * server's verifycodes table holds a row for that number and the screen's code-sent toast appears,
 * and only then fills the form and submits. The happy path reads the real code back from that
 * table and checks the new users row and the app's logged-in state. The failing path submits a
 * made-up code and checks that no user is stored. Every test starts logged out, so only the log-in
 * that follows registering can make AuthInfo report a session.
 */
package com.up366.mobile.mine.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.digest.MD5;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.store.Table;

/**
 * Register by mobile (IRegisterMgr: code, register) and the automatic log-in after it
 * (IAuthMgr.autoLoginAfterRegister), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void loggedOut() {
        // Runs before each test, so AuthInfo.isAuth() in the first test can only turn true through
        // the registration itself and not through a session left by another test.
        AppWait.logout();
    }

    private static RegisterActivity open() {
        // the log-in screen (login_goto_register) and StyleguideActivity start it so
        return Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
    }

    /**
     * Fills every field with fixed values except the number and the code, ticks the agreement box
     * and only then presses register, so the click submits a complete form.
     */
    private static void fill(RegisterActivity a, String mobile, String code) {
        ((EditText) a.findViewById(R.id.reg_text_telphone)).setText(mobile);
        ((EditText) a.findViewById(R.id.reg_text_realname)).setText("刘小新");
        ((EditText) a.findViewById(R.id.reg_text_pwd)).setText("abc123");
        ((EditText) a.findViewById(R.id.reg_text_stuid)).setText("S2024001");
        ((EditText) a.findViewById(R.id.reg_text_activecode)).setText(code);
        ((CheckBox) a.findViewById(R.id.register_accept_deal_checbox)).setChecked(true);
        a.findViewById(R.id.regidit_button).performClick();
    }

    @Test
    public void registerWithTheTextedCodeThenLogsIn() throws Exception {
        RegisterActivity activity = open();
        ((EditText) activity.findViewById(R.id.reg_text_telphone)).setText("13900000001");
        activity.findViewById(R.id.reg_btn_getactivecode).performClick();
        Table codes = TestServer.start().getStore().table("verifycodes");
        // The test can only learn the code from the server's table, so it waits for that row
        // before reading it below.
        AppWait.until("code sent", () -> codes.find("target", "13900000001") != null, 15000);
        AppWait.until("told", () -> activity.getString(R.string.regidit_activecode_send).equals(ShadowToast.getTextOfLatestToast()), 15000);
        // After a code has been sent, the get-code button is disabled at this point.
        assertFalse(activity.findViewById(R.id.reg_btn_getactivecode).isEnabled());

        fill(activity, "13900000001", codes.find("target", "13900000001").getString("code"));
        AppWait.until("registered and logged in", activity::isFinishing, 15000);
        JSONObject user = TestServer.start().getStore().table("users").find("mobile", "13900000001");
        assertNotNull(user);
        assertEquals("刘小新", user.getString("realname"));
        // The server row holds MD5.md5Password of the typed password, not the typed text.
        assertEquals(MD5.md5Password("abc123"), user.getString("password"));
        assertTrue(AuthInfo.isAuth());
        // The app's session uid must equal the uid the server gave the new row, which shows the
        // log-in used the new account.
        assertEquals(user.getIntValue("uid"), AuthInfo.getUID());
    }

    @Test
    public void aWrongCodeIsRefusedByTheServer() throws Exception {
        RegisterActivity activity = open();
        ((EditText) activity.findViewById(R.id.reg_text_telphone)).setText("13900000002");
        activity.findViewById(R.id.reg_btn_getactivecode).performClick();
        Table codes = TestServer.start().getStore().table("verifycodes");
        AppWait.until("code sent", () -> codes.find("target", "13900000002") != null, 15000);
        // the app's own "code sent" toast comes first, so that it can't follow the refusal
        AppWait.until("told", () -> activity.getString(R.string.regidit_activecode_send).equals(ShadowToast.getTextOfLatestToast()), 15000);

        // Cleared so that the wait below can only match a toast shown after this submit.
        ShadowToast.reset();
        fill(activity, "13900000002", "000000x");
        AppWait.until("refused", () -> "注册失败：验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // A refused code keeps the screen open, and no user row exists for the number.
        assertFalse(activity.isFinishing());
        assertEquals(null, TestServer.start().getStore().table("users").find("mobile", "13900000002"));
    }
}
