/*
 * Checks that a book the user has not bought opens only its free chapters in BookStudyActivity,
 * driven through the page's JavaScript bridge as the HTML catalog would call it. @Before reuses
 * BookStudyTest's log-in, and consentToMobileData from the same class handles the mobile data
 * prompt. The test finds the book among course 521's books and opens the study screen with it. It
 * waits for the catalog fragment, its page and the chapter list, then calls study on a paid and
 * then a free chapter. The paid chapter shows a dialog and keeps inChapter set; the free one
 * downloads its files and opens StudyV6Fragment.
 */
package com.up366.mobile.book;

import static com.up366.mobile.book.BookStudyTest.consentToMobileData;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.up366.mobile.AppWait;
import com.up366.mobile.TestServer;
import com.up366.mobile.book.fragment.ChapterHtmlFragment;
import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.book.jsinterface.ChapterJSInterface;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The purchase rule of book study, in a JVM of its own (the app keeps state in static fields).
 */
@RunWith(RobolectricTestRunner.class)
public class BookFreeChaptersTest {
    private static final String SPEAK_BOOK = "bk00000000000002";

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void logIn() throws Exception {
        new BookStudyTest().logIn();
    }

    @Test
    public void bookNotBoughtOpensOnlyItsFreeChapters() {
        // the product page's way in: the goods book, whose purchase has run out
        BookInfoStudy book = null;
        // The loop keeps the last match; if no book has the id, book stays null and the intent
        // carries no book.
        for (com.up366.mobile.course.mgr.CourseBookInfo info : Auth.cur().course().getCourseInfo(521).getBooks()) {
            if (SPEAK_BOOK.equals(info.getBookId())) {
                book = new BookInfoStudy(info);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookStudyActivity.class).putExtra("book", book);
        ActivityController<BookStudyActivity> controller = Robolectric.buildActivity(BookStudyActivity.class, intent).setup();
        BookStudyActivity study = controller.get();
        // (the consent to mobile data holds for the process once given)
        AppWait.until("the HTML catalog", () -> consentToMobileData() && study.getFragment(ChapterHtmlFragment.class) != null, 20000);
        // The catalog's current fragment must have its field b set before the page can be used.
        AppWait.until("its page", () -> study.getFragment(ChapterHtmlFragment.class).curFragment.b != null, 20000);
        // The paid chapter must be in the loaded chapter list before the bridge asks for it.
        AppWait.until("its chapters", () -> study.bookChapterInfo.getChapter("ch02unit0002") != null, 20000);
        assertFalse(study.book.isHasBuy());
        // the page calls its bridge
        ChapterJSInterface page = (ChapterJSInterface) shadowOf(study.getFragment(ChapterHtmlFragment.class).curFragment.b.webView)
                .getJavascriptInterface("jsChapterObj");
        assertTrue(page.getBookInfo().contains("Unit 2 Nice to meet you"));

        page.study("ch02unit0002", "pg02unit0002a");
        // Idling the main looper runs whatever the call posted before the dialog is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收费章节"));
        ShadowDialog.getLatestDialog().dismiss();
        // A refused chapter leaves the activity in the catalog.
        assertTrue(study.inChapter);

        page.study("ch02unit0001", "pg02unit0001a");
        ShadowLooper.idleMainLooper();
        // The free chapter's files land under the flipbook directory by book id and chapter id,
        // for example SPEAK_BOOK/ch02unit0001/s1.net, and the study fragment is then added.
        AppWait.until("the free unit", () -> new File(AppFileUtils.getFilpbookDir(), SPEAK_BOOK + "/ch02unit0001/s1.net").isFile()
                && study.getFragment(StudyV6Fragment.class) != null, 20000);
        assertFalse(study.inChapter);
        // Taking the activity through pause, stop and destroy ends its lifecycle at the close of
        // the test.
        controller.pause().stop().destroy();
    }
}
