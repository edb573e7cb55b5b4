/*
 * Drives the speech page of the speak book end to end under Robolectric. Each test reuses
 * BookStudyTest's setup, opens the HTML catalog and asks it to study the free unit, then calls the
 * page's JavaScript bridge to start and end a recording while the Microphone shadow supplies sound
 * through speak. Progress is read only from the last script the page's web view evaluated, so each
 * wait polls for onRecorderStateChange with state 0 and then state 2. The server starts once per
 * class, and the microphone is switched off after every test.
 */
package com.up366.mobile.book;

import static com.up366.mobile.book.BookStudyTest.consentToMobileData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.up366.mobile.AppWait;
import com.up366.mobile.TestServer;
import com.up366.mobile.book.fragment.ChapterHtmlFragment;
import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.book.fragment.view.V6ExerciseView;
import com.up366.mobile.book.jsinterface.ChapterJSInterface;
import com.up366.mobile.book.jsinterface.JSInterfaceV6;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.alifile.FileMapInfo;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.shadows.Microphone;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The current version's V6 speech page of book study: the page records the student reading its sentence,
 * the speech engine (stand-in) scores it, the page gets the coloured words and the score, and the
 * recording is kept as the app's file record.
 */
@RunWith(RobolectricTestRunner.class)
public class BookSpeechStudyTest {
    /**
     * Looked up among course 521's books by openSpeechPage; if no book has this id, book stays
     * null and the Intent carries a null book.
     */
    private static final String SPEAK_BOOK = "bk00000000000002";

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void logIn() throws Exception {
        // Borrows BookStudyTest's setup, so each test here gets a fresh file root, the
        // permissions, a logged-in student01 and course 521 with its two books already fetched.
        new BookStudyTest().logIn();
    }

    @After
    public void quiet() {
        // Turns the shadow microphone off after each test so the sound set with speak does not
        // carry into the next test.
        Microphone.off();
    }

