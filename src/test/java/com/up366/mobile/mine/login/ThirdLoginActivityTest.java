/*
 * Checks the third-party log-in screen by putting a WEIXIN profile into UMShareAPI before the
 * screen opens; the screen then logs in at the test server with that profile's union id. A bound
 * union id logs its user in and closes the screen, while an unbound one posts AuthLoginFailed,
 * which Failures captures. The @After hook clears the profile, so no sign-in carries over into
 * another test.
 */
package com.up366.mobile.mine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.AppWait;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.event.AuthLoginFailed;
import com.up366.mobile.common.logic.Auth;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Log-in with WeChat: the WeChat sign-in is an outside service (its stand-in answers with the
 * account a test signs in), the log-in with its union id reaches the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void loggedOut() {
        // Every test starts signed out, so the Auth checks reflect only this test's log-in.
        AppWait.logout();
    }

    @After
    public void signOutOfWechat() {
        // Setting null clears the WEIXIN sign-in that a test put in place.
        UMShareAPI.setSignedIn(SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * Builds the profile that the sign-in hands back, with its union id and access token under the
     * keys unionid and access_token.
     */
    private static void signInToWechat(String unionId, String token) {
        Map<String, String> profile = new HashMap<>();
        profile.put("unionid", unionId);
        profile.put("access_token", token);
        UMShareAPI.setSignedIn(SHARE_MEDIA.WEIXIN, profile);
    }

    private static ThirdLoginActivity open() {
        // LoginActivity's third_party_login starts it so
        return Robolectric.buildActivity(ThirdLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThirdLoginActivity.class)).setup().get();
    }

    public static class Failures {
        final AtomicInteger code = new AtomicInteger();

        @Subscribe
        public void onEvent(AuthLoginFailed e) {
            code.set(e.getCode());
        }
    }

    @Test
    public void aBoundWechatAccountLogsItsUserIn() {
        signInToWechat("wx-union-0007", "wx-token-0007");
        ThirdLoginActivity activity = open();
        // Auth.isAuth turns true once the server has matched the union id to a user.
        AppWait.until("logged in", Auth::isAuth, 15000);
        assertTrue(activity.isFinishing());
        assertEquals(10007, Auth.UID());
        assertEquals("吴小丽", Auth.getUserInfo().getRealname());
    }

    @Test
    public void aWechatAccountBoundToNobodyIsNotLoggedIn() {
        signInToWechat("wx-union-0102", "wx-token-0102");
        Failures failures = new Failures();
        EventBusUtilsUp.register(failures);
        try {
            open();
            // The wait ends on any non-zero code; the value itself is checked after the subscriber
            // is unregistered.
            AppWait.until("refused", () -> failures.code.get() != 0, 15000);
        } finally {
            EventBusUtilsUp.unregister(failures);
        }
        assertEquals(-32, failures.code.get());
        assertFalse(Auth.isAuth());
    }
}
