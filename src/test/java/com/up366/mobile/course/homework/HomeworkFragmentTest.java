package com.up366.mobile.course.homework;

import com.up366.common.digest.MD5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.CourseMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Job 11 [N]: the course's homework for the student, current and over, from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            com.up366.mobile.AppWait.resumeEventPosters();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    public static void login() throws Exception {
        Auth.mgr().doLogin("student01", MD5.md5Password("123456"), true);
        await(Auth::isAuth);
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void listsTheCoursesHomeworkByStatus() throws Exception {
        login();
        // as CourseModuleSelectorView opens the homework tab of a course
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseMainActivity.class);
        intent.putExtra("name", "English");
        intent.putExtra("id", 501);
        intent.putExtra("stageId", 3);
        intent.putExtra("page", 1);
        ActivityController<CourseMainActivity> controller = Robolectric.buildActivity(CourseMainActivity.class, intent).setup();
        try {
            check(controller.get());
        } finally {
            controller.pause().stop().destroy(); // its fragment leaves the event bus
        }
    }

    private void check(CourseMainActivity activity) throws Exception {
        View root = activity.findViewById(R.id.content);
        await(() -> texts(root).contains("Unit 1 Test"));
        List<String> current = texts(root);
        assertFalse(current.contains("Starter Review"));   // over: its end has passed
        assertFalse(current.contains("Maths Quiz"));       // another course
        assertFalse(current.contains("Other Class Test")); // another class
        assertEquals(1, Auth.cur().db().execute(HomeworkInfo.class, "select * from homework_info where course_id = %d and test_status = %d;", 501, 0).size());

        activity.findViewById(R.id.radioOld).performClick();
        await(() -> texts(root).contains("Starter Review"));
        List<String> over = texts(root);
        assertFalse(over.contains("Unit 1 Test"));
        assertTrue(over.contains("已过期"));  // never handed in
    }
}
