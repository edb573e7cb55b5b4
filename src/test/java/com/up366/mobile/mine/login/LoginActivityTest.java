/*
 * Exercises LoginActivity and IAuthMgr against the test server. The cases are: a right password, a
 * refused one, empty fields, an account type the app refuses, the remembered account, auto-login
 * from a plain-text saved password, logging in again after the cookies are cleared, and logging
 * out from MainVKActivity's user tab. Each test starts logged out with no alert dialog left over,
 * because the @Before method runs first. Outcomes are read from several places: AuthInfo, the
 * shared preferences file com.up366.ismart.auth, toasts, alert dialog messages, and event-bus
 * events caught by Events.
 */
package com.up366.mobile.mine.login;

import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.AutoLoginSuccess;
import com.up366.logic.common.event_bus.UserInfoUpdate;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.AuthMgr;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.personalinfo.IPersonalMgr;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.welcome.MainVKActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The previous version's log-in (IAuthMgr.login, HttpMgrV10 and ErrCodeHandle) against the server
 * stand-in: the user-type gate, the log-in again on reconnect and the log-out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // The tests reach the server only through the app's own requests.
        TestServer.start();
    }

    @Before
    public void loggedOut() {
        // ShadowAlertDialog is reset so that globalDialogMessage cannot return a dialog left by an
        // earlier test.
        AppWait.logout();
        ShadowAlertDialog.reset();
    }

    /**
     * Fills both fields and clicks the login button without waiting; each caller then waits for
     * the outcome it expects, such as the screen finishing or a dialog appearing.
     */
    private static LoginActivity logIn(String account, String password) {
        // the previous version's screens start it so (JumperUtils / new Intent)
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.login_username)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    private static String globalDialogMessage() {
        // A ProgressDialog is an AlertDialog subclass, so it is skipped and the wait holds, for up
        // to 15 s, until a message dialog is the latest.
        AppWait.until("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 15000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns the message text of that dialog, which is the server's answer as the app shows
        // it.
        return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void rightPasswordLogsInAndLoadsTheUser() {
        LoginActivity activity = logIn("student01", "123456");
        // The screen finishing is the success signal; only after it are AuthInfo and the stored
        // user read.
        AppWait.until("log-in screen closed", activity::isFinishing, 15000);
        assertTrue(AuthInfo.isAuth());
        assertEquals(10001, AuthInfo.getUID());
        // The real name is read through loadUserInfo, so the profile was fetched and stored during
        // the login.
        assertEquals("张小明", ContextMgr.getService(IPersonalMgr.class).loadUserInfo().getRealname());
    }

    @Test
    public void wrongPasswordGetsTheCodesMessage() {
        // The server refuses this account and password pair, so a message dialog appears, no
        // session is set, and the screen stays open.
        LoginActivity activity = logIn("teacher01", "123456");
        assertEquals("错误的用户名或者密码", globalDialogMessage());
        assertFalse(AuthInfo.isAuth());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefused() {
        // The toast is read right after the click with no wait, so the empty checks happen before
        // any request. With both fields empty, only the username toast appears.
        logIn("", "");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        logIn("student01", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthInfo.isAuth());
    }

    @Test
    public void aUserTypeTheAppDoesNotAdmitIsRefused() {
        // a parent (103): the student app admits students and teachers only
        logIn("parent01", "123456");
        // The refusal leaves AuthInfo unauthenticated with uid 0, even though the server accepted
        // the password.
        assertEquals("请用学生账号登录", globalDialogMessage());
        assertFalse(AuthInfo.isAuth());
        assertEquals(0, AuthInfo.getUID());
    }

    @Test
    public void theRememberedAccountKeepsNoTypedPasswordAndStillLogsIn() {
        LoginActivity activity = logIn("student01", "123456");
        AppWait.until("logged in", activity::isFinishing, 15000);
        // After a successful login, no value in the auth preferences equals the typed password.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com.up366.ismart.auth", 0)
                .getAll().containsValue("123456"));
        ContextMgr.getService(IAuthMgr.class).logout();
        // the log-in screen again fills in the remembered account; 登录 logs in with it
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        // No field is set before this click, so the login uses only the account LoginActivity
        // filled in from what was saved.
        again.findViewById(R.id.login_button).performClick();
        AppWait.until("logged in again", again::isFinishing, 15000);
        assertEquals(10001, AuthInfo.getUID());
    }

    @Test
    public void aPasswordSavedInPlainTextBeforeStillLogsInAutomatically() {
        // commit() writes synchronously, so the plain-text password and flags are in place before
        // autoLoginSSO reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.up366.ismart.auth", 0).edit()
                .putString("userName", "student01").putString("password", "123456")
                .putBoolean("isAuthed", true).putBoolean("rememberPassword", true).commit();
        // The listener is registered before autoLoginSSO starts, so the AutoLoginSuccess event is
        // not missed; the finally block unregisters it so later tests are not affected.
        Events events = new Events();
        EventBusUtils.register(events);
        try {
            // A fresh AuthMgr on the application context is used here, not the one ContextMgr
            // holds.
            new AuthMgr(RuntimeEnvironment.getApplication()).autoLoginSSO();
            AppWait.until("logged in automatically", events.autoLogin::get, 15000);
        } finally {
            EventBusUtils.unregister(events);
        }
        // Once the auto-login succeeds, the plain-text password has been removed from the
        // preferences.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com.up366.ismart.auth", 0)
                .getAll().containsValue("123456"));
    }

    /**
     * Event-bus subscriber: each onEventMainThread method sets a flag that AppWait.until polls.
     * AtomicBoolean makes the write visible to the polling thread.
     */
    public static class Events {
        final AtomicBoolean autoLogin = new AtomicBoolean();
        final AtomicBoolean userInfo = new AtomicBoolean();

        public void onEventMainThread(AutoLoginSuccess e) {
            autoLogin.set(true);
        }

        public void onEventMainThread(UserInfoUpdate e) {
            userInfo.set(true);
        }
    }

    @Test
    public void reconnectLogsInAgainAndTheRequestGetsATicket() throws Exception {
        LoginActivity activity = logIn("student01", "123456");
        AppWait.until("logged in", activity::isFinishing, 15000);
        // the sessions are gone (as after a network change); MainVKActivity logs in again on
        // reconnect with the saved account
        HttpMgrV10.clearCookies();
        Events events = new Events();
        EventBusUtils.register(events);
        try {
            ContextMgr.getService(IAuthMgr.class).autoLoginSSO();
            AppWait.until("logged in again", events.autoLogin::get, 15000);
            // the app asks for a service ticket for one address at most once in 2 seconds (DataCache)
            Thread.sleep(2100);
            // a client/ request: -21, a service ticket for its host, resent with it
            ContextMgr.getService(IPersonalMgr.class).loadPersonInfoAgainFromWeb();
            // UserInfoUpdate arrives only after the retried request has succeeded.
            AppWait.until("user info", events.userInfo::get, 15000);
        } finally {
            EventBusUtils.unregister(events);
        }
        assertEquals("张小明", ContextMgr.getService(IPersonalMgr.class).loadUserInfo().getRealname());
    }

    @Test
    public void logOutFromTheUserTabShowsTheLoggedOutPanel() {
        LoginActivity activity = logIn("student01", "123456");
        AppWait.until("logged in", activity::isFinishing, 15000);

        // MainVKActivity is built only after the login screen finished, so it starts as signed in.
        ActivityController<MainVKActivity> controller = Robolectric.buildActivity(MainVKActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainVKActivity.class)).setup();
        MainVKActivity main = controller.get();
        // Runs up to one second of main-looper work so that startup posts finish before the tab is
        // clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.bml_f_me).performClick();
        // The user tab is inflated lazily, so the wait holds until the logout control exists.
        AppWait.until("user tab", () -> main.findViewById(R.id.mui_loginout) != null, 15000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.menus_userinfo_has_login).getVisibility());
        assertFalse(main.findViewById(R.id.mui_login_button).isShown()); // signed in: no 登录 or 注册
        main.findViewById(R.id.mui_loginout).performClick();
        // Logging out swaps the signed-in panel for the logged-out one.
        AppWait.until("logged-out panel", () -> main.findViewById(R.id.menus_userinfo_no_login).getVisibility() == View.VISIBLE, 15000);
        assertFalse(AuthInfo.isAuth());
        assertEquals(0, AuthInfo.getUID());
        // A default of true means a missing isAuthed key also fails the check.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com.up366.ismart.auth", 0)
                .getBoolean("isAuthed", true));
        // Destroys the controller so the activity does not outlive the test.
        AppWait.destroy(controller);
    }
}
