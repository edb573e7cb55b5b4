package com.up366.mobile;

import com.up366.common.digest.MD5;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.mobile.common.logic.Auth;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Test support for the user's own screens: logs the seed student in through the app's own log-in
 * (either version), waits for the app's background work, and reads the user's row on the server
 * stand-in.
 */
public final class UserSession {
    public static final String USER = "student01";
    public static final String PASSWORD = "123456";
    public static final int UID = 10001;

    private UserSession() {
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            AppWait.resumeEventPosters();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /** Runs the main looper for a while (answers that must not change anything). */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            AppWait.resumeEventPosters();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The current version's log-in (Auth.mgr().doLogin, as its log-in screen calls it). */
    public static void loginCurrent() throws Exception {
        Auth.mgr().doLogin(USER, MD5.md5Password(PASSWORD), true);
        waitFor("log-in", () -> Auth.isAuth() && Auth.UID() == UID);
    }

    /** The previous version's log-in (IAuthMgr.login, as its log-in screen calls it). */
    public static void loginPrevious() throws Exception {
        ContextMgr.getService(IAuthMgr.class).login(USER, PASSWORD, true);
        waitFor("log-in", () -> ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid() == UID);
    }

    /** The seed student's row in the stand-in's data store. */
    public static JSONObject serverUser() throws Exception {
        return TestServer.start().getStore().table("users").find("uid", UID);
    }

    /** The user picks the item of the action sheet that shows (e.g. 0 "拍照" when a photo is asked for). */
    public static void chooseInSheet(int position) {
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView items = firstList(sheet.getWindow().getDecorView());
        org.robolectric.Shadows.shadowOf(items).populateItems();
        org.robolectric.Shadows.shadowOf(items).performItemClick(position);
    }

    private static android.widget.ListView firstList(android.view.View v) {
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView found = firstList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
