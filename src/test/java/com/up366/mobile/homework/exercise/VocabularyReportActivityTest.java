/*
 * Runs one end-to-end Robolectric test against the local TestServer. It opens a course's book and
 * uses the catalog WebView's jsChapterObj bridge to download and open a test chapter. It answers
 * the chapter in ExerciseCourseBookActivity, then builds VocabularyReportActivity from the intent
 * that screen records. Robolectric only records started intents, so each next screen is built by
 * hand from the previous one's intent. Every step waits with AppWait.until so background loads
 * finish before anything is asserted.
 */
package com.up366.mobile.homework.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.up366.common.download.DownloadMgr;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.CourseTestSupport;
import com.up366.mobile.flipbook.FlipBooksTest;
import com.up366.mobile.flipbook.htmlbook.HtmlJSInterface;
import com.up366.mobile.homework.ExerciseOldTest;
import com.up366.mobile.homework.coursebook.ExerciseCourseBookActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Previous version: the report of a book's test chapter (model 9), from a course's book list: the
 * html book's catalog page downloads the test chapter and opens it (its bridge), the student
 * answers and hands it in, the app marks it and opens the report, which shows the counts and one
 * answer-card cell per marked item, right ones green, wrong ones red.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // a tall screen: the course's last book shows
public class VocabularyReportActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void showsTheMarkedTestChapter() throws Exception {
        // The same book id is passed to isChapterFileExists below, so the two must stay in step.
        Activity book = FlipBooksTest.openBook(FlipBooksTest.openCourse(), "英语单元测验", "bk00000000000033");
        WebView catalog = (WebView) CourseTestSupport.find(book.getWindow().getDecorView(), WebView.class);
        // The bridge is registered only once the catalog page is set up, so reading it before this
        // wait could give null.
        AppWait.until("the catalog page", () -> shadowOf(catalog).getJavascriptInterface("jsChapterObj") != null, 10000);
        HtmlJSInterface js = (HtmlJSInterface) shadowOf(catalog).getJavascriptInterface("jsChapterObj");
        // the page offers a chapter once the book's chapters have reached the bridge
        AppWait.until("the catalog's chapters", () -> String.valueOf(js.getBookInfo()).contains("ch33test0001"), 10000);
        js.downloadChapter("ch33test0001");
        // The chapter is opened only when its file is on disk and it has also left the download
        // queue, not as soon as the download starts.
        AppWait.until("the test chapter", () -> FlipbookFileHelper.isChapterFileExists("bk00000000000033", "ch33test0001")
                && !DownloadMgr.checkWaitingDownload("ch33test0001"), 10000);
        js.openTestChapter("ch33test0001", "");
        // peek leaves the intent in place, so getNextStartedActivity can still take it on the next
        // line.
        AppWait.until("the test", () -> shadowOf(book).peekNextStartedActivity() != null, 10000);
        Object testData = WeakRefUtil.get("testData"); // handed over weakly: kept while the screen starts
        // setup runs the whole start-up, so the exercise screen has read its data and laid out
        // before the pages are answered.
        ActivityController<ExerciseCourseBookActivity> c = Robolectric.buildActivity(ExerciseCourseBookActivity.class,
                shadowOf(book).getNextStartedActivity()).setup();
        ExerciseOldTest.answerPages(c.get());
        // Answering every page hands the test in; the marking then starts the report, found the
        // same peek-then-take way.
        AppWait.until("the report", () -> shadowOf(c.get()).peekNextStartedActivity() != null, 10000);
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(VocabularyReportActivity.class.getName(), intent.getComponent().getClassName());
        Object reportData = WeakRefUtil.get("testDataForVocabularyReport"); // kept while the report starts
        VocabularyReportActivity report = Robolectric.buildActivity(VocabularyReportActivity.class, intent).setup().get();
        ViewGroup card = report.findViewById(R.id.question_numbers);
        // Cells are added after the report loads its data, so the counts are checked only once the
        // card has children.
        AppWait.until("the answer card", () -> card.getChildCount() > 0, 15000);
        assertEquals("共4道题，答对3道，答错1道", ((TextView) report.findViewById(R.id.answer_info)).getText().toString());
        assertEquals(4, card.getChildCount());
        int right = 0;
        for (int i = 0; i < card.getChildCount(); i++) {
            // A cell counts as right only if its text colour is exactly this ARGB value; with 4
            // cells and 3 right in the count line, exactly 3 must match.
            if (((TextView) card.getChildAt(i)).getCurrentTextColor() == 0xff50cc98) {
                right++;
            }
        }
        assertEquals(3, right);
        // Comparing edges checks the layout order: the title's bottom must not reach below the
        // card's top.
        assertTrue(report.findViewById(R.id.report_title).getBottom() <= card.getTop()); // the title above the cells

        // redo asks first, then tells the chapter to start again
        report.findViewById(R.id.btn_vocabulary_report_redo).performClick();
        // Redo opens a confirmation first; only its ok button sets the flag and closes the report.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_d_f_ok).performClick();
        assertEquals(true, WeakRefUtil.get("FLAG_RE_DO_TEST_CHAPTER"));
        assertTrue(report.isFinishing());
    }
}
