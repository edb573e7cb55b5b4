/*
 * Drives the course detail screen's question tab end to end against a test server started once for
 * the class. The three tabs (all, mine, asked of me) must each show their own questions, and the
 * first excludes another course's question. Publishing refuses a missing title, then stores a
 * question with two invitees picked on the invite screen. Since every screen is built separately,
 * the invite result is handed back to the publish screen by hand. A thread then takes a reply, and
 * the asker closes their own question. The second test adds a course member without a real name
 * and checks that the invite list still loads; it removes that member in finally.
 */
package com.up366.mobile.course.detail.question;

import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.courseDetail;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.logic.course.db.CourseQuestion;
import com.up366.logic.course.db.CourseQuestionReply;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.detail.DetailCourseMainActivity;
import com.up366.mobile.course.detail.question.detail.CourseQueReplyAdapter;
import com.up366.mobile.course.detail.question.detail.QueShowActivity;
import com.up366.mobile.course.detail.question.publish.InviteOtherActivity;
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
import java.util.Arrays;
import java.util.List;

import server.StubServer;
import server.store.Table;

/**
 * Previous version: the course's questions on their three tabs, publishing one (an empty title is
 * refused; two of the course's students invited, one found by a search), and a thread: reply, and
 * closing one's own question.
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
        DetailCourseMainActivity course = Robolectric.buildActivity(DetailCourseMainActivity.class,
                courseDetail(501, "三年级英语(上)", R.id.d_c_btn_question)).setup().get();
        View root = course.getWindow().getDecorView();
        // each tab shows its own questions: all of the course's, mine, the ones I was asked
        AppWait.until("all questions", () -> subjects(course, 0).containsAll(Arrays.asList("apple 怎么拼写？", "hello 是什么意思？")), 10000);
        assertFalse(subjects(course, 0).contains("数学的问题"));   // another course
        // Tabs are switched by their labels, and subjects() reads the fragment at the matching
        // pager position; equals demands exactly that one question.
        clickText(root, "我问的");
        AppWait.until("my questions", () -> subjects(course, 1).equals(Arrays.asList("hello 是什么意思？")), 10000);
        clickText(root, "问我的");
        AppWait.until("the questions I was asked", () -> subjects(course, 2).equals(Arrays.asList("apple 怎么拼写？")), 10000);
        clickText(root, "所有问答");

        // publish (the intent of the page's ask button)
        Intent ask = new Intent(course, QuestionPublishActivity.class);
        ask.putExtra("name", "三年级英语(上)");
        ask.putExtra("courseId", 501);
        ask.putExtra("fromType", QuestionPublishActivity.QUESTION_FLAG);
        QuestionPublishActivity publish = Robolectric.buildActivity(QuestionPublishActivity.class, ask).setup().get();
        ((EditText) publish.findViewById(R.id.que_publish_content_edit)).setText("怎么读 banana");
        publish.findViewById(R.id.que_publish_submit).performClick();
        // A question with content but no title must be refused with this toast before anything is
        // stored.
        assertEquals("请输入问题标题", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.que_publish_subject_edit)).setText("banana 的读音");
        // invite two of the course's students, one found by a search; 删除 brings the whole list back
        publish.findViewById(R.id.que_publish_invite_layout).performClick();
        // The invite screen is started for a result; the same intent builds that screen here and
        // later pairs its result with the request.
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        InviteOtherActivity invite = Robolectric.buildActivity(InviteOtherActivity.class, pick).setup().get();
        ListView people = invite.findViewById(R.id.list_view);
        AppWait.until("the course's students listed", () -> shows(people, "孙小华") && shows(people, "王小红"), 10000);
        pick(people, "孙小华");
        invite.findViewById(R.id.search_btn).performClick();
        ((EditText) invite.findViewById(R.id.search_edit_text)).setText("wxh");
        AppWait.until("the search", () -> !shows(people, "孙小华"), 10000);
        pick(people, "王小红");
        // Clearing the search must bring the full list back and keep the pick made before the
        // search, since both names end up invited.
        invite.findViewById(R.id.delete_view).performClick();
        AppWait.until("the whole list back", () -> shows(people, "孙小华") && shows(people, "王小红"), 10000);
        invite.findViewById(R.id.invite_finish).performClick();
        // Delivers the invite screen's result to the publish screen, as the system would for a
        // screen started for a result.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, shadowOf(invite).getResultIntent());
        // Names are joined by a comma in the order they were picked.
        assertEquals("孙小华,王小红", ((TextView) publish.findViewById(R.id.que_publish_invite_names)).getText().toString());
        publish.findViewById(R.id.que_publish_submit).performClick();
        AppWait.until("the question published", () -> table("course_questions").find("subject", "banana 的读音") != null, 10000);
        assertEquals(10001, table("course_questions").find("subject", "banana 的读音").getIntValue("uid"));
        // The invite ids are stored in pick order: 10005 for the first student picked, then 10003
        // for the one found by the search.
        assertEquals("[10005,10003]", table("course_questions").find("subject", "banana 的读音").getString("inviteIds"));
        // Only a successful publish finishes the screen, so this wait also confirms the submit was
        // accepted.
        AppWait.until("the publish screen closes", publish::isFinishing, 10000);

        // a thread: the teacher's reply, then mine
        QueShowActivity thread = show("5011");
        // The teacher's reply must already be listed in the thread before the student replies.
        AppWait.until("the teacher's reply", () -> shows(thread.findViewById(R.id.que_show_recycler), "A-P-P-L-E"), 10000);
        ((EditText) thread.findViewById(R.id.que_show_reply_edit)).setText("我也想知道");
        thread.findViewById(R.id.que_show_reply_send).performClick();
        AppWait.until("the reply saved", () -> table("course_question_replies").find("content", "我也想知道") != null, 10000);
        AppWait.until("the reply listed", () -> replies(thread).contains("我也想知道"), 10000);
        // The saved reply must carry uid 10001, the account logged in at the start of the test.
        assertEquals(10001, table("course_question_replies").find("content", "我也想知道").getIntValue("uid"));

        // my own question: close it
        QueShowActivity own = show("5012");
        // The test needs the close button visible on question 5012, which the logged-in student
        // asked.
        AppWait.until("the close button", () -> own.findViewById(R.id.que_show_close_btn).getVisibility() == View.VISIBLE, 10000);
        assertEquals(true, shows(own.findViewById(R.id.que_show_close_btn), "关闭问题") && shows(own.findViewById(R.id.que_show_delete_btn), "删除问题")); // the asker's close and delete buttons have their words
        own.findViewById(R.id.que_show_close_btn).performClick();
        // mine is the store's own row, so the wait sees status change to 2 without another lookup.
        JSONObject mine = table("course_questions").find("discussId", "5012");
        AppWait.until("the question closed", () -> mine.getIntValue("status") == 2, 10000);
    }

    @Test
    public void invitesListTheStudentsBesideOneWithoutARealName() {
        AppWait.loginOld("student01", "123456");
        JSONObject nameless = new JSONObject(); // a joined member whose account has no real name
        nameless.put("courseId", 501);
        nameless.put("uid", 19999);
        nameless.put("classId", 3011);
        nameless.put("approveStatus", 2);
        table("course_members").add(nameless);
        try {
            Intent pick = new Intent(RuntimeEnvironment.getApplication(), InviteOtherActivity.class);
            // Here the course id goes in as a String, unlike the int the course and publish
            // screens receive.
            pick.putExtra("courseId", "501");
            pick.putExtra("invite_people_id", "");
            InviteOtherActivity invite = Robolectric.buildActivity(InviteOtherActivity.class, pick).setup().get();
            ListView people = invite.findViewById(R.id.list_view);
            // Passing means the member without a real name did not keep the named students from
            // being listed.
            AppWait.until("the course's students listed", () -> shows(people, "孙小华") && shows(people, "王小红"), 10000);
        } finally {
            // Removed even when the wait fails, so the member does not carry over into the other
            // test's invite list.
            table("course_members").remove(nameless);
        }
    }

    /** Taps the shown row of the list that names name. */
    private static void pick(ListView list, String name) {
        // Only rows currently laid out are searched. The adapter position is the first visible
        // position plus the child index, so child 2 with first visible position 5 taps item 7.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), name)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        // Failing here stops a missing name from silently skipping the pick and the assertions
        // that depend on it.
        throw new AssertionError(name + " not shown");
    }

    /** The replies the thread's list holds. */
    private static List<String> replies(QueShowActivity thread) {
        List<String> out = new ArrayList<>();
        RecyclerView list = thread.findViewById(R.id.que_show_recycler);
        for (CourseQuestionReply r : ((CourseQueReplyAdapter) list.getAdapter()).getDatas()) {
            // Replies are collected in the adapter's order, so a new reply counts only once the
            // adapter's data holds it.
            out.add(r.getContent());
        }
        return out;
    }

    /** The questions the list of the page's tab at position holds. */
    private static List<String> subjects(DetailCourseMainActivity course, int position) {
        List<String> out = new ArrayList<>();
        ViewPager pager = course.findViewById(R.id.course_que_viewpager);
        // getView is null before the tab's fragment has created its view; the null check below
        // then returns an empty list so AppWait keeps polling.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        RecyclerView list = page == null ? null : page.findViewById(R.id.is_course_que_fragment_pull_refresh_list);
        if (list != null) {
            for (CourseQuestion q : ((QuestionListAadpter) list.getAdapter()).getDatas()) {
                // Only rows of view type 1 are reported as questions; rows of other types are
                // skipped.
                if (q.getViewType() == 1) {
                    out.add(q.getSubject());
                }
            }
        }
        return out;
    }

    /** As a row of the list opens its thread. */
    private static QueShowActivity show(String discussId) {
        // Only the discussion id and the course name are set, and the application context is used,
        // so a thread opens without any course screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueShowActivity.class);
        intent.putExtra("discussId", discussId);
        intent.putExtra("courseName", "三年级英语(上)");
        return Robolectric.buildActivity(QueShowActivity.class, intent).setup().get();
    }
}
