/*
 * Drives the course tab's find-by-code dialog end to end against the test server, and separately
 * checks a MainFindCourseCodeView card on its own. The first test logs in, closes the dialog
 * MainActivity shows after setup, and opens the find dialog. It tries an unknown code, then a
 * known one, picks a school by its label, joins, and then reads the course_members table to
 * confirm the membership row. The second test fills a FindCourseCodeData with three organs by hand
 * and needs no server. The members table is static state, opened once before any test runs.
 */
package com.up366.mobile.main;

import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static com.up366.mobile.course.CourseTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.views.MainFindCourseCodeView;
import com.up366.mobile.course.CourseFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.store.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Current version: find a course by its code from the course tab, choose its school by
 * name and join it.
 */
@RunWith(RobolectricTestRunner.class)
public class FindCourseCodeDialogTest {
    private static Table members;

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once for the class and keeps its course_members table for every test.
        members = TestServer.start().getStore().table("course_members");
    }

    @Test
    public void aWrongCodeGetsTheAnswerAndTheRightCodeJoins() {
        AppWait.login("student01", "123456");
        // The storage permission is granted on the shadow application before MainActivity is
        // built, so it is already held when the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog after setup is the one MainActivity opened; its ok button must be
        // clicked before the course tab can be reached.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The content fragment is replaced asynchronously, so this polls for up to 10 s until it
        // is a CourseFragment.
        AppWait.until("the course tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CourseFragment, 10000);
        main.findViewById(R.id.content).findViewById(R.id.find_course).performClick();
        // The dialog, its input and its right_text find control are looked up once and reused for
        // both codes and for the final lookup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.input);
        View find = dialog.findViewById(R.id.right_text);

        input.setText("XX0000");
        // The find control is enabled only once the input holds text, so the first click waits for
        // that.
        AppWait.until("the find button", find::isEnabled, 10000);
        find.performClick();
        View noData = dialog.findViewById(R.id.class_code_nodata);
        // An unknown code shows the no-data view and a toast, and the course card stays GONE.
        AppWait.until("the code's answer", () -> noData.getVisibility() == View.VISIBLE, 10000);
        assertEquals("没有相关课程，请确认课程码后重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.findViewById(R.id.class_code_item).getVisibility());

        // The second lookup reuses the same dialog and the same find control; no wait is needed
        // because it is already enabled.
        input.setText("SC3013");
        find.performClick();
        View card = dialog.findViewById(R.id.class_code_item);
        AppWait.until("the course found", () -> card.getVisibility() == View.VISIBLE && shows(card, "科学探索"), 10000);
        // The names come back in list order, which is also radio order: the first name maps to
        // class_organ_item_one_rb.
        List<String> schools = new ArrayList<>(texts(card.findViewById(R.id.class_organ_item_ll)));
        schools.removeIf(String::isEmpty); // the radios' own (empty) words
        assertEquals("[示例小学, 示例中学, 示例实验学校]", schools.toString());
        clickText(card, "示例小学"); // the course's school, tapped by its name
        // Tapping the label text alone must check the matching radio.
        assertTrue(((RadioButton) card.findViewById(R.id.class_organ_item_one_rb)).isChecked());
        clickText(card, "加入课程");
        // The join opens a new dialog, so the wait needs a latest dialog that differs from the
        // find dialog and shows the joined text.
        AppWait.until("the join", () -> ShadowDialog.getLatestDialog() != dialog
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已加入课程"), 10000);
        JSONObject member = null;
        // If uid 10001 has more than one row for course 505, the last match wins.
        for (JSONObject m : members.findAll("courseId", 505)) {
            if (m.getIntValue("uid") == 10001) {
                member = m;
            }
        }
        assertNotNull(member);
        assertEquals(2, member.getIntValue("approveStatus"));
        // found again: joined, with no school to choose
        find.performClick();
        // Finding the same code again shows the card as joined, and the school choices are no
        // longer listed.
        AppWait.until("the joined course", () -> shows(card, "已加入"), 10000);
        assertFalse(texts(card).contains("示例小学"));
    }

    @Test
    public void aCardBuiltInCodeTakesTheTappedSchool() {
        // The card is built on a bare Activity, so the test only involves its own views.
        MainFindCourseCodeView card = new MainFindCourseCodeView(Robolectric.buildActivity(Activity.class).setup().get());
        FindCourseCodeData data = new FindCourseCodeData();
        data.setStatus(1);
        for (String name : new String[] {"示例小学", "示例中学", "示例实验学校"}) {
            FindCourseCodeData.Organ organ = new FindCourseCodeData.Organ();
            organ.setOrganName(name);
            data.getOrganList().add(organ);
        }
        // After setData, tapping the second name checks the second radio and sets isChecked on the
        // second Organ. The card writes the choice back into the list it was given.
        card.setData(data);
        clickText(card, "示例中学");
        assertTrue(((RadioButton) card.findViewById(R.id.class_organ_item_two_rb)).isChecked());
        assertTrue(data.getOrganList().get(1).isChecked);
    }
}
