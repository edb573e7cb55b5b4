/*
 * Exercises log-in against the StubServer through the real screens. It covers LoginActivity's
 * form, the preferences a log-in saves and Auth.init reads back, requests that log in again from
 * those saved values, the lock dialogs that lead to a password reset, and log-out from the
 * settings. Each test starts logged out because @Before calls AppWait.logout, and the server
 * starts before any app code reads its URL. Most steps are asynchronous, so AppWait.until polls a
 * condition with a timeout instead of idling for a fixed time. The server's store tables, users
 * and verifycodes, are read directly to get sent codes and to check saved results.
 */
package com.up366.mobile.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.up366.common.digest.MD5;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.event.RefreshUserInfo;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.main.MainActivity;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.mobile.user.setting.ResetPasswordActivity;
import com.up366.mobile.user.setting.UserSettingActivity;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import server.store.Table;

/**
 * The current version's log-in (Auth.mgr().doLogin) against the server stand-in, the saved log-in
 * at start (Auth.init and the ticket flow of ErrCodeHandleV2), the locked account and the log-out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void loggedOut() {
        AppWait.logout();
    }

    private static LoginActivity openLogin() {
        // MainActivity.openLogin and the no-login tips start it so
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    /**
     * Fills both fields and clicks the button, the same path a user takes, so the activity's own
     * checks run before any request.
     */
    private static void logIn(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.login_username)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void rightPasswordLogsInAndKeepsTheLogIn() {
        LoginActivity activity = openLogin();
        logIn(activity, "student01", "123456");
        // Both the Auth state and the closing of the screen come asynchronously, so each one is
        // polled.
        AppWait.until("logged in", Auth::isAuth, 15000);
        AppWait.until("log-in screen closed", activity::isFinishing, 15000);
        assertEquals(10001, Auth.UID());
        assertEquals("张小明", Auth.getUserInfo().getRealname());
        // The saved log-in is four newline-ended lines: the uid, the account, the MD5.md5Password
        // hash and true; the saved-log-in test below writes the same form for Auth.init to read.
        assertEquals("10001\nstudent01\n" + MD5.md5Password("123456") + "\ntrue\n",
                PreferenceUtils.getText("auth-info", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = openLogin();
        logIn(activity, "teacher01", "123456");
        // Any toast ends this wait, so the assert below checks that it carries the server's error
        // text.
        AppWait.until("answer shown", () -> ShadowToast.getTextOfLatestToast() != null, 15000);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(Auth.isAuth());
        // A failed log-in leaves the button enabled and the screen open for another try.
        assertTrue(activity.findViewById(R.id.login_button).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity activity = openLogin();
        logIn(activity, "", "");
        // These toasts are read without any wait because the empty-field checks run before a
        // request; the account is checked before the password.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        logIn(activity, "student01", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.login_button).isEnabled());
    }

    @Test
    public void savedLogInLogsInAgainAtStartAndEachHostGetsItsTicket() {
        // what a log-in left, read at start as Up366Application.onCreate does
        PreferenceUtils.putTextSync("auth-info", "10001\nstudent01\n" + MD5.md5Password("123456") + "\ntrue\n");
        PreferenceUtils.putTextSync("user-info", "{\"uid\":10001,\"username\":\"student01\",\"schoolType\":3}");
        // Auth.init restores the user from the two preferences written above, so isAuth holds
        // before any request has been made.
        Auth.init(false);
        assertTrue(Auth.isAuth());

        // the first client/ request logs in again (no ticket granting ticket yet), then gets a
        // service ticket for its host and is resent with it
        InfoSubscriber subscriber = new InfoSubscriber();
        AtomicReference<RefreshUserInfo> info = subscriber.info;
        EventBusUtilsUp.register(subscriber);
        try {
            Auth.cur().info().fetchPersonInfo();
            AppWait.until("user info", () -> info.get() != null, 15000);
        } finally {
            // Unregistered in finally so that a timed-out wait does not leave the subscriber on
            // the event bus for later tests.
            EventBusUtilsUp.unregister(subscriber);
        }
        assertEquals(0, info.get().getResp().getCode());
        assertEquals("张小明", info.get().getUserInfo().getRealname());

        // another host: its own ticket
        AtomicInteger code = new AtomicInteger(1);
        Auth.mgr().getWechatInfo((resp, data) -> code.set(resp.getCode()));
        AppWait.until("wechat info", () -> code.get() != 1, 15000);
        assertEquals(8, code.get()); // student01 has no WeChat account bound
    }

    public static class InfoSubscriber {
        final AtomicReference<RefreshUserInfo> info = new AtomicReference<>();

        @Subscribe
        public void onEvent(RefreshUserInfo e) {
            info.set(e);
        }
    }

    @Test
    public void lockedAccountFindsBackItsPasswordWithAVerificationCode() throws Exception {
        LoginActivity activity = openLogin();
        logIn(activity, "student05", "123456");
        // An earlier dialog may still be the latest one, so the lock dialog is recognized by its
        // own button.
        AppWait.until("lock dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_submit_notsee_btn) != null, 15000);
        Dialog lock = ShadowDialog.getLatestDialog();
        assertEquals("登录失败次数过多，账户已被锁定",
                ((android.widget.TextView) lock.findViewById(R.id.login_dialog_title_tv_two)).getText().toString());
        assertTrue(lock.findViewById(R.id.login_dialog_submit_notsee_btn).getTop()
                > lock.findViewById(R.id.login_dialog_title_tv_two).getTop()); // the button below the tip, not over it
        lock.findViewById(R.id.login_dialog_submit_notsee_btn).performClick();

        // The button starts ResetPasswordActivity; the application shadow records the start, and
        // the activity is built from that intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.reset_phone)).setText("13800000005");
        reset.findViewById(R.id.reset_send_code).performClick();
        // The server keeps each sent code in verifycodes under its target phone, and the test
        // reads the code from there.
        Table codes = TestServer.start().getStore().table("verifycodes");
        // The send button disables itself after sending, and the code row shows that the server
        // got the request.
        AppWait.until("code sent", () -> !reset.findViewById(R.id.reset_send_code).isEnabled()
                && codes.find("target", "13800000005") != null, 15000);

        // a wrong code: the server's answer
        ((EditText) reset.findViewById(R.id.reset_code)).setText("000000x");
        ((EditText) reset.findViewById(R.id.reset_password)).setText("abc123");
        ((EditText) reset.findViewById(R.id.reset_password_again)).setText("abc123");
        // Old toasts are cleared so the wait below ends only on the answer to this submit.
        ShadowToast.reset();
        reset.findViewById(R.id.reset_submit).performClick();
        AppWait.until("wrong code answered", () -> ShadowToast.getTextOfLatestToast() != null, 15000);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());

        // the code the user reads in the text message
        ((EditText) reset.findViewById(R.id.reset_code)).setText(codes.find("target", "13800000005").getString("code"));
        reset.findViewById(R.id.reset_submit).performClick();
        // The lock dialog may still be the latest, so the wait needs a different dialog that
        // carries the common confirm button.
        AppWait.until("reset done", () -> ShadowDialog.getLatestDialog() != lock
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm) != null, 15000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm).performClick();
        // Confirming the reset leads to a log-in with the new password.
        AppWait.until("logged in with the new password", Auth::isAuth, 15000);
        assertEquals(10005, Auth.UID());
        JSONObject user = TestServer.start().getStore().table("users").find("uid", 10005);
        // The reset unlocks the account and stores the hash of the new password on the server's
        // user row.
        assertFalse(user.getBooleanValue("locked"));
        assertEquals(MD5.md5Password("abc123"), user.getString("password"));
    }

    /**
     * A user without mobile who used this phone before, whose account is then locked on it: the
     * saved log-in at start is answered -31; the user binds a mobile with its code and resets.
     */
    @Test
    public void aUserLockedOnThisPhoneWithoutMobileBindsOneAndResetsThePassword() throws Exception {
        // Set before the main screen starts, so the requests it triggers come from this device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "a9f3c2d41b7e0009"); // the phone (data/users.json: student09's lockedDevices)
        PreferenceUtils.putTextSync("auth-info", "10009\nstudent09\n" + MD5.md5Password("123456") + "\ntrue\n");
        PreferenceUtils.putTextSync("user-info", "{\"uid\":10009,\"username\":\"student09\",\"realname\":\"钱小云\",\"schoolType\":3}");
        Auth.init(false);
        // Both storage permissions are granted up front so MainActivity adds its tabs, and the
        // study tab then makes the request that gets the lock answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the main screen as the splash screen starts it: its study tab asks the server, which asks the log-in again
        AppWait.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick(); // the consent
        AppWait.until("lock dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_submit_notsee_btn) != null, 15000);
        assertEquals("账户在此设备上已被锁定",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_title_tv_two)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_submit_notsee_btn).performClick(); // 重置密码

        // With no mobile on the account, the reset button leads to this bind dialog, which names
        // the account.
        Dialog bind = ShadowDialog.getLatestDialog();
        assertEquals("账户：student09", ((TextView) bind.findViewById(R.id.userName)).getText().toString());
        ((EditText) bind.findViewById(R.id.mobile_phone)).setText("13800000009");
        bind.findViewById(R.id.send_verification_code).performClick();
        Table codes = TestServer.start().getStore().table("verifycodes");
        AppWait.until("code sent", () -> codes.find("target", "13800000009") != null, 15000);
        ((EditText) bind.findViewById(R.id.verification_code)).setText(codes.find("target", "13800000009").getString("code"));
        bind.findViewById(R.id.verify).performClick();
        // After the right code is checked, a tip appears whose reset button opens the password
        // dialog.
        AppWait.until("the reset tip", () -> ShadowDialog.getLatestDialog().findViewById(R.id.reset_password) != null, 15000);
        ShadowDialog.getLatestDialog().findViewById(R.id.reset_password).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.password)).setText("abc123");
        ((EditText) reset.findViewById(R.id.password_again)).setText("abc123");
        reset.findViewById(R.id.reset_and_login).performClick();
        AppWait.until("reset done", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm) != null, 15000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm).performClick();
        AppWait.until("logged in with the bound mobile", () -> Auth.isAuth() && Auth.UID() == 10009, 15000);
        JSONObject user = TestServer.start().getStore().table("users").find("uid", 10009);
        // The bound mobile and the new hash are both stored on the user row.
        assertEquals("13800000009", user.getString("mobile"));
        assertEquals(MD5.md5Password("abc123"), user.getString("password"));
        AppWait.destroyAll();
    }

    @Test
    public void logOutFromTheSettingsClearsTheSavedLogIn() {
        LoginActivity activity = openLogin();
        logIn(activity, "student01", "123456");
        AppWait.until("logged in", Auth::isAuth, 15000);

        // UserFragment starts the settings so
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class)).setup().get();
        // Log-out runs asynchronously, so its end is polled.
        settings.findViewById(R.id.setting_logout_btn).performClick();
        AppWait.until("logged out", () -> !Auth.isAuth(), 15000);
        assertEquals(0, Auth.UID());
        // Both saved preferences are emptied, so a later Auth.init finds no log-in.
        assertEquals("", PreferenceUtils.getText("auth-info", ""));
        assertEquals("", PreferenceUtils.getText("user-info", ""));
    }
}
