/*
 * Checks that Auth turns a legacy JSON log-in saved under UserAuthInfo into the newline-separated
 * auth-info record and logs in with it again. It also checks that a saved password the server now
 * rejects makes the automatic log-in publish an AutoLoginFailed event. Both tests run against the
 * server TestServer starts once for the class, and each ends logged out through AppWait.logout so
 * the next test starts clean. The failure test hears the event through a Failures subscriber that
 * is registered on the app's event bus only around the log-in.
 */
package com.up366.mobile.common.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.digest.MD5;
import com.up366.mobile.AppWait;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.event.AutoLoginFailed;
import com.up366.logic.common.utils.PreferenceUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The saved log-in (preference auth-info "uid\nuserName\npassword\nauth\nwechatId") and its
 * migration from the legacy UserAuthInfo JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs before any test so the requests Auth sends during init have a server to answer
        // them.
        TestServer.start();
    }

    @After
    public void logout() {
        AppWait.logout();
    }

    @Test
    public void theLegacyLogInIsMigratedAndLogsInAgain() {
        // The legacy record holds the hashed password, so this same hash is what the migrated
        // auth-info record must carry.
        String md5 = MD5.md5Password("123456");
        JSONObject userInfo = new JSONObject();
        userInfo.put("uid", 10001);
        userInfo.put("username", "student01");
        JSONObject legacy = new JSONObject();
        legacy.put("userInfo", userInfo);
        legacy.put("userName", "student01");
        legacy.put("md5password", md5);
        legacy.put("authed", true);
        PreferenceUtils.putTextSync("UserAuthInfo", legacy.toJSONString());

        // init(true) reads the legacy key and moves it over; the next assertion shows the old key
        // is cleared, since reading it falls back to the empty default.
        Auth.init(true);
        assertEquals("", PreferenceUtils.getText("UserAuthInfo", ""));
        assertTrue(Auth.isAuth());
        assertEquals(10001, Auth.UID());
        assertEquals("student01", Auth.getUserInfo().getUsername());
        // the automatic log-in with the migrated (hashed) password succeeds and saves the log-in again
        String saved = "10001\nstudent01\n" + md5 + "\ntrue\n";
        // The trailing newline leaves the fifth field, the WeChat id, empty. The record is
        // rewritten only after the log-in answer arrives, so the test polls for up to 20 seconds.
        AppWait.until("log-in saved", () -> saved.equals(PreferenceUtils.getText("auth-info", "")), 20000);

        // logout resets the in-memory state, so the uid reads 0, and it also removes the saved
        // record.
        Auth.logout();
        assertFalse(Auth.isAuth());
        assertEquals(0, Auth.UID());
        assertEquals("", PreferenceUtils.getText("auth-info", ""));
    }

    /** Hears the failed automatic log-in. */
    public static class Failures {
        /**
         * volatile because the bus writes it from its main-thread delivery while the test's
         * polling condition reads it.
         */
        volatile AutoLoginFailed failed;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(AutoLoginFailed e) {
            failed = e;
        }
    }

    @Test
    public void aSavedPasswordThatNoLongerFitsFailsTheAutoLogIn() {
        // Only four fields, and the hash of a different password, so the server refuses the
        // automatic log-in.
        PreferenceUtils.putTextSync("auth-info", "10002\nteacher01\n" + MD5.md5Password("old-password") + "\ntrue");
        PreferenceUtils.putTextSync("user-info", "{\"uid\":10002,\"username\":\"teacher01\",\"utype\":101}");
        Failures failures = new Failures();
        // Registered before init so an event published during init is not missed; the finally
        // block unregisters even when the wait times out.
        EventBusUtilsUp.register(failures);
        try {
            Auth.init(true);
            AppWait.until("auto log-in answer", () -> failures.failed != null, 20000);
        } finally {
            EventBusUtilsUp.unregister(failures);
        }
        // The failure must carry the code -27.
        assertEquals(-27, failures.failed.getCode());
    }
}
