/*
 * Drives the live-class list as the course top bar opens it. A bare host activity receives the
 * intent that CourseTopView starts, and LiveActivity is built from that intent. The test checks
 * the running class and the coming one, the stream intent of the running class, and the replay
 * intent of a recording, then builds the player from that replay intent. row scans the recycler's
 * attached children, and started polls the shadow for the next started activity and checks that it
 * is LivePlayActivity.
 */
package com.up366.mobile.course.live;

import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.views.CourseTopView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Current version: the student's live classes (the one going on, the coming one, the
 * recorded ones), entering a class's stream and watching a recording, as the stand-in keeps them
 * (data/live_classes.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The first row of the list that shows text. */
    private static View row(LiveActivity live, String text) {
        RecyclerView list = live.findViewById(R.id.live_act_recycleview);
        // Only attached children are scanned, so a row that is not laid out returns null just like
        // an absent one; the recordings wait relies on that null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the activity that live starts next. */
    private static Intent started(Activity live) {
        AtomicReference<Intent> next = new AtomicReference<>();
        AppWait.until("the player", () -> {
            // getNextStartedActivity removes the intent it returns from the shadow's queue, so the
            // value is kept in next rather than asked for again after the wait.
            next.set(shadowOf(live).getNextStartedActivity());
            return next.get() != null;
        }, 10000);
        // Fails unless the started screen is LivePlayActivity, before any extras are read.
        assertEquals(LivePlayActivity.class.getName(), next.get().getComponent().getClassName());
        return next.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void classesStreamAndRecording() {
        AppWait.login("student01", "123456");
        // Granted on the application's shadow before any activity is built, so every permission
        // check later in this test finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // The click's started intent is taken from the host's shadow and used to build
        // LiveActivity.
        new CourseTopView(main).findViewById(R.id.living_view_ll).performClick();
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        LiveActivity live = controller.get();
        View list = live.findViewById(R.id.live_act_recycleview);
        AppWait.until("the classes", () -> shows(list, "Unit 3 口语课") && shows(list, "Unit 5 听力课"), 10000);
        // The running class's own row must carry its status label, not just some row in the list.
        assertTrue(shows(row(live, "Unit 3 口语课"), "正在上课"));
        assertFalse(shows(list, "阅读拓展直播")); // a course the student has not joined

        row(live, "Unit 3 口语课").findViewById(R.id.live_big_item_come_in_btn).performClick();
        Intent stream = started(live);
        // The running class must open the player in live mode with live id lc1, and the first
        // entry of its play list must carry the stream address.
        assertEquals(LivePlayActivity.PLAY_TYPE_LIVE, stream.getIntExtra(LivePlayActivity.PLAY_TYPE, -1));
        assertEquals("lc1", stream.getStringExtra(LivePlayActivity.PLAY_LIVE_ID));
        ArrayList<LivePlayInfo> streams = (ArrayList<LivePlayInfo>) stream.getSerializableExtra(LivePlayActivity.PLAY_MESSAGE);
        assertEquals("http://live-stream.example/live/lc1.m3u8", streams.get(0).getPlayUrl());

        // The old tab reloads the list, so the wait polls row until both recordings are laid out.
        live.findViewById(R.id.live_act_tab_indicator_old).performClick();
        AppWait.until("the recordings", () -> row(live, "Unit 1 复习课") != null && row(live, "Unit 2 语法课") != null, 10000);
        assertTrue(shows(row(live, "Unit 2 语法课"), "未录播"));
        row(live, "Unit 1 复习课").performClick();
        Intent replay = started(live);
        ArrayList<LivePlayInfo> sections = (ArrayList<LivePlayInfo>) replay.getSerializableExtra(LivePlayActivity.PLAY_MESSAGE);
        // The play list skips the section without a file, so the entry at index 1 is the section
        // after the skipped one.
        assertEquals(2, sections.size()); // the second section has no file
        assertEquals("第3节", sections.get(1).getPlayName());
        // Building the player from the replay intent and checking that it is not finishing shows
        // the intent carries what the player needs to stay open.
        ActivityController<LivePlayActivity> player = Robolectric.buildActivity(LivePlayActivity.class, replay).setup();
        assertFalse(player.get().isFinishing());
        // The player is torn down first, then the list, in reverse order of creation.
        player.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
