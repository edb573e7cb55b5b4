package com.up366.mobile.market;

import com.up366.common.digest.MD5;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Waiting for the app's background requests, signing in, and reading a screen's texts. */
public final class MarketTestUtil {
    private MarketTestUtil() {
    }

    /** Runs the main looper until cond holds (the app's requests answer on the main thread). */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // a little of the clock too, so that layout passes and short delays run
            com.up366.mobile.AppWait.resumeEventPosters();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs in through the current version's log-in (AuthMgr.doLogin, as LoginActivity does). */
    public static void login(String user, String password) {
        if (Auth.isAuth() && user.equals(Auth.getUserInfo().getUsername())) {
            return;
        }
        Auth.mgr().doLogin(user, MD5.md5Password(password), true);
        waitFor("log-in of " + user, () -> Auth.isAuth() && user.equals(Auth.getUserInfo().getUsername()));
    }

    /** Signs in through the previous version's log-in (IAuthMgr.login, as its LoginActivity does). */
    public static void oldLogin(String user, String password) {
        IAuthMgr auth = ContextMgr.getService(IAuthMgr.class);
        if (AuthInfo.isAuth() && user.equals(auth.getAuthInfo().getUserName())) {
            return;
        }
        auth.login(user, password, true);
        waitFor("previous version's log-in of " + user, () -> AuthInfo.isAuth() && user.equals(auth.getAuthInfo().getUserName()));
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts a screen with the intent its caller builds; finishAll() ends it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Ends the started screens: left registered on the event bus they would answer the next test's events. */
    public static void finishAll() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        started.clear();
    }

    /** The main screen as the splash screen starts it, with the consent accepted. */
    public static MainActivity startMain() {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing() && consent.findViewById(R.id.ok) != null) {
            consent.findViewById(R.id.ok).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Every text shown under the view. */
    public static List<String> texts(View root) {
        List<String> list = new ArrayList<>();
        collect(root, list);
        return list;
    }

    private static void collect(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            into.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), into);
            }
        }
    }

    /** The first visible view under root whose text is text. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
