/*
 * Checks CourseMainActivity, the course screen whose tab bar keeps one page fragment visible in
 * R.id.content. Each test logs in and opens course 501 or 502 with the intent
 * CourseTestSupport.courseTab builds, whose last argument picks the first page: 1 opens homework
 * and 3 statistics. shown takes the first fragment that is not hidden as the page, so the checks
 * rely on the other pages being hidden. The statistics test reads figures the server computes,
 * then clicks a row and builds CountBookDetailActivity from the intent that click starts.
 */
package com.up366.mobile.course;

import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.course.activity.ActivityFragment;
import com.up366.mobile.course.book.BookFragment;
import com.up366.mobile.course.count.CountBookDetailActivity;
import com.up366.mobile.course.count.CountMainFragment;
import com.up366.mobile.course.count.model.CourseCountBook;
import com.up366.mobile.course.homework.HomeworkFragment;
import com.up366.mobile.course.question.QuestionFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Current version: the course screen with its pages, and the statistics page,
 * whose figures the stand-in computes from the students' recorded results.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseMainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The intent the course row's module buttons build (CourseModuleSelectorView). */
    private static CourseMainActivity open(int page) {
        // Always course 501 with the fixed argument 2; only the opening page varies.
        return Robolectric.buildActivity(CourseMainActivity.class, CourseTestSupport.courseTab("三年级英语(上)", 501, 2, page)).setup().get();
    }

    /**
     * Returns the first fragment that is not hidden, or null while none is attached; any later
     * visible fragment is never looked at.
     */
    private static Fragment shown(CourseMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void theTabsSwitchThePages() {
        AppWait.login("student01", "123456");
        CourseMainActivity activity = open(1);
        AppWait.until("the homework page", () -> shown(activity) instanceof HomeworkFragment, 10000);
        // Tabs and pages pair by index. The loop starts on book, so every tap changes the page,
        // and it ends back on homework.
        int[] tabs = {R.id.book, R.id.count, R.id.question, R.id.activity, R.id.homework};
        Class<?>[] pages = {BookFragment.class, CountMainFragment.class, QuestionFragment.class,
                ActivityFragment.class, HomeworkFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            Class<?> page = pages[i];
            AppWait.until(page.getSimpleName(), () -> page.isInstance(shown(activity)), 10000);
        }
        // Book is tapped again so its loaded content, the course's book title, can be checked.
        activity.findViewById(R.id.book).performClick();
        AppWait.until("the course's book", () -> shows(shown(activity).getView(), "英语三年级上册"), 10000);
    }

    @Test
    public void aRecreatedCourseScreenShowsOnePage() {
        AppWait.login("student01", "123456");
        ActivityController<CourseMainActivity> controller = Robolectric.buildActivity(CourseMainActivity.class,
                CourseTestSupport.courseTab("三年级英语(上)", 501, 2, 1)).setup();
        AppWait.until("the homework page", () -> shown(controller.get()) instanceof HomeworkFragment, 10000);
        // The rebuilt activity gets back its saved fragments, so the count below catches a second
        // visible page left in R.id.content.
        controller.recreate(); // a rotation
        CourseMainActivity activity = controller.get();
        AppWait.until("the homework page again", () -> shown(activity) instanceof HomeworkFragment, 10000);
        int pages = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content && !f.isHidden()) {
                pages++;
            }
        }
        assertEquals(1, pages);
    }

    @Test
    public void aBookWithoutResultsShowsNoScore() {
        AppWait.login("student01", "123456");
        // Course 502 opened on page 3 shows its book row in the same recyclerView as the
        // statistics page.
        CourseMainActivity activity = Robolectric.buildActivity(CourseMainActivity.class,
                CourseTestSupport.courseTab("三年级数学(上)", 502, 2, 3)).setup().get();
        AppWait.until("the book's row", () -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            return list != null && shows(list, "数学三年级上册");
        }, 10000);
        View row = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0);
        // A book with no recorded results shows "--" in place of a score.
        assertEquals("--", ((TextView) row.findViewById(R.id.course_score)).getText().toString());
    }

    @Test
    public void statisticsShowTheStudentsResults() {
        AppWait.login("student01", "123456");
        CourseMainActivity activity = open(3);
        // The list may hold no rows or other rows at first, so the wait stops only once the first
        // row is a CourseCountBook.
        AppWait.until("the books' statistics", () -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            BaseRecyclerAdapter adapter = list == null ? null : (BaseRecyclerAdapter) list.getAdapter();
            return adapter != null && !adapter.getDatas().isEmpty()
                    && adapter.getDatas().get(0).o instanceof CourseCountBook;
        }, 10000);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        CourseCountBook book = (CourseCountBook) ((BaseRecyclerAdapter) list.getAdapter()).getDatas().get(0).o;
        assertEquals("英语三年级上册", book.getBookName());
        // The score keeps one decimal, while the percentage is whole: 2 of 3 is 66.7, shown as 67.
        assertEquals("85.0", book.getScoreStr());   // mean of 90 and 80
        assertEquals("67", book.getPercentStr());   // 2 of the book's 3 tests handed in
        // The data can be ready before the row is laid out, so getChildAt(0) must wait for the
        // drawn row.
        AppWait.until("the row", () -> shows(list, "英语三年级上册"), 10000);

        View row = list.getChildAt(0);
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CountBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the book id B5011 in the bookId extra, and it is then built from
        // that same intent.
        assertEquals("B5011", detail.getStringExtra("bookId"));
        CountBookDetailActivity report = Robolectric.buildActivity(CountBookDetailActivity.class, detail).setup().get();
        assertTrue(shows(report.getWindow().getDecorView(), "英语三年级上册"));
    }
}
