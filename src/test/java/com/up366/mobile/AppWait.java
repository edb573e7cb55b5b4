/*
 * Test helpers that drive Robolectric's main looper while a test waits, start and end screens, and
 * log in or out through either auth manager. until is the core: each round it wakes stalled
 * event-bus posters, advances the main looper by 20 ms and checks the condition, so answers posted
 * from background threads get run. started holds the screens to end after a test. freshApp marks
 * the application whose static caches were last cleared, so clearing happens once per new
 * application, before its first log-in or log-out.
 */
package com.up366.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;

import com.up366.common.digest.MD5;
import com.up366.common.http.DataCache;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.db.DbManagerImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Waiting and logging in, for the tests: the app answers on the main looper from its background
 * threads, so the main looper (and its clock, in small steps) runs while a test waits. Log-in and
 * log-out go through the app's own managers of either version.
 */
public final class AppWait {
    /**
     * Screens opened by start, in opening order. destroyAll ends them from the last one back.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * The application freshStart last cleared the caches for, compared by identity with the
     * current one.
     */
    private static Application freshApp;

    /** Runs the main looper until the condition holds (fails after timeoutMs). */
    public static void until(String what, Callable<Boolean> condition, long timeoutMs) {
        // The deadline uses wall-clock time, because idleFor moves only the looper's own clock.
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (true) {
                // Runs before every step, since a poster can stall again after the looper's reset.
                resumeEventPosters();
                // Advances the looper clock by 20 ms and runs whatever falls due, so delayed posts
                // eventually fire.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // Boolean.TRUE.equals treats a null result as "not yet".
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // The timeout is checked after the condition, so a condition that holds at the
                // deadline still passes.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for: " + what);
                }
                // The real sleep gives background threads time to post their answers.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** The program's start as a new user meets it: the splash, the main screen it opens, the consent accepted. */
    public static MainActivity startProgram() {
        // Storage permission is granted before the splash starts, as if the user had already
        // allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the looper 2 seconds on, far enough that the splash has started the main screen by
        // the next line.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The newest dialog is taken to be the consent dialog, and clicking its ok button accepts
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        return main;
    }

    /** Starts a screen with the intent its starter builds; destroyAll() ends it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so destroyAll can end it later.
        started.add(controller);
        return controller.get();
    }

    /**
     * Ends a screen. What it posted to the event bus just before is delivered now: EventBus keeps its
     * main-thread poster busy until then, and the looper's reset between tests would drop it.
     */
    public static void destroy(ActivityController<?> controller) {
        // Removed before the lifecycle calls, so destroyAll never meets this controller again.
        started.remove(controller);
        controller.pause().stop().destroy();
        // Then runs the looper for 300 ms of real time in until's 20 ms steps. The 1000 ms timeout
        // is only a cap that this condition always meets.
        long end = System.currentTimeMillis() + 300;
        until("posts delivered", () -> System.currentTimeMillis() > end, 1000);
    }

    /** Ends the screens start() started: left on the event bus they would answer the next test's events. */
    public static void destroyAll() {
        while (!started.isEmpty()) {
            // Ends the screens last-started first, the reverse of opening order.
            destroy(started.get(started.size() - 1));
        }
    }

    /**
     * The looper's reset between tests drops a message that an event bus's main-thread poster had
     * sent itself; the poster then stays marked busy and delivers nothing more. A fresh message
     * lets it deliver what it holds (one too many does nothing).
     */
    public static void resumeEventPosters() {
        // The app uses both the older and the newer EventBus library, and each has its own default
        // bus.
        resume(de.greenrobot.event.EventBus.getDefault());
        resume(org.greenrobot.eventbus.EventBus.getDefault());
    }

    private static void resume(Object bus) {
        try {
            Field field = bus.getClass().getDeclaredField("mainThreadPoster");
            field.setAccessible(true);
            android.os.Handler poster = (android.os.Handler) field.get(bus);
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            // A poster counts as stalled only when it is marked active and has no message queued.
            // One message is then enough to restart its delivery loop.
            if (active.getBoolean(poster) && !poster.hasMessages(0)) {
                poster.sendEmptyMessage(0);
            }
        } catch (ReflectiveOperationException e) {
            // A missing field means the EventBus internals differ from what this code expects, so
            // the test fails.
            throw new AssertionError(e);
        }
    }

    /** Logs in with the current version's Auth (as its log-in screen does). */
    public static void login(String user, String password) {
        // Clears the static caches first if this is a new application.
        freshStart();
        // Already logged in as this user, so there is nothing to do.
        if (Auth.isAuth() && user.equals(Auth.getUserInfo().getUsername())) {
            return;
        }
        // The password goes through MD5.md5Password before the call. The wait below allows 20
        // seconds for the answer.
        Auth.mgr().doLogin(user, MD5.md5Password(password), true);
        until("log-in of " + user, () -> Auth.isAuth() && user.equals(Auth.getUserInfo().getUsername()), 20000);
    }

    /** Logs in with the previous version's IAuthMgr (as its log-in screen does), up to the user's info. */
    public static void loginOld(String user, String password) {
        freshStart();
        ContextMgr.getService(IAuthMgr.class).login(user, password, true);
        // Waits for a non-zero uid, not just the auth flag, so the user's info has arrived as
        // well.
        until("previous version's log-in of " + user, () -> AuthInfo.isAuth() && AuthInfo.getUID() != 0, 20000);
    }

    /**
     * Logs out of both versions. The current version's log-out runs even with nobody logged in: it
     * also forgets the tickets and visited hosts that ErrCodeHandleV2 keeps for the process.
     */
    public static void logout() {
        freshStart();
        // Auth.logout always runs, while the older manager is asked to log out only when it holds
        // a log-in.
        Auth.logout();
        if (AuthInfo.isAuth()) {
            ContextMgr.getService(IAuthMgr.class).logout();
        }
        // Runs the main looper until it is empty, so log-out callbacks finish before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each test gets a new application with new data folders, but the app keeps per-user caches in
     * static fields (Auth's managers and their xUtils 3 database, the previous version's ContextMgr
     * with its log-in and services, DataCache's once-in-2-seconds marks, both HTTP clients'
     * cookies) that would hold an earlier test's closed database and log-in: at a new
     * application's first log-in or log-out they are dropped, as a fresh start of the app does.
     */
    private static void freshStart() {
        // This is the same application object, so its caches were already cleared.
        if (freshApp == RuntimeEnvironment.getApplication()) {
            return;
        }
        // Marked before the clearing, so a failure below is not retried for this application.
        freshApp = RuntimeEnvironment.getApplication();
        HttpUtilsUp.clearCookies();
        HttpMgrV10.clearCookies();
        try {
            // xUtils keeps its database managers in a static map. Clearing it makes the next
            // access open the new application's database.
            Field daoMap = DbManagerImpl.class.getDeclaredField("DAO_MAP");
            daoMap.setAccessible(true);
            synchronized (DbManagerImpl.class) {
                ((Map<?, ?>) daoMap.get(null)).clear();
            }
            // Auth's per-user managers, kept in a static SparseArray.
            Field mgrMap = Auth.class.getDeclaredField("mgrMap");
            mgrMap.setAccessible(true);
            ((SparseArray<?>) mgrMap.get(null)).clear();
            // the previous version's services and its log-in manager, which reads the new
            // application's saved log-in (none) as a new process does
            Field center = ContextMgr.class.getDeclaredField("globalServiceCenter");
            center.setAccessible(true);
            Constructor<ContextMgr> freshCenter = ContextMgr.class.getDeclaredConstructor();
            freshCenter.setAccessible(true);
            // A new ContextMgr, built through its private constructor, replaces the global one
            // along with every service it held.
            center.set(null, freshCenter.newInstance());
            // DataCache's marks that hold a request to once in 2 seconds. They are cleared so the
            // new test's first requests go out.
            Field marks = DataCache.class.getDeclaredField("cacheMap");
            marks.setAccessible(true);
            ((Map<?, ?>) marks.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Private constructor, since the class offers only static helpers.
     */
    private AppWait() {
    }
}
