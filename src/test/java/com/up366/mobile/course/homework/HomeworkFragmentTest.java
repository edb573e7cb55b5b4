/*
 * Logs in, opens the course screen on the homework tab of course 501 and checks what is listed.
 * Only this course's and this class's current homework may show, and the local homework_info table
 * must hold exactly one row for the course with test_status 0. Switching to the past tab must list
 * the expired item with its label. The server is started once for the class, and the activity
 * controller is always torn down in finally, whatever the checks do.
 */
package com.up366.mobile.course.homework;

import com.up366.mobile.course.CourseTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.up366.mobile.course.CourseTestSupport.texts;

import android.content.Intent;
import android.view.View;

import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.CourseMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Current version: the course's homework for the student, current and over, from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void listsTheCoursesHomeworkByStatus() throws Exception {
        AppWait.login("student01", "123456");
        // as CourseModuleSelectorView opens the homework tab of a course
        Intent intent = CourseTestSupport.courseTab("English", 501, 3, 1);
        ActivityController<CourseMainActivity> controller = Robolectric.buildActivity(CourseMainActivity.class, intent).setup();
        try {
            check(controller.get());
        } finally {
            controller.pause().stop().destroy(); // its fragment leaves the event bus
        }
    }

    private void check(CourseMainActivity activity) throws Exception {
        View root = activity.findViewById(R.id.content);
        // The list fills after an asynchronous request, so texts(root) is read again on each poll
        // for up to 15 seconds instead of being read once.
        AppWait.until("the current homework", () -> texts(root).contains("Unit 1 Test"), 15000);
        // A snapshot taken after the wait, so every assertion below checks the same list.
        List<String> current = texts(root);
        assertFalse(current.contains("Starter Review"));   // over: its end has passed
        assertFalse(current.contains("Maths Quiz"));       // another course
        assertFalse(current.contains("Other Class Test")); // another class
        // Checks the rows cached in the logged-in user's local database. Exactly one row for
        // course 501 with test_status 0 must exist, so a duplicated save or a row saved under
        // another course id fails here.
        assertEquals(1, Auth.cur().db().execute(HomeworkInfo.class, "select * from homework_info where course_id = %d and test_status = %d;", 501, 0).size());

        // The past tab loads its own list, so the wait polls for its first past item rather than
        // assuming the click updates the view at once.
        activity.findViewById(R.id.radioOld).performClick();
        AppWait.until("the homework that is over", () -> texts(root).contains("Starter Review"), 15000);
        List<String> over = texts(root);
        assertFalse(over.contains("Unit 1 Test"));
        assertTrue(over.contains("已过期"));  // never handed in
    }
}
