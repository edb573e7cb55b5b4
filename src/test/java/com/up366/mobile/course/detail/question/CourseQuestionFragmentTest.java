package com.up366.mobile.course.detail.question;

import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.CourseQuestionRefresh;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.logic.detail.question.ICourseQuestionMgr;
import com.up366.mobile.AppWait;
import com.up366.mobile.common.ui.RefreshViewUtil;
import java.util.concurrent.atomic.AtomicInteger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.up366.logic.course.db.CourseInfo;
import com.up366.logic.course.db.CourseQuestion;
import com.up366.logic.course.db.CourseQuestionReply;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.detail.DetailCourseMainActivity;
import com.up366.mobile.course.detail.question.detail.CourseQueReplyAdapter;
import com.up366.mobile.course.detail.question.detail.QueShowActivity;
import com.up366.mobile.course.detail.question.publish.QuestionPublishActivity;
import com.up366.mobile.course.detail.question.quelist.QuestionListAadpter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;
import server.store.Table;

/**
 * Previous version: the course's questions, publishing one (an empty title is refused), and a thread:
 * reply, and closing one's own question.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseQuestionFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    private static Table table(String name) {
        return server.getStore().table(name);
    }

    @Test
    public void listsPublishesRepliesAndCloses() {
        AppWait.loginOld("student01", "123456");
        // as the course row's question button opens the course (CourseListAdapter)
        CourseInfo info = new CourseInfo();
        info.setCourseId(501);
        info.setCourseName("三年级英语(上)");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailCourseMainActivity.class);
        intent.putExtra("page", R.id.d_c_btn_question);
        intent.putExtra("course", info);
        Loads loads = new Loads();
        EventBusUtils.register(loads);
        DetailCourseMainActivity course;
        try {
            course = Robolectric.buildActivity(DetailCourseMainActivity.class, intent).setup().get();
            AppWait.until("the three tabs' loads", () -> loads.count.get() >= 3, 10000);
        } finally {
            EventBusUtils.unregister(loads);
        }
        View root = course.getWindow().getDecorView();
        // each tab's first page empties the whole local question table (CourseQuestionMgr), so the
        // three loads at once leave what they leave; the all tab is then refreshed, as its pull-down does
        ContextMgr.getService(ICourseQuestionMgr.class).loadCourseQuestionFromWeb(null, 1, "501", "", "", 0,
                RefreshViewUtil.getLabelName("CourseQuestionListFragment"));
        AppWait.until("the questions", () -> subjects(root).contains("apple 怎么拼写？"), 10000);
        assertFalse(subjects(root).contains("数学的问题"));   // another course

        // publish (the intent of the page's ask button)
        Intent ask = new Intent(course, QuestionPublishActivity.class);
        ask.putExtra("name", "三年级英语(上)");
        ask.putExtra("courseId", 501);
        ask.putExtra("fromType", QuestionPublishActivity.QUESTION_FLAG);
        QuestionPublishActivity publish = Robolectric.buildActivity(QuestionPublishActivity.class, ask).setup().get();
        ((EditText) publish.findViewById(R.id.que_publish_content_edit)).setText("怎么读 banana");
        publish.findViewById(R.id.que_publish_submit).performClick();
        assertEquals("请输入问题标题", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.que_publish_subject_edit)).setText("banana 的读音");
        publish.findViewById(R.id.que_publish_submit).performClick();
        AppWait.until("the question published", () -> table("course_questions").find("subject", "banana 的读音") != null, 10000);
        assertEquals(10001, table("course_questions").find("subject", "banana 的读音").getIntValue("uid"));
        AppWait.until("the publish screen closes", publish::isFinishing, 10000);

        // a thread: the teacher's reply, then mine
        QueShowActivity thread = show("5011");
        AppWait.until("the teacher's reply", () -> replies(thread).contains("A-P-P-L-E"), 10000);
        ((EditText) thread.findViewById(R.id.que_show_reply_edit)).setText("我也想知道");
        thread.findViewById(R.id.que_show_reply_send).performClick();
        AppWait.until("the reply saved", () -> table("course_question_replies").find("content", "我也想知道") != null, 10000);
        AppWait.until("the reply listed", () -> replies(thread).contains("我也想知道"), 10000);
        assertEquals(10001, table("course_question_replies").find("content", "我也想知道").getIntValue("uid"));

        // my own question: close it
        QueShowActivity own = show("5012");
        AppWait.until("the close button", () -> own.findViewById(R.id.que_show_close_btn).getVisibility() == View.VISIBLE, 10000);
        own.findViewById(R.id.que_show_close_btn).performClick();
        JSONObject mine = table("course_questions").find("discussId", "5012");
        AppWait.until("the question closed", () -> mine.getIntValue("status") == 2, 10000);
    }

    /** The replies the thread's list holds. */
    private static List<String> replies(QueShowActivity thread) {
        List<String> out = new ArrayList<>();
        RecyclerView list = thread.findViewById(R.id.que_show_recycler);
        for (CourseQuestionReply r : ((CourseQueReplyAdapter) list.getAdapter()).getDatas()) {
            out.add(r.getContent());
        }
        return out;
    }

    /** Counts the question lists' answers. */
    public static class Loads {
        final AtomicInteger count = new AtomicInteger();

        public void onEvent(CourseQuestionRefresh e) {
            count.incrementAndGet();
        }
    }

    /** The questions the course page's lists hold (its three tabs). */
    private static List<String> subjects(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof QuestionListAadpter) {
            for (CourseQuestion q : ((QuestionListAadpter) ((RecyclerView) v).getAdapter()).getDatas()) {
                if (q.getViewType() == 1) {
                    out.add(q.getSubject());
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** As a row of the list opens its thread. */
    private static QueShowActivity show(String discussId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueShowActivity.class);
        intent.putExtra("discussId", discussId);
        intent.putExtra("courseName", "三年级英语(上)");
        return Robolectric.buildActivity(QueShowActivity.class, intent).setup().get();
    }
}
