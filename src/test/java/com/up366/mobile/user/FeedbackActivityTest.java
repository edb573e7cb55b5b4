package com.up366.mobile.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * Current version: the feedback goes out through the upload queue and lands on the
 * server; an empty one is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void feedbackReachesTheServerThroughTheUploadQueue() throws Exception {
        AppWait.login("student01", "123456");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) activity.findViewById(R.id.feedback_phone_et)).getText().toString());
        activity.findViewById(R.id.feedback_submit_btn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.feedback_content_et)).setText("错题本能按单元筛选就好了。");
        activity.findViewById(R.id.feedback_submit_btn).performClick();
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        AppWait.until("feedback stored", () -> TestServer.start().getStore().table("userfeedback")
                .find("content", "错题本能按单元筛选就好了。") != null, 10000);
        JSONObject row = TestServer.start().getStore().table("userfeedback").find("content", "错题本能按单元筛选就好了。");
        assertEquals("13800000001", row.getString("contact"));
        assertEquals(10001, row.getIntValue("uid"));
    }
}
