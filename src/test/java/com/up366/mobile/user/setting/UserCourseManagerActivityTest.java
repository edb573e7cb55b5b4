/*
 * Quits a course from the course manager screen. The test first checks the toast shown when
 * quitting with nothing chosen, then chooses 音乐欣赏, confirms and checks both the list and the
 * server's course_members table. The table handle is taken once, when the server starts for the
 * class.
 */
package com.up366.mobile.user.setting;

import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.store.Table;

/** Current version: manage my courses (settings -> course manager) and quit one. */
@RunWith(RobolectricTestRunner.class)
public class UserCourseManagerActivityTest {
    /**
     * The server's course membership rows, read after the quit to prove it reached the server.
     */
    private static Table members;

    @BeforeClass
    public static void server() throws Exception {
        members = TestServer.start().getStore().table("course_members");
    }

    @Test
    public void quitsTheSelectedCourse() {
        AppWait.login("student01", "123456");
        UserCourseManagerActivity activity = Robolectric.buildActivity(UserCourseManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCourseManagerActivity.class)).setup().get();
        View list = activity.findViewById(R.id.recycleView);
        AppWait.until("my courses", () -> shows(list, "音乐欣赏"), 10000);

        // nothing selected: the code's answer
        activity.findViewById(R.id.right_icon).performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppWait.until("the menu", () -> shows(menu, "编辑"), 10000);
        clickText(menu, "编辑");
        // Quitting right after entering edit mode, with no row chosen, only shows a toast.
        activity.findViewById(R.id.user_course_manager_quit_course_btn).performClick();
        assertEquals("请选择要退出的课程", ShadowToast.getTextOfLatestToast());

        // findViewById returns the first row's select image, so this waits until the rows show
        // their edit-mode selectors before one is clicked.
        AppWait.until("the rows in edit mode", () -> list.findViewById(R.id.user_manager_select_img).getVisibility() == View.VISIBLE, 10000);
        clickText(list, "音乐欣赏");
        activity.findViewById(R.id.user_course_manager_quit_course_btn).performClick();
        // Quitting a chosen course opens a confirm dialog, and only its confirm button goes on
        // with the quit.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_common_confirm).performClick();
        // The other course must still be listed, which shows the list was reloaded and not just
        // emptied.
        AppWait.until("the list without the course", () -> !shows(list, "音乐欣赏") && shows(list, "三年级英语(上)"), 10000);
        // No membership row with that courseId may remain on the server.
        assertNull(members.find("courseId", 506));
    }
}
