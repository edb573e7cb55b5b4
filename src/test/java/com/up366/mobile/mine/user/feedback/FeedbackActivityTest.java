/*
 * Checks the feedback screen in one pass. Submitting with no content shows a prompt toast and
 * keeps the screen open. Filling the content and contact and submitting again stores a
 * userfeedback row on the test server, shows the thanks toast and finishes the screen.
 */
package com.up366.mobile.mine.user.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Previous version: the feedback reaches the server (IFeedBackMgr); an empty one is
 * refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void feedbackIsStoredOnTheServer() throws Exception {
        AppWait.loginOld("student01", "123456");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.feedback_submit_btn).performClick();
        // Checked right after the click without any wait, so the prompt is shown by the screen at
        // once.
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.feedback_content_edit)).setText("听力题的音频希望能调速。");
        ((EditText) activity.findViewById(R.id.feedback_contact_edit)).setText("13800000001");
        activity.findViewById(R.id.feedback_submit_btn).performClick();
        AppWait.until("thanks", () -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The row is found by its content, which must match the typed text exactly; its contact
        // must be the typed number.
        JSONObject row = TestServer.start().getStore().table("userfeedback").find("content", "听力题的音频希望能调速。");
        assertEquals("13800000001", row.getString("contact"));
        assertEquals(true, activity.isFinishing());
    }
}
