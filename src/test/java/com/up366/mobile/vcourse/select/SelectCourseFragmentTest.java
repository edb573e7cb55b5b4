package com.up366.mobile.vcourse.select;

import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static com.up366.mobile.market.MarketTestUtil.finishAll;
import static com.up366.mobile.market.MarketTestUtil.oldLogin;
import static com.up366.mobile.market.MarketTestUtil.waitFor;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.welcome.MainVKActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Issue 17 (previous version's micro-courses): the micro-course home. No screen of the program
 * hosts SelectCourseFragment, so the test adds it to the main screen: the subjects with their
 * knowledge tags, then a subject's tags and the courses of one tag.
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

    @Test
    public void subjectsWithTheirTagsThenTheCoursesOfATag() {
        oldLogin("student01", "123456");
        // the previous version's main screen, whose clock the fragment reloads its subjects by
        ActivityController<MainVKActivity> main = Robolectric.buildActivity(MainVKActivity.class).setup();
        SelectCourseFragment home = new SelectCourseFragment();
        main.get().getSupportFragmentManager().beginTransaction().add(R.id.main_layout_fragment_content, home).commitNow();
        View root = home.getView();
        try {
            // each subject with its knowledge tags; above them, the user's own courses
            waitFor("the subjects' tags and the bought course", () -> laidOutShows(root, "几何") && shows(root, "语法")
                    && shows(root, "分数的加减法"));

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
}
