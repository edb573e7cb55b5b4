package com.up366.mobile.course.question;

import com.up366.mobile.course.CourseTestSupport;
import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.find;
import static com.up366.mobile.course.CourseTestSupport.settle;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.global.GB;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.multimedia.views.PictureVideoGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import server.store.Table;

/**
 * Current version: the course's questions by kind, asking with a picture (uploaded to the OSS stand-in,
 * then the queued save), and a thread: reply and like.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")   // a tall screen: a thread's replies are laid out above its reply box
public class QuestionFragmentTest {

    private static server.StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    private static Table table(String name) {
        return server.getStore().table(name);
    }

    /** As CourseModuleSelectorView opens the course on its Q&A tab. */
    private static CourseMainActivity open() {
        return Robolectric.buildActivity(CourseMainActivity.class, CourseTestSupport.courseTab("三年级英语(上)", 501, 2, 4)).setup().get();
    }

    @Test
    public void listsByKindAsksWithAPictureAndReplies() throws Exception {
        AppWait.login("student01", "123456");
        CourseMainActivity course = open();
        View root = course.getWindow().getDecorView();
        AppWait.until("all questions", () -> shows(root, "apple 怎么拼写？") && shows(root, "hello 是什么意思？"), 10000);
        assertFalse(shows(root, "数学的问题"));   // another course
        settle();   // the first page's loads (resume, the tab event) are all in
        course.findViewById(R.id.radioMine).performClick();
        AppWait.until("my questions", () -> shows(root, "hello 是什么意思？") && !shows(root, "apple 怎么拼写？"), 10000);
        settle();
        course.findViewById(R.id.radioAskMe).performClick();
        AppWait.until("questions I was invited to", () -> shows(root, "apple 怎么拼写？") && !shows(root, "hello 是什么意思？"), 10000);

        // ask, with a picture (the intent of the title bar's add button): the grid's add cell, 拍照, and
        // the device's camera app (this test) writes its picture where the app asked
        CourseTestSupport.cameraApp();
        Intent askIntent = new Intent(course, QuestionAskActivity.class);
        askIntent.putExtra("courseId", 501);
        QuestionAskActivity ask = Robolectric.buildActivity(QuestionAskActivity.class, askIntent).setup().get();
        PictureVideoGridView askPics = ask.findViewById(R.id.ask_add_pic);
        assertEquals("the add cell", 1, askPics.getChildCount());
        askPics.getChildAt(0).performClick();
        CourseTestSupport.takePhoto(ask);
        assertEquals(1, askPics.getDatas().size());
        ((EditText) ask.findViewById(R.id.ask_title)).setText("orange 的复数？");
        ((EditText) ask.findViewById(R.id.ask_content)).setText("是 oranges 吗");
        AppWait.until("the submit button", () -> ask.findViewById(R.id.submit).isEnabled(), 10000);
        ask.findViewById(R.id.submit).performClick();
        AppWait.until("the question saved", () -> table("course_questions").find("subject", "orange 的复数？") != null, 10000);
        JSONObject asked = table("course_questions").find("subject", "orange 的复数？");
        assertEquals(10001, asked.getIntValue("uid"));
        JSONArray attachments = asked.getJSONArray("attachmentUrl");
        assertEquals(1, attachments.size());
        // the picture as the app sent it (made smaller, under the attachment's file name), at the
        // address the question holds: its own host, as the app reads it
        assertArrayEquals(sent(attachments.getJSONObject(0)), CourseTestSupport.served(attachments.getJSONObject(0).getString("id")));
        AppWait.until("the ask screen closes", ask::isFinishing, 10000);

        // read the thread of the question I was invited to, like the teacher's reply and reply
        clickText(root, "apple 怎么拼写？");
        Intent threadIntent = shadowOf(course).getNextStartedActivity();
        assertEquals("5011", threadIntent.getStringExtra("discussId"));
        QuestionReplayActivity thread = Robolectric.buildActivity(QuestionReplayActivity.class, threadIntent).setup().get();
        View page = thread.getWindow().getDecorView();
        AppWait.until("the teacher's reply", () -> shows(page, "A-P-P-L-E"), 10000);
        RecyclerView list = thread.findViewById(R.id.recycleView);
        View like = list.findViewById(R.id.replay_like_num);
        like.performClick();
        AppWait.until("the like", () -> table("course_question_replies").find("replyId", "5111").getJSONArray("likes").contains(10001), 10000);

        // reply with a picture: 添加图片 shows the box's grid, then its add cell and the camera as above
        PictureVideoGridView replyPics = thread.findViewById(R.id.replay_pic);
        thread.findViewById(R.id.replay_add_pic).performClick();
        assertEquals(View.VISIBLE, replyPics.getVisibility());
        assertEquals("the add cell", 1, replyPics.getChildCount());
        replyPics.getChildAt(0).performClick();
        CourseTestSupport.takePhoto(thread);
        assertEquals(1, replyPics.getDatas().size());
        ((EditText) thread.findViewById(R.id.replay_content_et)).setText("谢谢老师");
        thread.findViewById(R.id.replay_submit).performClick();
        AppWait.until("my reply saved", () -> table("course_question_replies").find("content", "谢谢老师") != null, 10000);
        AppWait.until("my reply shown", () -> shows(list, "谢谢老师"), 10000);
        JSONObject mine = table("course_question_replies").find("content", "谢谢老师");
        assertEquals(10001, mine.getIntValue("uid"));
        assertEquals("5011", mine.getString("discussId"));
        JSONArray replyAttachments = mine.getJSONArray("attachmentUrl");
        assertEquals(1, replyAttachments.size());
        assertArrayEquals(sent(replyAttachments.getJSONObject(0)), CourseTestSupport.served(replyAttachments.getJSONObject(0).getString("id")));
    }

    @Test
    public void theAskerClosesAndDeletesAQuestion() {
        JSONObject own = new JSONObject();
        own.put("discussId", "5019");
        own.put("courseId", 501);
        own.put("uid", 10001);
        own.put("subject", "book 的复数？");
        own.put("content", "books 对吗");
        own.put("createTime", System.currentTimeMillis());
        own.put("status", 1);
        table("course_questions").add(own);
        AppWait.login("student01", "123456");
        CourseMainActivity course = open();
        View root = course.getWindow().getDecorView();
        AppWait.until("my question", () -> shows(root, "book 的复数？"), 10000);

        clickText(root, "book 的复数？");
        QuestionReplayActivity thread = Robolectric.buildActivity(QuestionReplayActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().get();
        View page = thread.getWindow().getDecorView();
        AppWait.until("the solve button", () -> shows(page, "解决问题"), 10000);
        // the title bar, the list under it, the reply box under the list
        int[] bar = new int[2], list = new int[2], box = new int[2];
        thread.findViewById(R.id.titleBar).getLocationOnScreen(bar);
        thread.findViewById(R.id.refreshLayout).getLocationOnScreen(list);
        thread.findViewById(R.id.replay_bottom_view).getLocationOnScreen(box);
        assertTrue(list[1] >= bar[1] + thread.findViewById(R.id.titleBar).getHeight());
        assertTrue(box[1] >= list[1] + thread.findViewById(R.id.refreshLayout).getHeight());
        clickText(page, "解决问题");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm).performClick();
        AppWait.until("closed", () -> own.getIntValue("status") == 2, 10000);
        AppWait.until("no more replies", () -> thread.findViewById(R.id.replay_bottom_view).getVisibility() == View.GONE, 10000);

        View row = find(root, "book 的复数？");
        while (!(row instanceof com.up366.mobile.common.views.CourseQuestionItemView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm).performClick();
        AppWait.until("deleted", () -> table("course_questions").find("discussId", "5019") == null, 10000);
        AppWait.until("gone from the list", () -> !shows(root, "book 的复数？"), 10000);
    }

    /** The bytes of the file the app sent for an attachment (a file of its picture folder). */
    private static byte[] sent(JSONObject attachment) throws Exception {
        return Files.readAllBytes(Paths.get(GB.getCallBack().getImgCacheDir(), attachment.getString("fileName")));
    }
}