    /** The free unit's first page (the V6 speech page) of the speak book, as the catalog opens it. */
    private V6ExerciseView openSpeechPage() {
        BookInfoStudy book = null;
        // Wraps the matching CourseBookInfo in BookInfoStudy, the extra BookStudyActivity reads as
        // "book"; if several rows matched, the last would win.
        for (CourseBookInfo info : Auth.cur().course().getCourseInfo(521).getBooks()) {
            if (SPEAK_BOOK.equals(info.getBookId())) {
                book = new BookInfoStudy(info);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookStudyActivity.class).putExtra("book", book);
        ActivityController<BookStudyActivity> controller = Robolectric.buildActivity(BookStudyActivity.class, intent).setup();
        BookStudyActivity study = controller.get();
        // consentToMobileData always returns true, so inside this condition it only clicks the
        // mobile-data question whenever it shows and never holds the wait back; the catalog counts
        // as ready once the HTML fragment's curFragment has a non-null b and chapter ch02unit0001
        // is known.
        AppWait.until("the HTML catalog", () -> consentToMobileData() && study.getFragment(ChapterHtmlFragment.class) != null
                && study.getFragment(ChapterHtmlFragment.class).curFragment.b != null
                && study.bookChapterInfo.getChapter("ch02unit0001") != null, 20000);
        // Calls study on the catalog's registered jsChapterObj directly, as the catalog page's
        // script would, to open the unit's first page.
        ChapterJSInterface catalog = (ChapterJSInterface) shadowOf(study.getFragment(ChapterHtmlFragment.class).curFragment.b.webView)
                .getJavascriptInterface("jsChapterObj");
        catalog.study("ch02unit0001", "pg02unit0001a");
        AppWait.until("the speech page", () -> study.getFragment(StudyV6Fragment.class) != null
                && study.getFragment(StudyV6Fragment.class).getCurrentExerciseView() != null
                && study.getFragment(StudyV6Fragment.class).getCurrentExerciseView().b.webView.getUrl() != null
                && study.getFragment(StudyV6Fragment.class).getCurrentExerciseView().b.webView.getUrl().endsWith("1.html"), 20000);
        // Robolectric's WebView shadow renders nothing and never calls onPageFinished itself, so
        // the test calls it below with the loaded address.
        V6ExerciseView page = study.getFragment(StudyV6Fragment.class).getCurrentExerciseView();
        // the web view has shown the page
        shadowOf(page.b.webView).getWebViewClient().onPageFinished(page.b.webView, page.b.webView.getUrl());
        return page;
    }

    /**
     * Returns an empty string before any script has run, so the waits' contains checks never see
     * null; only the latest script is kept, so a wait must match the most recent call.
     */
    private static String lastJs(V6ExerciseView page) {
        ShadowWebView web = shadowOf(page.b.webView);
        String js = web.getLastEvaluatedJavascript();
        return js == null ? "" : js;
    }

    @Test
    public void aReadSentenceIsRecordedScoredColouredAndKept() throws Exception {
        V6ExerciseView page = openSpeechPage();
        JSInterfaceV6 js = (JSInterfaceV6) shadowOf(page.b.webView).getJavascriptInterface("jsObj");

        Microphone.speak(8000);
        // The id rec1 comes back as the first argument of every onRecorderStateChange call, which
        // is how the waits tell this recording's states apart.
        js.startRecord("rec1", "s1.net", 0);
        AppWait.until("recording", () -> lastJs(page).contains("onRecorderStateChange('rec1',0"), 20000);
        Thread.sleep(1500); // three words read aloud
        // State 2 comes only after the recording is ended and scored, so endRecord must come
        // before the score wait.
        js.endRecord("rec1");
        AppWait.until("the score", () -> lastJs(page).contains("onRecorderStateChange('rec1',2"), 20000);

        // state 2, the words coloured by their scores, the score, the recording's address
        Matcher m = Pattern.compile("onRecorderStateChange\\('rec1',2,'(.*)',([0-9.]+),([0-9.]+),'([^']*)',(\\d+)").matcher(lastJs(page));
        // Group 1 is greedy, so it runs to the last quote that is followed by two numbers; the
        // script is the failure message, so a mismatch shows what the page actually got.
        assertTrue(lastJs(page), m.find());
        assertTrue(m.group(1), m.group(1).contains("<span style=\"color:green;\">good</span>"));
        assertTrue(m.group(1).contains("teacher</span>"));
        assertTrue(Float.parseFloat(m.group(2)) >= 80);
        File wav = new File(page.recordHelper.getRecordPath("rec1"));
        assertTrue(wav.isFile());
        // The key from group 4 must lead through the file manager to the same path as the
        // recording, so the recording was registered as a file record, not only written to disk.
        FileMapInfo kept = Auth.cur().fileMgr().loadSync(m.group(4), null);
        assertNotNull(kept);
        assertEquals(wav.getPath(), kept.getPath());
    }

    @Test
    public void aWhisperIsRejected() throws Exception {
        V6ExerciseView page = openSpeechPage();
        JSInterfaceV6 js = (JSInterfaceV6) shadowOf(page.b.webView).getJavascriptInterface("jsObj");

        // A far lower speak value than the first test's 8000; the answer must still reach state 2,
        // but with a score of exactly 0 and red words.
        Microphone.speak(100);
        js.startRecord("rec2", "s1.net", 0);
        AppWait.until("recording", () -> lastJs(page).contains("onRecorderStateChange('rec2',0"), 20000);
        Thread.sleep(1000);
        js.endRecord("rec2");
        AppWait.until("the score", () -> lastJs(page).contains("onRecorderStateChange('rec2',2"), 20000);
        Matcher m = Pattern.compile("onRecorderStateChange\\('rec2',2,'(.*)',([0-9.]+),([0-9.]+),'([^']*)',(\\d+)").matcher(lastJs(page));
        assertTrue(lastJs(page), m.find());
        // A delta of 0 demands a score of exactly zero, not merely a low one.
        assertEquals(0f, Float.parseFloat(m.group(2)), 0f);
        assertTrue(m.group(1), m.group(1).contains("color:red;"));
    }
}
