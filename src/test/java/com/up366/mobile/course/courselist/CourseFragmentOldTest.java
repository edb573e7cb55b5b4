/*
 * Runs the previous version's main screen after the old login. It reads the course tab's list from
 * its adapter and drives the join panel through its view ids. The join panel is added after the
 * tab's own view, so each step that touches it first waits for the code field to exist. The second
 * test checks that a select tap before then is ignored. A join is confirmed in the server's
 * course_members table.
 */
package com.up366.mobile.course.courselist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.up366.logic.course.db.CourseInfo;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.welcome.MainVKActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.store.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Previous version: the course tab of MainVKActivity lists the student's current
 * courses; its join panel finds a course by code (a wrong code gets the code's answer) and joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentOldTest {
    /**
     * The course_members table of the server started once for this class.
     */
    private static Table members;

    @BeforeClass
    public static void server() throws Exception {
        members = TestServer.start().getStore().table("course_members");
    }

    /**
     * Names come from the adapter's data, not from drawn rows, so courses below the visible area
     * count too.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (CourseInfo c : ((CourseListAdapter) list.getAdapter()).getDatas()) {
            names.add(c.getCourseName());
        }
        return names;
    }

    @Test
    public void listsCurrentCoursesAndJoinsByCode() {
        AppWait.loginOld("student01", "123456");
        MainVKActivity main = Robolectric.buildActivity(MainVKActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.is_course_pull_refresh_list);
        AppWait.until("the course list", () -> names(list).contains("三年级英语(上)"), 10000);
        assertFalse(names(list).contains("二年级语文(下)")); // finished

        AppWait.until("the join panel", () -> main.findViewById(R.id.isscf_course_code) != null, 10000);
        main.findViewById(R.id.is_course_main_select_btn).performClick();
        EditText code = main.findViewById(R.id.isscf_course_code);
        TextView title = main.findViewById(R.id.isscf_result_title);
        code.setText("XX0000");
        main.findViewById(R.id.isscf_find).performClick();
        // An unknown code puts the no-data answer in the title and leaves the join button hidden.
        AppWait.until("the code's answer", () -> "无数据".equals(title.getText().toString()), 10000);
        assertEquals(View.GONE, main.findViewById(R.id.isscf_join).getVisibility());

        // A code that matches a course shows that course's name in the title, and the join button
        // can then be pressed.
        code.setText("RD3012");
        main.findViewById(R.id.isscf_find).performClick();
        AppWait.until("the course found", () -> "英语阅读拓展".equals(title.getText().toString()), 10000);
        main.findViewById(R.id.isscf_join).performClick();
        AppWait.until("the request", () -> "已提交申请，请耐心等候老师审核。".equals(title.getText().toString()), 10000);
        // True if any member record of course 504 is the logged-in student (uid 10001) with
        // approveStatus 1; other members of the course do not affect the result.
        boolean pending = false;
        for (com.alibaba.fastjson.JSONObject m : members.findAll("courseId", 504)) {
            pending |= m.getIntValue("uid") == 10001 && m.getIntValue("approveStatus") == 1;
        }
        assertEquals(true, pending); // the course needs the teacher's approval
    }

    /**
     * The select button's text stays unchanged when it is tapped before the join panel exists.
     * Once the panel is there, a tap switches it to the cancel text.
     */
    @Test
    public void selectTappedBeforeTheJoinPanelIsAddedDoesNothing() {
        AppWait.loginOld("student01", "123456");
        MainVKActivity main = Robolectric.buildActivity(MainVKActivity.class).setup().get();
        TextView select = main.findViewById(R.id.is_course_main_select_btn);
        select.performClick(); // the join panel comes 400 ms after the course tab's view
        assertEquals("选课", select.getText().toString());
        AppWait.until("the join panel", () -> main.findViewById(R.id.isscf_course_code) != null, 10000);
        select.performClick();
        assertEquals("取消", select.getText().toString());
    }
}
