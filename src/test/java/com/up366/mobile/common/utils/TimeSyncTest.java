/*
 * Checks that both clock helpers follow the server's time, which runs ahead of the device's by the
 * offsetMillis kept in the server's clock document. The current version syncs when MainActivity
 * starts, once the dialog it shows is confirmed; the previous version syncs when TimeMgr.syncTime
 * is called. Every check allows up to a minute either way through near, and the teardown puts the
 * offset back to two hours.
 */
package com.up366.mobile.common.utils;

import com.up366.logic.common.utils.PreferenceUtils;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.TimeUtils;
import com.up366.logic.common.utils.TimeMgr;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's clock follows the stand-in's clock (the current version's TimeSyncMgr at the start of
 * MainActivity, the previous version's TimeMgr.syncTime as it runs it on a network change).
 */
@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {
    private static final long MINUTE = 60 * 1000L;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private static JSONObject clock() throws Exception {
        return TestServer.start().getStore().doc("clock");
    }

    @After
    public void resetClock() throws Exception {
        clock().put("offsetMillis", 2 * 60 * MINUTE);
    }

    /**
     * The bound is strict: a difference of exactly 60,000 ms fails.
     */
    private static boolean near(long value, long expected) {
        return Math.abs(value - expected) < MINUTE;
    }

    @Test
    public void theStartTakesTheServersTime() throws Exception {
        // 3 h 17 min = 11,820,000 ms. A delta left over from the two-hour reset would be 77
        // minutes off, so it cannot pass.
        long offset = 3 * 60 * MINUTE + 17 * MINUTE;
        clock().put("offsetMillis", offset);
        // Storage permission is granted and the latest dialog's ok is tapped so that start-up goes
        // on past them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        AppWait.until("time synced", () -> near(TimeSyncMgr.getNtpDeltaTime(), offset), 10000);
        assertTrue(near(TimeUtils.getCurrentNtpTimeInMillisecond(), System.currentTimeMillis() + offset));
        // The delta is also saved under ntpDeltaTime.
        assertTrue(near(PreferenceUtils.getLong("ntpDeltaTime", 0L), offset));
    }

    @Test
    public void thePreviousVersionTakesTheServersTime() throws Exception {
        // -(5 h 3 min) = -18,180,000 ms; the negative offset checks that the sign is kept.
        long offset = -(5 * 60 * MINUTE + 3 * MINUTE);
        clock().put("offsetMillis", offset);
        TimeMgr.syncTime();
        AppWait.until("time synced", () -> near(TimeMgr.getNtpDiffTime(), offset), 10000);
        assertTrue(near(com.up366.logic.common.utils.TimeUtils.getCurrentTimeNtpInMillis(), System.currentTimeMillis() + offset));
    }
}
