/*
 * Checks the current version's course tab. After log-in, MainActivity is built and
 * CourseFragment's list is found through the fragment manager, and its adapter rows are read as
 * CourseInfo names. Waits poll until the server's data shows, and then the order and the left-out
 * courses are checked. The top strip in the list's first child is then tapped, and each tap is
 * checked by the next started activity. Last, the course counts saved in the user's database are
 * checked once they arrive.
 */
package com.up366.mobile.course;

import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.views.CourseTopView;
import com.up366.mobile.course.live.LiveActivity;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.course.mgr.CourseStatInfo;
import com.up366.mobile.course.wordnote.WordNoteActivity;
import com.up366.mobile.course.wrongnote.WrongNoteActivity;
import com.up366.mobile.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Current version: the logged-in student's courses and their counts on the course tab, under
 * the top strip that opens the live classes and the word and wrong-question notebooks.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Returns null until the fragment is attached with a view, so callers must wait or treat null
     * as no list.
     */
    private static RecyclerView courseList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recycleView);
            }
        }
        return null;
    }

    /**
     * Reads the adapter's data, not the views, so rows that are not laid out still count; rows
     * that do not hold a CourseInfo are skipped.
     */
    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        RecyclerView list = courseList(main);
        if (list == null || list.getAdapter() == null) {
            return names;
        }
        for (BaseRecyclerAdapter.DataHolder row : ((BaseRecyclerAdapter) list.getAdapter()).getDatas()) {
            if (row.o instanceof CourseInfo) {
                names.add(((CourseInfo) row.o).getCourseName());
            }
        }
        return names;
    }

    /** The strip's buttons take no second tap within 300 ms of the last (xUtils' click guard). */
    private static void pause() {
        // 400 ms leaves a margin over the 300 ms guard; the 10 second limit only bounds the wait.
        long end = System.currentTimeMillis() + 400;
        AppWait.until("a pause between taps", () -> System.currentTimeMillis() > end, 10000);
    }

    @Test
    public void courseTabListsTheStudentsCoursesWithTheirCounts() {
        AppWait.login("student01", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog's ok is tapped so the main screen goes on to load its tabs.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        AppWait.until("the course list", () -> names(main).contains("三年级英语(上)"), 10000);
        // The data can arrive before the rows are drawn, so this second wait checks the views
        // themselves.
        AppWait.until("its rows", () -> shows(courseList(main), "邀请码："), 10000);
        assertNotNull(((android.widget.ImageView) courseList(main).findViewById(R.id.homework_btn_ll)).getDrawable()); // the homework button's picture
        List<String> names = names(main);
        assertTrue(names.indexOf("三年级数学(上)") < names.indexOf("三年级英语(上)")); // latest joined first
        assertTrue(names.indexOf("三年级英语(上)") >= 0);
        // not the finished course, nor one the student has not joined
        assertFalse(names.contains("二年级语文(下)"));
        assertFalse(names.contains("英语阅读拓展"));
        // the top strip heads the list: the live classes, the word and the wrong-question notebooks
        View strip = CourseTestSupport.find(courseList(main).getChildAt(0), CourseTopView.class);
        assertNotNull("the top strip", strip);
        assertTrue(shows(strip, "直播"));
        CourseTestSupport.clickText(strip, "生词本");
        // getNextStartedActivity hands out each started intent once, so every assertion sees only
        // the tap just before it.
        assertEquals(WordNoteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        pause();
        CourseTestSupport.clickText(strip, "错题本");
        assertEquals(WrongNoteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        pause();
        // The live entry is tapped by its view id, not by its text.
        strip.findViewById(R.id.living_view_ll).performClick();
        assertEquals(LiveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The counts are saved to the user's database separately from the list, so they need their
        // own wait.
        AppWait.until("the course counts", () -> !Auth.cur().db().findAll(CourseStatInfo.class).isEmpty(), 10000);
        List<CourseStatInfo> stats = Auth.cur().db().findAll(CourseStatInfo.class);
        for (CourseStatInfo s : stats) {
            // Only course 501 is checked; the other courses' counts are not asserted.
            if (s.getCourseId() == 501) {
                assertEquals(1, s.getTestNum()); // Unit 1 is open and not handed in
            }
        }
    }
}
