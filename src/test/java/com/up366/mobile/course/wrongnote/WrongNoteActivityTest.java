/*
 * Drives the wrong-question notebook screens under Robolectric against a local test server started
 * once per class. The course tab's top-row button leads to the subject list, a subject row leads
 * to its knowledge points, a knowledge point starts the redo exercise, and the title bar's right
 * icon starts the course ranking. Each screen after the first is built from the Intent the
 * previous one recorded as started, except in the ranking test, which builds its own Intent. Lists
 * loaded from the server are polled with AppWait.until up to a timeout. The book-reload test adds
 * a question row to the server's table and removes it again in a finally block.
 */
package com.up366.mobile.course.wrongnote;

import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.mostFirst;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseTopView;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.course.wrongnote.modle.WrongNoteKnowledgeInfo;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.store.Table;

/**
 * Current version: the wrong-question notebook (subjects, a subject's knowledge points,
 * the course ranking, redoing a knowledge point's questions), counted by the stand-in from the
 * students' wrong questions (data/wrongnote_questions.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // every row of the lists on the screen
public class WrongNoteActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test in the class; later calls to TestServer.start() in the tests
        // are used only to reach the server's store.
        TestServer.start();
    }

    private static View root(Activity a) {
        // The decor view holds the whole window, so text searches from it also reach views outside
        // the content frame.
        return a.getWindow().getDecorView();
    }

    /** The notebook button of the course tab's top row (CourseTopView, in the main screen). */
    private static ActivityController<WrongNoteActivity> openNotebook() {
        // A bare Activity is enough to host CourseTopView, which is built in code on it; the
        // click's startActivity is recorded by Robolectric instead of launching anything.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new CourseTopView(main).findViewById(R.id.wrong_note_btn_ll).performClick();
        // getNextStartedActivity consumes the recorded Intent, so it is read once here and then
        // handed to buildActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WrongNoteActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, resume and makes the window visible, so the screen has begun
        // loading its subjects when the controller is returned.
        return Robolectric.buildActivity(WrongNoteActivity.class, intent).setup();
    }

    /** The knowledge points listed, in the order shown. */
    private static List<String> knowledge(WrongNoteDetailActivity detail) {
        List<String> names = new ArrayList<>();
        RecyclerView list = detail.findViewById(R.id.recycleView);
        // Reads the adapter's data rather than its child views, so rows that are not laid out
        // still count.
        for (BaseRecyclerAdapter.DataHolder row : ((BaseRecyclerAdapter) list.getAdapter()).getDatas()) {
            // Rows of other kinds are skipped, so the size of the result counts knowledge points
            // only.
            if (row.o instanceof WrongNoteKnowledgeInfo) {
                names.add(((WrongNoteKnowledgeInfo) row.o).getKnowledgeName());
            }
        }
        return names;
    }

    @Test
    public void subjectsKnowledgePointsRankingAndRedo() {
        // The counts asserted below are those of this account's wrong questions on the test
        // server.
        AppWait.login("student01", "123456");
        ActivityController<WrongNoteActivity> notebook = openNotebook();
        View list = root(notebook.get());
        // Polls until both subject names show, giving up after 10 seconds.
        AppWait.until("the subjects", () -> shows(list, "英语") && shows(list, "数学"), 10000);
        // getChildAt(0) is the first row laid out; the tall screen set in @Config keeps every row
        // laid out.
        View row = ((RecyclerView) notebook.get().findViewById(R.id.recycleView)).getChildAt(0);
        assertEquals("英语", ((TextView) row.findViewById(R.id.wrong_item_title)).getText().toString());
        // 4 of its 5 wrong questions left to redo, 1 cleared
        assertEquals("4", ((TextView) row.findViewById(R.id.remain_num)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.kill_num)).getText().toString());

        clickText(list, "英语");
        // The click on the subject row is recorded as a started Intent, which opens the detail
        // screen.
        Intent detailIntent = shadowOf(notebook.get()).getNextStartedActivity();
        ActivityController<WrongNoteDetailActivity> detail = Robolectric.buildActivity(WrongNoteDetailActivity.class, detailIntent).setup();
        View points = root(detail.get());
        // the header's counts come with the subject's stats, a request apart from the knowledge points
        AppWait.until("the knowledge points and the header's counts", () -> {
            TextView remain = detail.get().findViewById(R.id.detail_remain_num);
            // Both checks are needed: the list can fill before the separate stats request fills
            // the header, and the count view may not be found until the header exists.
            return knowledge(detail.get()).size() == 3 && remain != null && "4".equals(remain.getText().toString());
        }, 10000);
        // most wrong first: 一般现在时 (2), then 名词复数 (1, the other one cleared) and the quiz's 字母 (1)
        assertEquals("一般现在时", knowledge(detail.get()).get(0));
        // Checked with contains rather than a position: 名词复数 and 字母 each have one wrong question,
        // so their order is not asserted.
        assertTrue(knowledge(detail.get()).contains("字母"));
        // 全部 is the book choice shown at first, the one the second test changes through the
        // title's drop-down.
        assertTrue(shows(points, "全部"));

        clickText(points, "一般现在时");
        Intent redo = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(ExerciseHtmlActivity.class.getName(), redo.getComponent().getClassName());
        // Pins the exercise type and the JSON the review starts with: point k1, question type 1,
        // and bookId "0" while 全部 is chosen.
        assertEquals("wrongnote_review", redo.getStringExtra("exercise_type"));
        JSONObject data = JSON.parseObject(redo.getStringExtra("exercise_data"));
        assertEquals("k1", data.getString("knowledgeId"));
        assertEquals("1", data.getString("qtypeId"));
        assertEquals("0", data.getString("bookId"));

        // The title bar's right icon opens the course ranking from the detail screen.
        detail.get().findViewById(R.id.right_icon).performClick();
        Intent rankIntent = shadowOf(detail.get()).getNextStartedActivity();
        ActivityController<WrongNoteRankActivity> rank = Robolectric.buildActivity(WrongNoteRankActivity.class, rankIntent).setup();
        View ranking = root(rank.get());
        AppWait.until("the course's ranking", () -> shows(ranking, "孙小华") && shows(ranking, "王小红"), 10000);
        assertTrue(shows(ranking, "三年级英语(上)"));
        // Each controller goes through pause, stop and destroy, newest screen first.
        rank.pause().stop().destroy();
        detail.pause().stop().destroy();
        notebook.pause().stop().destroy();
    }

    @Test
    public void aBookPickedFromTheDropDownIsReloadedOnReturn() throws Exception {
        AppWait.login("student01", "123456");
        ActivityController<WrongNoteActivity> notebook = openNotebook();
        // A deadline 300 ms after the screen opened: the wait below stays false until both the
        // subject shows and the clock passes it, so the click is not made too soon after opening.
        long end = System.currentTimeMillis() + 300;
        AppWait.until("the subjects, past xUtils' click guard", () -> shows(root(notebook.get()), "英语")
                && System.currentTimeMillis() > end, 10000);
        clickText(root(notebook.get()), "英语");
        ActivityController<WrongNoteDetailActivity> detail = Robolectric.buildActivity(WrongNoteDetailActivity.class,
                shadowOf(notebook.get()).getNextStartedActivity()).setup();
        AppWait.until("the knowledge points of all books", () -> knowledge(detail.get()).contains("字母"), 10000);
        ((TitleBarView) detail.get().findViewById(R.id.titleBar)).binding.title.performClick();
        // The book menu is a dialog, so its views are searched from the latest dialog's window
        // rather than the activity's.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppWait.until("the books", () -> shows(menu, "英语三年级上册"), 10000);
        clickText(menu, "英语三年级上册");
        // 字母 belongs to another book, so its disappearance shows the list was reloaded for the
        // chosen book.
        AppWait.until("the knowledge points of one book", () -> !knowledge(detail.get()).contains("字母"), 10000);
        // meanwhile a question of the book goes wrong
        JSONObject question = JSON.parseObject("{\"questionId\": \"wq-new\", \"uid\": 10001, \"courseId\": 501,"
                + " \"bookId\": \"B5011\", \"stageId\": 2, \"subjectId\": 3, \"subjectName\": \"英语\", \"knowledgeId\": \"k9\","
                + " \"knowledgeName\": \"冠词\", \"qTypeId\": \"1\", \"qTypeName\": \"单选题\", \"killed\": 0, \"killTime\": 0}");
        // The added row is for uid 10001, book B5011 and a new point 冠词, so it can only appear
        // through a reload limited to that book.
        Table questions = TestServer.start().getStore().table("wrongnote_questions");
        questions.add(question);
        try {
            // Pause then resume stands for coming back to the screen; 冠词 appears only if the
            // reload on resume fetches again and keeps the chosen book.
            detail.pause().resume(); // back in the knowledge points
            AppWait.until("the book's knowledge points again", () -> knowledge(detail.get()).contains("冠词"), 10000);
        } finally {
            // Removed in finally, so a failing wait does not leave the extra question in the table
            // for other tests.
            questions.remove(question);
        }
        // AppWait.destroy takes down the detail screen before the notebook that started it.
        AppWait.destroy(detail);
        AppWait.destroy(notebook);
    }

    @Test
    public void theRankingShowsTheMostWrongQuestionsFirst() {
        AppWait.login("student01", "123456");
        // as the knowledge points' title button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WrongNoteRankActivity.class);
        // stageId 2 and subjectId 3 are the 英语 subject's values, as in the question row the second
        // test adds.
        intent.putExtra("stageId", 2);
        intent.putExtra("subjectId", 3);
        WrongNoteRankActivity rank = AppWait.start(WrongNoteRankActivity.class, intent);
        RecyclerView list = rank.findViewById(R.id.recycleView);
        // mostFirst is polled until the list holds the three students in the order the wait
        // describes.
        AppWait.until("the course's three students, most wrong questions first", () -> mostFirst(list, 3), 10000);
        // destroyAll closes the screen opened through AppWait.start.
        AppWait.destroyAll();
    }
}
