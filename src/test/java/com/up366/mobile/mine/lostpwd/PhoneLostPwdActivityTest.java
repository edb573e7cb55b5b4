package com.up366.mobile.mine.lostpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.up366.common.digest.MD5;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.Waits;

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
        TestServer.start();
    }

    @Before
    public void loggedOut() {
        ContextMgr.getService(IAuthMgr.class).logout();
        Waits.afterTheTicketGuard();
    }

    private static void confirm() {
        Waits.until("dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_d_f_ok) != null);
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
        Table codes = TestServer.start().getStore().table("verifycodes");
        Waits.until("code sent", () -> codes.find("target", "13800000006") != null);
        Waits.until("check screen", () -> activity.findViewById(R.id.phone_reset_layout).getVisibility() == View.GONE
                && activity.findViewById(R.id.check_layout).getVisibility() == View.VISIBLE);
        String code = codes.find("target", "13800000006").getString("code");

        // a wrong code: the server's message
        ((EditText) activity.findViewById(R.id.phone_code)).setText("000000x");
        activity.findViewById(R.id.check_validate).performClick();
        Waits.until("refused", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.phone_code)).setText(code);
        activity.findViewById(R.id.check_validate).performClick();
        Waits.until("reset screen", () -> activity.findViewById(R.id.reset_layout).getVisibility() == View.VISIBLE
                && "13800000006".equals(((TextView) activity.findViewById(R.id.phone_num)).getText().toString()));
        ((EditText) activity.findViewById(R.id.new_pwd)).setText("xyz789");
        ((EditText) activity.findViewById(R.id.new_again_pwd)).setText("xyz789");
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.reset_login).performClick();
        Waits.until("success dialog", () -> ShadowDialog.getLatestDialog() != before);
        confirm();
        Waits.until("logged in with the new password", activity::isFinishing);
        assertTrue(AuthInfo.isAuth());
        assertEquals(10006, AuthInfo.getUID());
        assertEquals(MD5.md5Password("xyz789"),
                TestServer.start().getStore().table("users").find("uid", 10006).getString("password"));
    }
}
