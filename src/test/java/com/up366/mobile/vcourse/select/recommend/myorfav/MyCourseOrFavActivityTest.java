/*
 * A Robolectric test that logs in, opens MyCourseOrFavActivity in one of its two list modes and
 * waits for the subject dictionary. It then pulls the list down so it fetches from the server, and
 * checks the courses shown. The bought-course list must hold a course whose getHasBuy() is 1. The
 * favourites must hold exactly one course, not bought, and tapping it must start
 * BuyCourseDetailActivity.
 */
package com.up366.mobile.vcourse.select.recommend.myorfav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.vcourse.coursedetail.BuyCourseDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The previous version's micro-courses: my courses and my favourites, with the purchase check. */
@RunWith(RobolectricTestRunner.class)
public class MyCourseOrFavActivityTest {

    /**
     * Started once for the class, ahead of every test, so it is already up when startList logs in.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Tears down the activities started through AppWait, so a screen from one test does not live
     * on into the next.
     */
    @After
    public void finish() {
        AppWait.destroyAll();
    }

    /**
     * Logs in before the screen starts, so it opens as that student, and the type extra picks the
     * list mode. It then asks the service to fetch the subjects and polls until exactly two are
     * stored locally. Any other count never satisfies the wait.
     */
    private static MyCourseOrFavActivity startList(int type) {
        AppWait.loginOld("student01", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCourseOrFavActivity.class).putExtra("type", type);
        MyCourseOrFavActivity screen = AppWait.start(MyCourseOrFavActivity.class, intent);
        // the subjects, which the micro-course home (RecommendFragment) fetches first
        IVCourseMgr courses = ContextMgr.getService(IVCourseMgr.class);
        courses.getAllInfoOfSubjectsFromWeb();
        AppWait.until("the subjects", () -> courses.getDictOfSubjectFromLocal().size() == 2, 15000);
        return screen;
    }

    /** The user pulls the list down: its refresh fetches the list from the server. */
    public static void pullDown(MyCourseOrFavActivity screen) {
        View layout = screen.findViewById(R.id.course_pull_layout);
        // Every event shares the down time t. The drag runs at x 100 from y 10 to y 1010, which is
        // 1000 pixels.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Ten moves 10 ms apart in 100-pixel steps: i = 1 gives y 110 at t + 10, and i = 10 gives
        // y 1010 at t + 100.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + i * 100, 0));
        }
        // The finger lifts where the last move ended, 20 ms later.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 1010, 0));
    }

    /**
     * Collects getClassName() of each adapter item that is a VCourseInfo, in adapter order. Other
     * items are skipped, so the result can be shorter than getCount().
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof VCourseInfo) {
                names.add(((VCourseInfo) o).getClassName());
            }
        }
        return names;
    }

    @Test
    public void myCoursesAreTheBoughtOnesAndFavouritesTheCollected() {
        MyCourseOrFavActivity mine = startList(MyCourseOrFavActivity.FROM_MY_COURSE);
        ListView list = mine.findViewById(R.id.course_listView);
        pullDown(mine);
        // The wait only proves the course is somewhere in the list. The next line also needs item
        // 0 to be a VCourseInfo, or the cast throws.
        AppWait.until("my courses", () -> names(list).contains("分数的加减法"), 15000);
        assertEquals(1, ((VCourseInfo) list.getAdapter().getItem(0)).getHasBuy());

        MyCourseOrFavActivity fav = startList(MyCourseOrFavActivity.FROM_MY_FAV);
        ListView favList = fav.findViewById(R.id.course_listView);
        pullDown(fav);
        // equals needs the favourites to be exactly this one course, so a second entry keeps the
        // wait from passing.
        AppWait.until("my favourites", () -> names(favList).equals(java.util.Arrays.asList("一般现在时")), 15000);
        VCourseInfo course = (VCourseInfo) favList.getAdapter().getItem(0);
        // Passes for any getHasBuy() value except 1.
        assertNotEquals(1, course.getHasBuy());
        // not bought: the course opens on its buying page
        shadowOf(favList).populateItems();
        shadowOf(favList).performItemClick(0);
        // Returns null if no activity was started, which would end the test with a
        // NullPointerException at getComponent().
        Intent next = shadowOf(fav).getNextStartedActivity();
        assertEquals(BuyCourseDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
