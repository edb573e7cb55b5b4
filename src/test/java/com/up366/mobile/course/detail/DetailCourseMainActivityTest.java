/*
 * Opens the previous version's course detail screen the way the course list does, then walks its
 * tabs and statistics screens. The checks read fragments, lists and the app's database. Helpers
 * lay RecyclerViews out at a tall fixed size so every row has a view. They also read list contents
 * from RecyclerCommonAdpter data anywhere in the view tree, whatever is drawn. Each test logs in
 * again; the server is started once for the class.
 */
package com.up366.mobile.course.detail;

import org.robolectric.android.controller.ActivityController;
import static com.up366.mobile.course.CourseTestSupport.courseDetail;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up366.logic.common.logic.dao.DbConfig;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.course.logic.detail.book.urlmodel.UrlBookScoreInfo;
import com.up366.logic.course.logic.detail.count.UrlCountScoreOrderInfo;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.homework.db.homework.Homework;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.detail.active.main.CourseActiveFragment;
import com.up366.mobile.course.detail.book.CourseBookFragment;
import com.up366.mobile.course.detail.count.CourseCountFragment;
import com.up366.mobile.course.detail.count.detail.CountDetailActivity;
import com.up366.mobile.course.detail.homework.CourseHwMainFragment;
import com.up366.mobile.course.detail.question.CourseQuestionFragment;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.mobile.welcome.MainVKActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The previous version's course screen opened from the course tab's row: its books (fetched, saved
 * in the app's database and listed; a book's chapters fetched), its pages, and the statistics of
 * the course's book, computed by the stand-in from the students' recorded results, with the score
 * lists.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailCourseMainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The intent CourseListFragment builds when the course's row is clicked. */
    private static DetailCourseMainActivity openFromTheCourseList(String name) {
        AppWait.loginOld("student01", "123456");
        ActivityController<MainVKActivity> controller = Robolectric.buildActivity(MainVKActivity.class).setup();
        MainVKActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.is_course_pull_refresh_list);
        AppWait.until("the course's row", () -> row(list, name) != null, 10000);
        row(list, name).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AppWait.destroy(controller);
        return Robolectric.buildActivity(DetailCourseMainActivity.class, intent).setup().get();
    }

    private static View row(RecyclerView list, String name) {
        // The list is laid out first so its children exist; a row matches when any of its visible
        // texts contains the name.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Every row laid out, as on a long enough screen. */
    private static void layOut(RecyclerView list) {
        // Exact specs of 1080 by 20000 pixels give the list room to create a view for every row,
        // so getChildAt can reach them all.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The page of this class, when the screen shows it. */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> page) {
        // Only an added, unhidden fragment counts, so a page that was switched away from gives
        // null; the first match wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return page.cast(f);
            }
        }
        return null;
    }

    /** The rows of every list in the view tree whose adapter holds items of this type. */
    private static <T> List<T> items(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Every RecyclerCommonAdpter in the tree contributes its data, visible or not, filtered to
        // the wanted type; nested lists add theirs as well.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof RecyclerCommonAdpter) {
            for (Object o : ((RecyclerCommonAdpter<?>) ((RecyclerView) v).getAdapter()).getDatas()) {
                if (type.isInstance(o)) {
                    out.add(type.cast(o));
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(items(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return out;
    }

    private static boolean listsBook(FragmentActivity a, String name) {
        for (BookInfo b : items(a.getWindow().getDecorView(), BookInfo.class)) {
            // Only entries with view type 1 count; other entries with the same name are skipped.
            if (b.getViewType() == 1 && name.equals(b.getBookName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean listsHomework(FragmentActivity a, String name) {
        for (Homework h : items(a.getWindow().getDecorView(), Homework.class)) {
            if (name.equals(h.getHomeworkName())) {
                return true;
            }
        }
        return false;
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test at that point.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Checks several things in turn. The book list is both shown and stored in the app's database
     * for course 501. Clicking the book fetches its six chapters. The homework, Q&A and activities
     * buttons each switch the shown page.
     */
    @Test
    public void courseScreenListsAndSavesItsBooksAndOpensItsPages() {
        DetailCourseMainActivity a = openFromTheCourseList("三年级英语(上)");
        AppWait.until("the course's book", () -> shown(a, CourseBookFragment.class) != null && listsBook(a, "英语三年级上册"), 10000);
        List<BookInfo> saved = ContextMgr.getService(ICourseBookMgr.class).getBookListFromDB(501);
        assertEquals(1, saved.size());
        assertEquals("B5011", saved.get(0).getBookId());
        // the book's row: its chapters come into the app's database; the course's book has no
        // package to download, which the code answers
        RecyclerView books = shown(a, CourseBookFragment.class).getView().findViewById(R.id.iscb_refresh_list);
        // The list must be laid out before its first child exists to be clicked.
        layOut(books);
        books.getChildAt(0).performClick();
        AppWait.until("the book's chapters", () -> ContextMgr.getService(ICourseBookMgr.class).countChapters("B5011") == 6, 10000);
        assertEquals("下载失败,文件下载地址为空.", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.d_c_btn_homework).performClick();
        // the first screens of a JVM are slow
        AppWait.until("the course's homework", () -> shown(a, CourseHwMainFragment.class) != null && listsHomework(a, "Unit 1 Test"), 30000);
        assertTrue(!listsHomework(a, "Other Class Test")); // another class's homework
        a.findViewById(R.id.d_c_btn_question).performClick();
        AppWait.until("the Q&A page", () -> shown(a, CourseQuestionFragment.class) != null, 10000);
        a.findViewById(R.id.d_c_btn_active).performClick();
        AppWait.until("the activities page", () -> shown(a, CourseActiveFragment.class) != null, 10000);
    }

    /**
     * The statistics page shows the student's score and rank for the course's book. Its left,
     * centre and right ovals open the learning times, the unit scores and the ranking.
     */
    @Test
    public void statisticsOfTheCourseBookWithScoreLists() {
        DetailCourseMainActivity a = openFromTheCourseList("三年级英语(上)");
        AppWait.until("the course's book", () -> listsBook(a, "英语三年级上册"), 10000);
        a.findViewById(R.id.d_c_btn_count).performClick();
        // Waiting for the score text, 85.0, in the container proves the statistics data has
        // arrived, not just the page.
        AppWait.until("the statistics", () -> shown(a, CourseCountFragment.class) != null
                && "85.0".equals(text(a.findViewById(R.id.d_c_fragment_container), R.id.iscc_progress_bar_my_score_text)), 10000);
        View count = shown(a, CourseCountFragment.class).getView();
        assertEquals("1", text(count, R.id.iscc_oval_right_num)); // the best of the course's students
        assertEquals("英语三年级上册", text(count, R.id.iscc_top_course_name));

        count.findViewById(R.id.iscc_oval_left_hours_layout).performClick();
        CountDetailActivity times = Robolectric.buildActivity(CountDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView days = times.findViewById(R.id.iscdl_refresh_list);
        // Two rows: one for each day with learning time.
        AppWait.until("the learning times' rows", () -> days.getChildCount() == 2, 10000);
        // the student's own minutes on the book per day, newest first (600 s, then 300 s)
        assertEquals("2023-09-07", text(days.getChildAt(0), R.id.icdtli_datetime));
        // 600 s / 60 gives the +10 minutes; likewise 300 s gives +5.
        assertEquals("+10分钟", text(days.getChildAt(0), R.id.icdtli_time));
        assertEquals("2023-09-06", text(days.getChildAt(1), R.id.icdtli_datetime));
        assertEquals("+5分钟", text(days.getChildAt(1), R.id.icdtli_time));

        count.findViewById(R.id.iscc_oval_center_hours_layout).performClick();
        Intent scores = shadowOf(a).getNextStartedActivity();
        // The centre oval opens the detail screen on page 2, which holds the unit scores.
        assertEquals(2, scores.getIntExtra("page", 0));
        CountDetailActivity unitScores = Robolectric.buildActivity(CountDetailActivity.class, scores).setup().get();
        // The unit data is read from the adapter; the drawn rows are checked separately
        // afterwards.
        AppWait.until("the unit scores", () -> items(unitScores.getWindow().getDecorView(), UrlBookScoreInfo.class).size() == 2, 10000);
        UrlBookScoreInfo unit1 = items(unitScores.getWindow().getDecorView(), UrlBookScoreInfo.class).get(0);
        assertEquals("Unit 1 Hello", unit1.getName());
        assertEquals(85f, unit1.getValue(), 0.01f);
        RecyclerView unitRows = unitScores.findViewById(R.id.iscdl_refresh_list);
        AppWait.until("the unit scores' rows drawn", () -> unitRows.getChildCount() == 2, 10000);
        assertTrue(shows(unitRows.getChildAt(0), "Unit 1 Hello"));
        // the title bar (成绩详情, 返回) above the list
        assertEquals("成绩详情", text(unitScores.getWindow().getDecorView(), R.id.iccdm_text));
        // The back bar ends at or above the top of the fragment container, so the two do not
        // overlap.
        assertTrue(unitScores.findViewById(R.id.iccdm_title_back).getBottom() <= unitScores.findViewById(R.id.iccdm_fragment_container).getTop());

        count.findViewById(R.id.iscc_oval_right_hours_layout).performClick();
        CountDetailActivity ranking = Robolectric.buildActivity(CountDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        AppWait.until("the ranking", () -> !items(ranking.getWindow().getDecorView(), UrlCountScoreOrderInfo.class).isEmpty(), 10000);
        List<UrlCountScoreOrderInfo> order = items(ranking.getWindow().getDecorView(), UrlCountScoreOrderInfo.class);
        assertEquals("张小明", order.get(0).getRealname());
        assertEquals("王小红", order.get(1).getRealname()); // (100 + 70 + 60) / 3
        // The average 230 / 3 = 76.67 is shown with one decimal and the unit suffix, as 76.7.
        assertEquals("76.7分", text(row(ranking.findViewById(R.id.iscdl_refresh_list), "王小红"), R.id.icdsli_student_score));
    }

    /**
     * Course 501's books are deleted from the database before opening, so the statistics start on
     * the no-data page. Choosing a book afterwards must load the statistics and switch to the data
     * layout.
     */
    @Test
    public void statisticsOfABookChosenAfterTheNoDataPage() throws Exception {
        AppWait.loginOld("student01", "123456");
        // the course opened on its statistics before its books are in the app's database
        DbConfig.getDbUtilsByStuId(String.valueOf(AuthInfo.getUID())).delete(BookInfo.class, WhereBuilder.b("course_id", "=", 501));
        // courseDetail passes the count button's id as the page, which opens the screen on its
        // statistics.
        DetailCourseMainActivity a = Robolectric.buildActivity(DetailCourseMainActivity.class,
                courseDetail(501, "三年级英语(上)", R.id.d_c_btn_count)).setup().get();
        AppWait.until("the no-data page", () -> shown(a, CourseCountFragment.class) != null
                && shown(a, CourseCountFragment.class).getView() != null, 10000);
        assertEquals(View.VISIBLE, shown(a, CourseCountFragment.class).getView().findViewById(R.id.is_count_no_data_ll).getVisibility());
        // the book then chosen in the statistics' book menu (showCountPopupWindow)
        shown(a, CourseCountFragment.class).setBookId("B5011");
        AppWait.until("the statistics", () -> "85.0".equals(text(a.findViewById(R.id.d_c_fragment_container), R.id.iscc_progress_bar_my_score_text)), 10000);
        assertEquals(View.VISIBLE, shown(a, CourseCountFragment.class).getView().findViewById(R.id.is_count_has_data_ss).getVisibility());
    }

    /**
     * For a course with no books, the no-data layout must be visible and the data layout gone.
     */
    @Test
    public void statisticsOfACourseWithoutBooksShowTheNoDataPage() {
        DetailCourseMainActivity a = openFromTheCourseList("音乐欣赏");
        // The book page must be in place before the statistics button is pressed.
        AppWait.until("the book page", () -> shown(a, CourseBookFragment.class) != null, 10000);
        a.findViewById(R.id.d_c_btn_count).performClick();
        AppWait.until("the statistics", () -> shown(a, CourseCountFragment.class) != null
                && shown(a, CourseCountFragment.class).getView() != null, 10000);
        View count = shown(a, CourseCountFragment.class).getView();
        assertEquals(View.VISIBLE, count.findViewById(R.id.is_count_no_data_ll).getVisibility());
        assertEquals(View.GONE, count.findViewById(R.id.is_count_has_data_ss).getVisibility());
        assertTrue(shows(count.findViewById(R.id.is_count_no_data_ll), "没有数据"));
    }
}
