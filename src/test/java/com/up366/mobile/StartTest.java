/*
 * Checks the start path from SplashActivity to MainActivity's first tab against the StubServer. It
 * covers which tab a logged-out and a logged-in user see, that declining consent closes the app,
 * and that the tabs wait for the storage permission. openMain drives the splash and asserts its
 * handover. shownTab finds the visible fragment in the content container. grantStorage must run
 * before the consent click whenever a test expects the tabs to appear at once. The logout after
 * each test keeps a log-in made by one test from carrying into the next.
 */
package com.up366.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.CourseFragment;
import com.up366.mobile.main.MainActivity;
import com.up366.mobile.market.MarketFragment;
import com.up366.mobile.mylab.view.MyLabFragment;
import com.up366.mobile.user.UserFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @After
    public void logout() {
        AppWait.logout();
    }

    private static MainActivity openMain() {
        // Built without an intent, unlike StartApp; the intent the splash starts is still checked
        // to target MainActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The handover must also finish the splash.
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static Fragment shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Several fragments can sit in R.id.content; the first one that is not hidden counts
            // as the shown tab, and null means no tab is visible.
            if (f.getId() == R.id.content && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void splashOpensTheMainScreen() {
        grantStorage();
        MainActivity main = openMain();
        // The consent dialog is the latest dialog right after MainActivity's setup.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Accepting consent with storage already granted keeps the main screen open.
        assertFalse(main.isFinishing());
        // nobody is logged in: the market tab comes first
        assertTrue(shownTab(main) instanceof MarketFragment);
    }

    @Test
    public void decliningTheConsentClosesTheApp() {
        grantStorage();
        MainActivity main = openMain();
        ShadowDialog.getLatestDialog().findViewById(R.id.quit).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The quit button finishes MainActivity, and no tab has been added by then.
        assertTrue(main.isFinishing());
        assertNull(shownTab(main));
    }

    @Test
    public void theTabsWaitForTheStoragePermission() {
        MainActivity main = openMain();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // One second is enough for MainActivity to ask for the permission, which Robolectric
        // records instead of showing a system prompt.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Without the grant, no tab has been added yet.
        assertNull(shownTab(main));

        grantStorage();
        // Robolectric does not deliver the result by itself, so it is passed by hand with the
        // request's own code; granting first makes later permission checks agree with that result.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(main.isFinishing());
        assertTrue(shownTab(main) instanceof MarketFragment);
    }

    @Test
    public void aLoggedInUserStartsOnTheCourseTabAndSwitchesTabs() {
        // Logging in before the start makes the course tab the first tab; the @After logout undoes
        // this for the other tests.
        AppWait.login("student01", "123456");
        grantStorage();
        MainActivity main = openMain();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(shownTab(main) instanceof CourseFragment);

        // TipDialog: the student has no student number yet
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no student number on the account, the course tab shows this tip at once.
        assertTrue(tip.isShowing());
        TextView title = tip.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("您的学号为空，请尽快添加", title.getText().toString());
        // The negative button closes the tip before the tab buttons are clicked.
        tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        main.findViewById(R.id.user).performClick();
        // Each tab click commits a fragment change on the main looper; idling runs it before
        // shownTab reads the fragments.
        ShadowLooper.idleMainLooper();
        assertTrue(shownTab(main) instanceof UserFragment);
        main.findViewById(R.id.mylab).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shownTab(main) instanceof MyLabFragment);
        main.findViewById(R.id.recommend).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shownTab(main) instanceof MarketFragment);
        main.findViewById(R.id.course).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shownTab(main) instanceof CourseFragment);
        // The uid is still the one from the log-in after all the tab switches.
        assertEquals(10001, Auth.UID());
    }
}
