package com.up366.mobile;

import com.up366.common.digest.MD5;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.up366.mobile.common.logic.Auth;

import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * Waiting in tests: the app answers on the main looper from its background threads, so the main
 * looper is run while waiting. Log-in and log-out go through the app's own Auth.
 */
public final class AppWait {

    /** Runs the main looper until the condition holds (fails after timeoutMs). */
    public static void until(String what, Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for: " + what);
                }
                resumeEventPosters();
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ends a screen. What it posted to the event bus just before is delivered now: EventBus keeps its
     * main-thread poster busy until then, and the looper's reset between tests would drop it.
     */
    public static void destroy(ActivityController<?> controller) {
        controller.pause().stop().destroy();
        until("posts delivered", () -> {
            Thread.sleep(300);
            return true;
        }, 1000);
    }

    /**
     * The looper's reset between tests drops a message that an event bus's main-thread poster had
     * sent itself; the poster then stays marked busy and delivers nothing more. A fresh message
     * lets it deliver what it holds (one too many does nothing).
     */
    public static void resumeEventPosters() {
        resume(de.greenrobot.event.EventBus.getDefault());
        resume(org.greenrobot.eventbus.EventBus.getDefault());
    }

    private static void resume(Object bus) {
        try {
            java.lang.reflect.Field field = bus.getClass().getDeclaredField("mainThreadPoster");
            field.setAccessible(true);
            android.os.Handler poster = (android.os.Handler) field.get(bus);
            java.lang.reflect.Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            if (active.getBoolean(poster) && !poster.hasMessages(0)) {
                poster.sendEmptyMessage(0);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in with the current version's Auth (as the log-in screen does). */
    public static void login(String userName, String password) {
        Auth.mgr().doLogin(userName, MD5.md5Password(password), true);
        until("log-in of " + userName, Auth::isAuth, 20000);
    }

    /** Logs in with the previous version's IAuthMgr (as its log-in screen does). */
    public static void loginOld(String userName, String password) {
        com.up366.mobile.course.CourseTestSupport.loginOld(userName, password);
    }

    public static void logout() {
        if (Auth.isAuth()) {
            Auth.logout();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AppWait() {
    }
}
