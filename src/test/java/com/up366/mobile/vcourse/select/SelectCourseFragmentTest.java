package com.up366.mobile.vcourse.select;

import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static com.up366.mobile.market.MarketTestUtil.finishAll;
import static com.up366.mobile.market.MarketTestUtil.oldLogin;
import static com.up366.mobile.market.MarketTestUtil.waitFor;
import static com.up366.mobile.market.MarketTestUtil.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.vcourse.coursedetail.BuyCourseDetailActivity;
import com.up366.mobile.vcourse.select.scan.ScanQuestionActivity;
import com.up366.mobile.welcome.MainVKActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 17 (previous version's micro-courses): the micro-course home. No screen of the program
 * hosts SelectCourseFragment, so the tests add it to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCourseFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @After
    public void finish() {
        finishAll();
    }

    private static boolean laidOutShows(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return shows(root, text);
    }

    /** The micro-course home on the previous version's main screen, once its subjects, tags and the user's courses show. */
    private static View openHome(ActivityController<MainVKActivity> main) {
        SelectCourseFragment home = new SelectCourseFragment();
        main.get().getSupportFragmentManager().beginTransaction().add(R.id.main_layout_fragment_content, home).commitNow();
        View root = home.getView();
        waitFor("the subjects' tags and the bought course", () -> laidOutShows(root, "几何") && shows(root, "语法")
                && shows(root, "分数的加减法"));
        return root;
    }

    @Test
    public void subjectsWithTheirTagsThenTheCoursesOfATag() {
        oldLogin("student01", "123456");
        // the previous version's main screen, whose clock the fragment reloads its subjects by
        ActivityController<MainVKActivity> main = Robolectric.buildActivity(MainVKActivity.class).setup();
        try {
            View root = openHome(main);
            // a subject's tags, then the courses of one tag
            clickText(root.findViewById(R.id.course_layout_top_subject), "数学");
            View tags = root.findViewById(R.id.select_course_fragment_layout_table);
            waitFor("the subject's tags", () -> laidOutShows(tags, "分数"));
            clickText(tags, "分数");
            // its courses, under its sub-tags (the first one open)
            waitFor("the tag's courses", () -> laidOutShows(root, "分数的加减法") && shows(root, "分数乘法"));
            assertFalse(shows(root, "三角形的面积")); // another tag's
        } finally {
            AppWait.destroy(main);
        }
    }

    /**
     * The home's question browser (ScanQuestionActivity: the first subject's first tag, by
     * difficulty): a course is collected on the server and opened on its buying page.
     */
    @Test
    public void aCourseOfTheQuestionBrowserIsCollectedAndOpened() throws Exception {
        oldLogin("student01", "123456");
        ActivityController<MainVKActivity> main = Robolectric.buildActivity(MainVKActivity.class).setup();
        try {
            View root = openHome(main);
            root.findViewById(R.id.ads_explorer_questions_button).performClick();
            Intent intent = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(ScanQuestionActivity.class.getName(), intent.getComponent().getClassName());
            ScanQuestionActivity browser = start(ScanQuestionActivity.class, intent);
            TextView title = browser.findViewById(R.id.scan_course_title);
            waitFor("the first tag's courses", () -> title.getText().length() > 0);
            browser.findViewById(R.id.zhong).performClick(); // medium: 分数的乘法 only
            waitFor("the medium course", () -> "分数的乘法".equals(title.getText().toString()));

            browser.findViewById(R.id.scan_collect).performClick();
            waitFor("the collect", () -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(TestServer.start().getStore().table("vcourse_users").find("uid", 10001)
                    .getJSONArray("collected").contains("VC1002"));

            browser.findViewById(R.id.scan_go_watch).performClick();
            Intent open = shadowOf(browser).getNextStartedActivity();
            assertEquals(BuyCourseDetailActivity.class.getName(), open.getComponent().getClassName()); // not bought
        } finally {
            AppWait.destroy(main);
        }
    }
}
