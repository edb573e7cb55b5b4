/*
 * Walks from the program's start through the 我 tab to the feedback screen. It checks that the
 * contact field is prefilled with the user's mobile and that an empty submission is refused
 * without leaving the screen. A photo taken through the grid's add cell is then attached.
 * Submitting closes the screen at once, and the feedback reaches the server's userfeedback table
 * later, once the upload queue has run. The picture is stored as a URL that serves the same bytes
 * the grid held.
 */
package com.up366.mobile.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.CourseTestSupport;
import com.up366.mobile.main.MainActivity;
import com.up366.multimedia.views.PictureVideoGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Current version: from the program's start, 我 -> 帮助与反馈; a photo taken from the picture grid's
 * add cell shows in the grid; the feedback goes out through the upload queue and lands on the
 * server with the picture's address, where the picture is served; an empty one is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void feedbackReachesTheServerThroughTheUploadQueue() throws Exception {
        // the program's start (splash, consent, main screen), then the log-in
        MainActivity main = AppWait.startProgram();
        AppWait.login("student01", "123456");

        // 我 -> 帮助与反馈
        main.findViewById(R.id.user).performClick();
        // Lets the tab switch run before the feedback entry on that tab is clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.user_feedback).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        // The contact field starts with the logged-in user's mobile, which the server row later
        // keeps as contact.
        assertEquals("13800000001", ((EditText) activity.findViewById(R.id.feedback_phone_et)).getText().toString());
        activity.findViewById(R.id.feedback_submit_btn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the screen open so the user can fill it in.
        assertFalse(activity.isFinishing());

        // a photo: the grid's add cell, 拍照, and the device's camera app
        CourseTestSupport.cameraApp();
        PictureVideoGridView pics = activity.findViewById(R.id.feedback_pic);
        // With no pictures yet, the grid holds only its add cell.
        assertEquals("the add cell", 1, pics.getChildCount());
        pics.getChildAt(0).performClick();
        CourseTestSupport.takePhoto(activity);
        assertEquals(1, pics.getDatas().size());
        // The photo's bytes are kept so they can be compared with what the server serves at the
        // stored address.
        byte[] picture = Files.readAllBytes(Paths.get(pics.getDatas().get(0).imagePath));

        ((EditText) activity.findViewById(R.id.feedback_content_et)).setText("错题本能按单元筛选就好了。");
        activity.findViewById(R.id.feedback_submit_btn).performClick();
        // The screen thanks the user and finishes right away, while the server row only appears
        // later, so it is polled for.
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        AppWait.until("feedback stored", () -> TestServer.start().getStore().table("userfeedback")
                .find("content", "错题本能按单元筛选就好了。") != null, 10000);
        JSONObject row = TestServer.start().getStore().table("userfeedback").find("content", "错题本能按单元筛选就好了。");
        assertEquals("13800000001", row.getString("contact"));
        // The row is tied to the logged-in user's uid 10001.
        assertEquals(10001, row.getIntValue("uid"));
        // the picture goes as its address, where the server serves the photo the grid held
        String address = row.getString("pictures");
        assertTrue(address, address.startsWith("http://") || address.startsWith("https://"));
        assertArrayEquals(picture, CourseTestSupport.served(address));
    }
}
