package com.up366.mobile.course;

import com.up366.common.digest.MD5;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.mobile.common.logic.Auth;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the course tests share: logging in through the app's own managers (both versions) and
 * waiting for the background work of the app (its HTTP tasks answer on the main looper).
 */
public final class CourseTestSupport {
    private CourseTestSupport() {
    }

    /** Idles the main looper until the condition holds (fails after 10 s). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Current version: Auth.mgr().doLogin as the log-in screen calls it. */
    public static void login(String user, String password) {
        if (Auth.isAuth() && user.equals(Auth.getUserInfo().getUsername())) {
            return;
        }
        Auth.mgr().doLogin(user, MD5.md5Password(password), true);
        waitFor("log-in of " + user, () -> Auth.isAuth() && user.equals(Auth.getUserInfo().getUsername()));
    }

    /** Previous version: IAuthMgr.login as its log-in screen calls it. */
    public static void loginOld(String user, String password) {
        ContextMgr.getService(IAuthMgr.class).login(user, password, true);
        waitFor("previous version's log-in of " + user, AuthInfo::isAuth);
    }

    /** The texts shown in a view tree (visible views only). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Clicks the (nearest clickable ancestor of the) first visible text view showing text. */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public static boolean shows(View root, String text) {
        for (String t : texts(root)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
