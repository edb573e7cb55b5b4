/*
 * Robolectric tests of the word notebook against the test server's wrong-words table, which is
 * kept in a static field. The main test lists every book's wrong words and starts the kill
 * exercise. It then submits a textbook exercise through ExerciseHelper so that two more words
 * reach the table, and resumes the notebook to show them. Finally it filters by book through
 * pick() and follows a word to its sources, its details and the ranking. A second test adds a row
 * directly, checks that it shows after resume with a book picked, and removes it in finally; a
 * third checks the ranking. Each step waits on the screen's texts before the next.
 */
package com.up366.mobile.course.wordnote;

import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.mostFirst;
import static com.up366.mobile.course.CourseTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.exercise.ExerciseDataHelper;
import com.up366.mobile.exercise.ExerciseHtmlActivity;
import com.up366.mobile.exercise.js.ExerciseHelper;
import com.up366.mobile.exercise.model.ExerciseData;
import com.up366.mobile.exercise.model.ExerciseDataHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import server.store.Table;

/**
 * Current version: the word notebook, started as the course top bar (CourseTopView) starts it: the words that
 * went wrong in a textbook exercise (its submit sends them through the upload queue) join it; a book
 * is chosen, a word's sources and details open, and the course ranking shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // every row of the lists on the screen
public class WordNoteActivityTest {
    /**
     * The wrong-words table: counted by the main test and written to directly by the reload test.
     */
    private static Table wrong;

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once and keeps only its wrong-words table.
        wrong = TestServer.start().getStore().table("selfstudy_words_wrong");
    }

    /**
     * Checks that the intent targets the expected screen before building it, so a wrong target
     * fails here with a clear mismatch.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Searches the content root rather than the decor view.
     */
    private static View root(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    /** Chooses a book from the title's drop-down. */
    private static void pick(TitleBarView bar, String book) {
        // The title tap opens the book drop-down as the latest dialog, and the test waits until
        // the book is listed before clicking it.
        bar.binding.title.performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppWait.until("the books", () -> texts(menu).contains(book), 15000);
        clickText(menu, book);
    }

    @Test
    public void wrongWordsLandInTheNotebookWithBooksSourcesDetailsAndRanking() {
        AppWait.login("student01", "123456");
        // as CourseTopView (the course top bar) starts it
        ActivityController<WordNoteActivity> controller = Robolectric.buildActivity(WordNoteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WordNoteActivity.class)).setup();
        WordNoteActivity note = controller.get();
        AppWait.until("the words of all books", () -> texts(root(note)).contains("apple"), 15000);
        // "2次" is the count shown for apple, which the sources step later opens.
        assertTrue(texts(root(note)).containsAll(Arrays.asList("seven", "2次")));
        assertFalse(texts(root(note)).contains("banana")); // killed
        assertFalse(texts(root(note)).contains("orange"));
        clickText(root(note), "消灭生词");   // the bottom button: the words' exercise
        Intent kill = shadowOf(note).getNextStartedActivity();
        assertEquals(ExerciseHtmlActivity.class.getName(), kill.getComponent().getClassName());
        // The bottom button starts the exercise with the "wordnote" type.
        assertEquals("wordnote", kill.getStringExtra("exercise_type"));

        // a textbook exercise of book B5011 is submitted with two wrong words
        JSONObject task = new JSONObject();
        // The task JSON becomes the exercise holder's data, marking book B5011 as the book of the
        // submitted words.
        task.put("bookId", "B5011");
        task.put("chapterId", "c-1");
        task.put("taskId", "task-w1");
        task.put("taskNo", "1");
        FragmentActivity book = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExerciseDataHelper data = new ExerciseDataHelper();
        data.init(book, new ExerciseDataHolder("textbook", task.toJSONString()));
        // Sets the helper's d field directly before submitting.
        data.d = new ExerciseData("5-task-w1", "");
        JSONObject result = new JSONObject();
        result.put("userAnswerXmlStr", "<elements/>");
        result.put("markDataXmlStr", "<marks/>");
        result.put("score", 6);
        result.put("percent", 60);
        // The two wrong words, comma-separated.
        result.put("wordIds", "w5011-03,w5011-04");
        new ExerciseHelper(null, data, book, null).submitTest("0", "1", result.toJSONString());
        // The count for uid 10001 reaches 6 once the submitted words are stored.
        AppWait.until("the wrong words on the server", () -> wrong.findAll("uid", 10001).size() == 6, 15000);
        // Pause and resume act as a return to the notebook, which reloads its words.
        controller.pause().resume(); // back in the notebook
        AppWait.until("the new words", () -> texts(root(note)).containsAll(Arrays.asList("orange", "pear")), 15000);

        // one book from the title's drop-down
        TitleBarView bar = note.findViewById(R.id.titleBar);
        pick(bar, "数学三年级上册");
        // With the maths book picked, apple disappears and seven stays.
        AppWait.until("the words of one book", () -> !texts(root(note)).contains("apple") && texts(root(note)).contains("seven"), 15000);
        pick(bar, "英语三年级上册");
        AppWait.until("the words of the other book", () -> texts(root(note)).contains("apple"), 15000);

        // apple went wrong twice: its sources, then the word's details
        clickText(root(note), "apple");
        WordNoteFromActivity from = open(WordNoteFromActivity.class, shadowOf(note).getNextStartedActivity());
        AppWait.until("the sources", () -> texts(root(from)).toString().contains("Unit 2"), 15000);
        // Opens the first source whose text contains "Unit 1".
        clickText(root(from), texts(root(from)).stream().filter(t -> t.contains("Unit 1")).findFirst().get());
        WordShowDetailActivity detail = open(WordShowDetailActivity.class, shadowOf(from).getNextStartedActivity());
        AppWait.until("the details", () -> detail.wordText.getText().toString().equals("apple"), 15000);
        assertEquals("n. 苹果", detail.paraphraseText.getText().toString());

        // the ranking of the first course with books
        bar.binding.rightIcon.performClick();
        WordNoteRankActivity rank = open(WordNoteRankActivity.class, shadowOf(note).getNextStartedActivity());
        AppWait.until("the ranking", () -> texts(root(rank)).contains("王小红"), 15000);
        assertTrue(texts(root(rank)).contains("张小明"));
    }

    @Test
    public void aBookPickedFromTheDropDownIsReloadedOnReturn() {
        AppWait.login("student01", "123456");
        ActivityController<WordNoteActivity> controller = Robolectric.buildActivity(WordNoteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WordNoteActivity.class)).setup();
        WordNoteActivity note = controller.get();
        AppWait.until("the words of all books", () -> texts(root(note)).contains("apple"), 15000);
        pick(note.findViewById(R.id.titleBar), "英语三年级上册");
        AppWait.until("the words of one book", () -> !texts(root(note)).contains("seven"), 15000);
        // meanwhile banana, killed before, goes wrong again
        JSONObject row = new JSONObject();
        row.put("uid", 10001);
        row.put("bookId", "B5011");
        row.put("wordId", "w5011-02");
        row.put("fromType", 1);
        row.put("fromMemo", "Unit 3 练习");
        row.put("addTime", System.currentTimeMillis());
        row.put("killed", 0);
        // The row is added straight to the table with killed set to 0.
        wrong.add(row);
        // The finally block removes the row even if the wait fails, so the main test's count of 6
        // is not thrown off.
        try {
            // Resuming must reload the picked book's words, not all books', for the row to show.
            controller.pause().resume(); // back in the notebook
            AppWait.until("the book's words again", () -> texts(root(note)).contains("banana"), 15000);
        } finally {
            wrong.remove(row);
        }
        AppWait.destroy(controller);
    }

    @Test
    public void theRankingShowsTheMostWordsFirst() {
        AppWait.login("student01", "123456");
        // as the notebook's title button starts it
        WordNoteRankActivity rank = AppWait.start(WordNoteRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WordNoteRankActivity.class));
        RecyclerView list = rank.findViewById(R.id.recycleView);
        AppWait.until("the course's three students, most words first", () -> mostFirst(list, 3), 15000);
        AppWait.destroyAll();
    }
}
