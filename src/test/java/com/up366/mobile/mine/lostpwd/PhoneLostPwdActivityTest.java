/*
 * Walks PhoneLostPwdActivity through a password reset by mobile against the test server. It
 * requests a code for a phone number, confirms the prompt, and reads the code the server stored in
 * verifycodes. It then tries a wrong code, sends the right one, sets a new password and lets the
 * activity log in. Success is checked in AuthInfo and in the users table, whose stored password
 * must equal MD5.md5Password of the new one. Steps must run in order: phone_reset_layout,
 * check_layout and reset_layout each have to become visible before their fields are filled. The
 * second test checks that the back control keeps the code step while the resend countdown runs.
 */
package com.up366.mobile.mine.lostpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.store.Table;

/**
 * The previous version's lost password by mobile: send a code, check it, set the new password,
 * log in with it (IRegisterMgr, IAuthMgr.login), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLostPwdActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server is started once, and its store is later reached again through
        // TestServer.start().
        TestServer.start();
    }

    @Before
    public void loggedOut() {
        // Each test begins with no signed-in user, so AuthInfo reflects only the login the reset
        // performs.
        AppWait.logout();
    }

    /**
     * Waits for a showing dialog that has a dialog_d_f_ok button and clicks it; both the send-code
     * prompt and the success dialog are confirmed this way.
     */
    private static void confirm() {
        AppWait.until("dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_d_f_ok) != null, 15000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_d_f_ok).performClick();
    }

    @Test
    public void newPasswordSetWithTheTextedCodeLogsIn() throws Exception {
        // LoginActivity's "by mobile" choice starts it so
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneLostPwdActivity.class);
        intent.putExtra("type", 2);
        PhoneLostPwdActivity activity = Robolectric.buildActivity(PhoneLostPwdActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.lost_telphone)).setText("13800000006");
        activity.findViewById(R.id.send_reset_code).performClick();
        confirm();
        // The code is taken from the server's verifycodes row for this phone number, so no message
        // has to be received.
        Table codes = TestServer.start().getStore().table("verifycodes");
        // The row must exist before it is read, and the check screen must replace the phone screen
        // before a code can be typed.
        AppWait.until("code sent", () -> codes.find("target", "13800000006") != null, 15000);
        AppWait.until("check screen", () -> activity.findViewById(R.id.phone_reset_layout).getVisibility() == View.GONE
                && activity.findViewById(R.id.check_layout).getVisibility() == View.VISIBLE, 15000);
        String code = codes.find("target", "13800000006").getString("code");

        // a wrong code: the server's message
        ((EditText) activity.findViewById(R.id.phone_code)).setText("000000x");
        activity.findViewById(R.id.check_validate).performClick();
        // The code is checked by a request, so the wait is on the toast text rather than reading
        // it right away.
        AppWait.until("refused", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 15000);

        ((EditText) activity.findViewById(R.id.phone_code)).setText(code);
        activity.findViewById(R.id.check_validate).performClick();
        // The right code moves the activity to reset_layout, showing the phone number that was
        // checked.
        AppWait.until("reset screen", () -> activity.findViewById(R.id.reset_layout).getVisibility() == View.VISIBLE
                && "13800000006".equals(((TextView) activity.findViewById(R.id.phone_num)).getText().toString()), 15000);
        ((EditText) activity.findViewById(R.id.new_pwd)).setText("xyz789");
        ((EditText) activity.findViewById(R.id.new_again_pwd)).setText("xyz789");
        // The current latest dialog is remembered so the wait detects the new success dialog;
        // otherwise confirm could match the send-code dialog again.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.reset_login).performClick();
        AppWait.until("success dialog", () -> ShadowDialog.getLatestDialog() != before, 15000);
        confirm();
        // Confirming success makes the activity log in with the new password and finish.
        AppWait.until("logged in with the new password", activity::isFinishing, 15000);
        assertTrue(AuthInfo.isAuth());
        assertEquals(10006, AuthInfo.getUID());
        // The users row for uid 10006 must hold the hash of the new password, which proves the
        // reset reached the server.
        assertEquals(MD5.md5Password("xyz789"),
                TestServer.start().getStore().table("users").find("uid", 10006).getString("password"));
    }

    @Test
    public void backDuringTheCountdownKeepsTheCodeStep() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneLostPwdActivity.class);
        intent.putExtra("type", 2);
        // A different phone number from the first test is used, so this test's code row is
        // separate from that one.
        PhoneLostPwdActivity activity = Robolectric.buildActivity(PhoneLostPwdActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.lost_telphone)).setText("13800000007");
        activity.findViewById(R.id.send_reset_code).performClick();
        // Confirming starts the countdown that blocks going back.
        confirm();
        AppWait.until("check screen", () -> activity.findViewById(R.id.check_layout).getVisibility() == View.VISIBLE, 15000);

        // back twice while the 60-second countdown runs: the toast, and the code step stays
        activity.findViewById(R.id.reset_title_back).performClick();
        activity.findViewById(R.id.reset_title_back).performClick();
        // The toast is read at once, with no wait, so the back clicks are refused on the spot.
        assertEquals("发送验证码的间隔为1分钟！！请耐心等待一下..", ShadowToast.getTextOfLatestToast());
        // Neither click leaves the code step or closes the activity.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check_layout).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
