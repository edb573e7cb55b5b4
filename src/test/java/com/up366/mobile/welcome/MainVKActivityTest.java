/*
 * Robolectric tests that build MainVKActivity through a controller kept in a field, so @After can
 * log out and destroy it whatever the test did. The first test presses the bottom buttons and
 * checks which fragment in the content container is visible. It also counts timer events on the
 * event bus and follows the tab change on log-in and log-out. The second test moves the main
 * looper's clock forward, waits for the upgrade dialog, checks its text and presses its exit
 * button.
 */
package com.up366.mobile.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.courselist.CourseFragment;
import com.up366.mobile.exercise.MyLabNotReleaseActivity;
import com.up366.mobile.market.bookshelf.MarketFragment;
import com.up366.mobile.mine.UserInfoFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The previous version's main screen, started by the intent MessageActivity builds: its tabs, its
 * 100 ms timer, its answer to log-in and log-out, and its version check 15 s after the start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainVKActivityTest {
    /**
     * Set by start(). It stays null if a test fails before start() runs, and close() checks for
     * that.
     */
    private ActivityController<MainVKActivity> controller;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Logs out before destroying the screen, so the next test begins logged out.
     */
    @After
    public void close() {
        AppWait.logout();
        if (controller != null) {
            AppWait.destroy(controller);
        }
    }

    private MainVKActivity start() {
        // setup() runs create, start, postCreate, resume and visible, so the tabs and their
        // fragments exist when this returns.
        controller = Robolectric.buildActivity(MainVKActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainVKActivity.class)).setup();
        return controller.get();
    }

    /**
     * Fragments in other containers are ignored. If several in the container are visible, the
     * first in getFragments() order wins; null means none is visible.
     */
    private static Fragment shownTab(MainVKActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_layout_fragment_content && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Counts the timer's events (EventBus 2, as the screens of that version hear them). */
    public static class TimerCounter {
        final AtomicInteger count = new AtomicInteger();

        public void onEvent(TimerEvent e) {
            count.incrementAndGet();
        }
    }

    @Test
    public void tabsTimerAndLogInOut() {
        MainVKActivity main = start();
        assertTrue(MainVKActivity.isAlive);
        assertTrue(shownTab(main) instanceof CourseFragment);

        TimerCounter counter = new TimerCounter();
        // Unregistering in finally keeps a failed wait from leaving the counter on the bus for
        // later tests.
        EventBusUtils.register(counter);
        try {
            AppWait.until("timer ticks", () -> counter.count.get() >= 5, 5000);
        } finally {
            EventBusUtils.unregister(counter);
        }

        main.findViewById(R.id.bml_f_market).performClick();
        // Runs the posted fragment transaction, so the new tab is shown before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(shownTab(main) instanceof MarketFragment);
        // The button of the tab being shown is disabled.
        assertFalse(main.findViewById(R.id.bml_f_market).isEnabled());
        main.findViewById(R.id.bml_f_me).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shownTab(main) instanceof UserInfoFragment);
        // This button starts an activity instead of switching tabs, so no idle is needed and the
        // shown tab is not checked.
        main.findViewById(R.id.bml_f_exercise).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyLabNotReleaseActivity.class.getName(), next.getComponent().getClassName());

        // logging in brings the course tab, logging out the market tab
        AppWait.loginOld("student01", "123456");
        // The switch after log-in arrives later, so it is polled for up to 10 s. The log-out
        // switch is asserted at once, so it must happen before logout() returns.
        AppWait.until("course tab", () -> shownTab(main) instanceof CourseFragment, 10000);
        AppWait.logout();
        assertTrue(shownTab(main) instanceof MarketFragment);
        // After log-out the upload status view must be GONE.
        assertEquals(View.GONE, main.findViewById(R.id.upload_status_view).getVisibility());
    }

    @Test
    public void aNewerVersionAsksToUpdateOrLeave() {
        MainVKActivity main = start();
        // Advances the main looper's clock by 15 s and runs everything posted with a delay up to
        // then. The dialog can still come later, hence the poll that follows.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        AppWait.until("upgrade dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog counts only once it is showing and has the update_config view, so another
            // dialog shown meanwhile does not end the wait.
            return d != null && d.isShowing() && d.findViewById(R.id.update_config) != null;
        }, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本1.1：修复已知问题", ((TextView) dialog.findViewById(R.id.update_config)).getText().toString());
        View exit = dialog.findViewById(R.id.update_exit_app);
        assertNotNull(exit);
        // Pressing exit must finish the main screen.
        exit.performClick();
        assertTrue(main.isFinishing());
    }
}
