package com.up366.mobile.course;

import com.up366.common.digest.MD5;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.mobile.common.logic.Auth;

import org.robolectric.shadows.ShadowLooper;
import org.xutils.db.DbManagerImpl;

import java.lang.reflect.Field;
import java.util.Map;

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
            com.up366.mobile.AppWait.resumeEventPosters();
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

    /**
     * Each test gets a new application with new data folders, but the app's per-user caches are
     * static (Auth's managers and their xUtils 3 database, the previous version's ContextMgr
     * factories) and would keep the closed database of an earlier test: they are dropped here so
     * the app opens its database again, as a fresh start of the app does.
     */
    @SuppressWarnings("unchecked")
    public static void freshStart() {
        try {
            Field daoMap = DbManagerImpl.class.getDeclaredField("DAO_MAP");
            daoMap.setAccessible(true);
            synchronized (DbManagerImpl.class) {
                ((Map<?, ?>) daoMap.get(null)).clear();
            }
            Field mgrMap = Auth.class.getDeclaredField("mgrMap");
            mgrMap.setAccessible(true);
            ((SparseArray<?>) mgrMap.get(null)).clear();
            Field center = ContextMgr.class.getDeclaredField("globalServiceCenter");
            center.setAccessible(true);
            Field factories = ContextMgr.class.getDeclaredField("serviceFactories");
            factories.setAccessible(true);
            ((Map<?, ?>) factories.get(center.get(null))).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Current version: Auth.mgr().doLogin as the log-in screen calls it. */
    public static void login(String user, String password) {
        freshStart();
        if (Auth.isAuth() && user.equals(Auth.getUserInfo().getUsername())) {
            return;
        }
        Auth.mgr().doLogin(user, MD5.md5Password(password), true);
        waitFor("log-in of " + user, () -> Auth.isAuth() && user.equals(Auth.getUserInfo().getUsername()));
    }

    /** Previous version: IAuthMgr.login as its log-in screen calls it. */
    public static void loginOld(String user, String password) {
        freshStart();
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

    /** The first view of that type in the tree (visible or not). */
    public static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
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
