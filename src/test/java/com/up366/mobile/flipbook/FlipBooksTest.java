/*
 * Exercises the flip books of the previous app version under Robolectric, against a server started
 * once per class. openCourse logs in through the older login, finds a course on the main screen's
 * list and opens its detail screen. openBook taps a book once to download it, answering the
 * mobile-data dialog if it shows, and taps it again to build whichever screen the started Intent
 * names. download and open do the same for a single unit. webViews walks the view tree so tests
 * can tell from a WebView's last loaded URL which file a screen opened. The tests cover each book
 * kind's first screen, back presses and next-unit requests at awkward moments, a paid unit
 * unlocked by an activation code, and the chapter tree's page numbering without any screen.
 */
package com.up366.mobile.flipbook;

import org.robolectric.android.controller.ActivityController;
import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;

import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadMgr;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogChapter;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.flipbook.logic.listenbook.exercise.IBigAudioMgr;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.detail.DetailCourseMainActivity;
import com.up366.mobile.flipbook.gjsbook.chapter.GjsChapterActivity;
import com.up366.mobile.flipbook.gjsbook.exercise.AnswerActivity;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerJSInterface;
import com.up366.mobile.flipbook.htmlbook.HtmlBookActivityV1;
import com.up366.mobile.flipbook.htmlbook.HtmlJSInterface;
import com.up366.mobile.homework.ExerciseOldTest;
import com.up366.mobile.homework.exercise.SelfStudyReportActivity;
import com.up366.mobile.homework.selfstudy.ExerciseSelfStudyActivity;
import com.up366.common.utils.WeakRefUtil;
import server.store.Table;
import android.widget.TextView;
import com.up366.mobile.flipbook.ldxbook.exercise.LDXActivity;
import com.up366.mobile.flipbook.listenbook.exercise.ExerciseActivity;
import com.up366.mobile.welcome.MainVKActivity;
import com.up366.mobile.mine.user.account.buy.ActiveBookActivity;
import com.up366.mobile.mine.user.account.buy.BuyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The previous version's flip books of a course, from the course's books page (CourseBookFragment):
 * the book and its chapters download through the app's own download and unzip, then open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp") // a tall screen: the placeholder layouts stack all their parts
public class FlipBooksTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test in the class; the upload test calls TestServer.start() again
        // only to reach the server's store.
        TestServer.start();
    }

    /** Answers yes when the app asks about downloading on mobile data. */
    private static void allowMobileData() {
        // Each poll in openBook calls this; it clicks only when the latest dialog is showing and
        // has the mobile-data OK button, and does nothing otherwise.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_d_f_ok) != null) {
            dialog.findViewById(R.id.dialog_d_f_ok).performClick();
        }
    }

    public static DetailCourseMainActivity openCourse() {
        // The course most tests use; the paid-book test passes its own course name.
        return openCourse("英语飞书课");
    }

    /** The course's books page, as the course list opens it. */
    public static DetailCourseMainActivity openCourse(String course) {
        // the device: a storage card with room for the books
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the external storage root with 100000 blocks, all of them free and available,
        // so free-space checks before a download pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Granted before any screen starts, so no permission request gets in the way of the
        // downloads or of audio.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // The older login, matching the MainVKActivity main screen opened next.
        AppWait.loginOld("student01", "123456");
        ActivityController<MainVKActivity> controller = Robolectric.buildActivity(MainVKActivity.class).setup();
        MainVKActivity main = controller.get();
        // Half a second of main looper time lets the main screen's posted start-up work run before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = main.findViewById(R.id.is_course_pull_refresh_list);
        AppWait.until("the course list", () -> {
            // Each poll scrolls to the last item and lays the list out at 480x800, so rows further
            // down get bound and the course's name can show.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return shows(main.getWindow().getDecorView(), course);
        }, 10000);
        // The click on the course is recorded as a started Intent for the detail screen.
        clickText(main.getWindow().getDecorView(), course);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The main screen is no longer needed once its Intent is taken; only the course screen is
        // returned.
        AppWait.destroy(controller);
        return Robolectric.buildActivity(DetailCourseMainActivity.class, intent).setup().get();
    }

    /**
     * The unchecked cast at the Class.forName line is what this suppresses.
     */
    @SuppressWarnings("unchecked")
    public static Activity openBook(Activity course, String name, String bookId) throws Exception {
        AppWait.until("the book " + name, () -> shows(course.getWindow().getDecorView(), name), 10000);
        clickText(course.getWindow().getDecorView(), name);
        // The first tap starts the download; the wait ends once the book's files exist and no
        // download of that id is still waiting.
        AppWait.until("the download question", () -> {
            allowMobileData();
            return FlipbookFileHelper.isFlipBookFileExist(bookId) && !DownloadMgr.checkWaitingDownload(bookId);
        }, 10000);
        // Lets the screen take in the finished download before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // With the book on disk, this second tap starts its reading screen instead of a download.
        clickText(course.getWindow().getDecorView(), name);
        Intent intent = shadowOf(course).getNextStartedActivity();
        // Each book kind opens its own activity, so the class is loaded by name from the Intent;
        // tests then assert which class came back.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aGjsBookDownloadsItsUnitsAndOpensTheirPagesButNotALockedUnit() throws Exception {
        Activity chapters = openBook(openCourse(), "英语同步飞书", "FB6001");
        assertTrue(chapters instanceof GjsChapterActivity);
        AppWait.until("the chapters", () -> shows(chapters.getWindow().getDecorView(), "Unit 2 My family"), 10000);

        // unit 1: its content downloads, then it opens its first page
        download(chapters, "FB6001", "Unit 1 Hello", "FB6001U1");
        Activity pages = open(chapters, "Unit 1 Hello");
        assertEquals(AnswerActivity.class, pages.getClass());
        boolean loaded = false;
        for (WebView page : webViews(pages.getWindow().getDecorView())) {
            // OR-ed over every WebView, since a screen can hold several and only one needs to have
            // loaded page 1 of unit FB6001U1.
            loaded |= String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/FB6001/FB6001U1/1.html");
        }
        assertTrue(loaded);
        assertTrue(shows(pages.getWindow().getDecorView(), "Hello"));

        // unit 2 is not open yet in the course's plan (seen when the book is opened again)
        download(chapters, "FB6001", "Unit 2 My family", "FB6001U2");
        // Built anew from the same Intent, so the chapter list is read again after unit 2's
        // download.
        Activity again = Robolectric.buildActivity(GjsChapterActivity.class, chapters.getIntent()).setup().get();
        AppWait.until("the chapters again", () -> shows(again.getWindow().getDecorView(), "Unit 2 My family"), 10000);
        // open returns null when the tap started nothing; the toast is what tells the user why.
        assertEquals(null, open(again, "Unit 2 My family"));
        assertEquals("暂未开放教学计划。", ShadowToast.getTextOfLatestToast());
    }

    /** Back pressed as a unit's page opens a popup page, before the popup is made, closes the popup. */
    @Test
    public void aGjsUnitPageGoesBackRightAfterOpeningAPopupPage() throws Exception {
        Activity chapters = openBook(openCourse(), "英语同步飞书", "FB6001");
        AppWait.until("the chapters", () -> shows(chapters.getWindow().getDecorView(), "Unit 1 Hello"), 10000);
        download(chapters, "FB6001", "Unit 1 Hello", "FB6001U1");
        Activity pages = open(chapters, "Unit 1 Hello");
        List<WebView> unitPages = webViews(pages.getWindow().getDecorView());
        WebView page = unitPages.get(0);
        ((AnswerJSInterface) shadowOf(page).getJavascriptInterface("jsObj")).open("1.html", 1);
        new Handler(Looper.getMainLooper()).post(pages::onBackPressed); // after the popup opens, before its fragment is made
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // its closing animation
        // The back press was taken by the popup, so the screen itself is not finishing.
        assertFalse(pages.isFinishing());
        // The same WebViews as before the popup, in the same order, means the popup's page left
        // the view tree.
        assertEquals(unitPages, webViews(pages.getWindow().getDecorView())); // the popup's page is gone
    }

    /** Sets the chapter screen's open unit, counted from the end of its unit list. */
    private static void openUnitFromTheEnd(Activity chapters, int fromTheEnd) throws Exception {
        java.lang.reflect.Field list = GjsChapterActivity.class.getDeclaredField("chapterList");
        java.lang.reflect.Field data = GjsChapterActivity.class.getDeclaredField("bookData");
        // The fields are private, so reflection makes them readable and writable.
        list.setAccessible(true);
        data.setAccessible(true);
        ((com.up366.mobile.flipbook.gjsbook.BookData) data.get(chapters)).openPage = ((List<?>) list.get(chapters)).size() - fromTheEnd;
    }

    /** At the last unit, asking twice for the next unit tells the user twice that there is none. */
    @Test
    public void theNextUnitAskedTwiceAfterTheLastUnitSaysThereIsNone() throws Exception {
        Activity chapters = openBook(openCourse(), "英语同步飞书", "FB6001");
        AppWait.until("the chapters", () -> shows(chapters.getWindow().getDecorView(), "Unit 2 My family"), 10000);
        openUnitFromTheEnd(chapters, 1);
        // Two rounds, with the toast reset each time, so the second assertion sees a new toast
        // rather than the first one left over.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            // Sent through the event bus; the idle below runs its main-thread delivery before the
            // toast is read.
            com.up366.common.utils.EventBusUtils.post(new com.up366.logic.common.event_bus.ExerciseNextUnit());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("没有下一单元了", ShadowToast.getTextOfLatestToast());
        }
    }

    /** At the second to last unit, the next unit asked for (downloaded) is the last unit: here, one not open yet. */
    @Test
    public void theNextUnitAskedAtTheSecondToLastUnitIsTheLastUnit() throws Exception {
        Activity chapters = openBook(openCourse(), "英语同步飞书", "FB6001");
        AppWait.until("the chapters", () -> shows(chapters.getWindow().getDecorView(), "Unit 2 My family"), 10000);
        download(chapters, "FB6001", "Unit 2 My family", "FB6001U2");
        GjsChapterActivity again = Robolectric.buildActivity(GjsChapterActivity.class, chapters.getIntent()).setup().get();
        AppWait.until("the chapters again", () -> shows(again.getWindow().getDecorView(), "Unit 2 My family"), 10000);
        // With two units, openPage becomes 2 − 2 = 0, the first unit, so the next one asked for is
        // the last.
        openUnitFromTheEnd(again, 2);
        ShadowToast.reset();
        // Called directly on the screen here, not posted on the bus as in the previous test.
        again.onEventMainThread(new com.up366.logic.common.event_bus.ExerciseNextUnit());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂未开放教学计划。", ShadowToast.getTextOfLatestToast());
    }

    /**
     * An html book's catalog page, and the self-study its script opens (trainingMode): fetched
     * from the stand-in (getselfstudyquestionlist), answered, marked on the phone, uploaded
     * (selfStudySubmitResult) and reported.
     */
    @Test
    public void anHtmlBookOpensItsCatalogPageAndItsSelfStudy() throws Exception {
        Activity book = openBook(openCourse(), "英语绘本飞书", "FB7001");
        assertEquals(HtmlBookActivityV1.class, book.getClass());
        List<WebView> catalog = new ArrayList<>();
        AppWait.until("the catalog page", () -> {
            for (WebView page : webViews(book.getWindow().getDecorView())) {
                if (String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/FB7001/resources/mobile/bookCatalog.html")) {
                    // add returns true, so the wait ends at the first WebView showing the catalog
                    // file, and that view is kept for the bridge calls below.
                    return catalog.add(page);
                }
            }
            return false;
        }, 10000);

        HtmlJSInterface js = (HtmlJSInterface) shadowOf(catalog.get(0)).getJavascriptInterface("jsChapterObj");
        // No script runs in Robolectric's WebView, so the bridge method the page would call is
        // invoked directly with the test's arguments.
        js.trainingMode("4", "1350", "010", "3", "10");
        // peekNextStartedActivity leaves the Intent in place; it is consumed on the next line.
        AppWait.until("the self-study", () -> shadowOf(book).peekNextStartedActivity() != null, 10000);
        Intent intent = shadowOf(book).getNextStartedActivity();
        assertEquals(ExerciseSelfStudyActivity.class.getName(), intent.getComponent().getClassName());
        Object testData = WeakRefUtil.get("ExerciseSelfStudyActivityTestData"); // handed over weakly: kept while the screen starts
        ActivityController<ExerciseSelfStudyActivity> c = Robolectric.buildActivity(ExerciseSelfStudyActivity.class, intent).setup();
        try {
            // Answers the self-study's pages with the helper from the old exercise test.
            ExerciseOldTest.answerPages(c.get());
            AppWait.until("the report", () -> shadowOf(c.get()).peekNextStartedActivity() != null, 10000);
            Intent report = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(SelfStudyReportActivity.class.getName(), report.getComponent().getClassName());
            Object reportData = WeakRefUtil.get("testDataForSelfStudyReport"); // kept while the report starts
            ActivityController<SelfStudyReportActivity> r = Robolectric.buildActivity(SelfStudyReportActivity.class, report).setup();
            // 3 right out of 4 gives the 75% score rate, worked out on the device before the
            // upload.
            assertEquals("得分率\n75%", ((TextView) r.get().findViewById(R.id.get_score_rate)).getText().toString());
            assertEquals("3", ((TextView) r.get().findViewById(R.id.right_num_view)).getText().toString());
            r.pause().stop().destroy();
            // The result's row is looked up by student id in the server's similar_results table
            // once the upload arrives.
            Table uploaded = TestServer.start().getStore().table("similar_results");
            AppWait.until("the upload", () -> uploaded.find("studentId", "10001") != null, 10000);
            assertTrue(uploaded.find("studentId", "10001").getString("studentAnswer").contains("<answers>ABD</answers>"));
        } finally {
            // The self-study screen is destroyed even when an assertion above fails.
            c.pause().stop().destroy();
        }
    }

    /**
     * An html book's catalog page opens a page of the book; before the new page's script is set
     * up, a chapter's download progress comes and the user presses back: the catalog shows again.
     */
    @Test
    public void anHtmlBookGoesBackToItsCatalogRightAfterOpeningAPage() throws Exception {
        HtmlBookActivityV1 book = (HtmlBookActivityV1) openBook(openCourse(), "英语绘本飞书", "FB7001");
        List<WebView> catalog = new ArrayList<>();
        AppWait.until("the catalog page", () -> {
            for (WebView page : webViews(book.getWindow().getDecorView())) {
                if (String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/FB7001/resources/mobile/bookCatalog.html")) {
                    return catalog.add(page);
                }
            }
            return false;
        }, 10000);
        // Runs any pending main-thread work before the bridge is called, so the gap below is the
        // only one in play.
        shadowOf(Looper.getMainLooper()).idle();
        HtmlJSInterface js = (HtmlJSInterface) shadowOf(catalog.get(0)).getJavascriptInterface("jsChapterObj");
        // Opens a page through the bridge; the Runnable posted next runs on the following looper
        // turn, in that gap.
        js.open("resources/mobile/bookCatalog.html", 1);
        new Handler(Looper.getMainLooper()).post(() -> { // as the page opens, before its fragment is made
            // A download event for the first tree chapter arrives during that gap, then back is
            // pressed.
            book.onEventMainThread(new DownloadEvent(book.bookChapter.getTreeChapters().get(0).getDownloadInfo()));
            book.onBackPressed();
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(book.isFinishing());
        // The catalog WebView shown again means the back press returned to it instead of closing
        // the book.
        assertTrue(catalog.get(0).isShown());
    }

    @Test
    public void aListeningBookPlaysItsUnitsQuestions() throws Exception {
        Activity chapters = openBook(openCourse(), "英语听力训练", "bk00000000000031");
        AppWait.until("the chapters", () -> shows(chapters.getWindow().getDecorView(), "Unit 1 Listen"), 10000);
        download(chapters, "bk00000000000031", "Unit 1 Listen", "ch31unit0001");
        // the device's decoder: the unit's two recordings last 500 ms each
        for (String q : new String[]{"q1", "q2"}) {
            // Without registered media info the shadow player has none for these paths; each
            // recording is given a length of 500 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FlipbookFileHelper.getChapterDir("bk00000000000031", "ch31unit0001") + "media/" + q + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        Activity exercise = open(chapters, "Unit 1 Listen");
        assertEquals(ExerciseActivity.class, exercise.getClass());
        AppWait.until("the first question", () -> {
            for (WebView page : webViews(exercise.getWindow().getDecorView())) {
                // The first question's page of unit ch31unit0001 loaded means the exercise
                // started.
                if (String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/ch31unit0001/questions/q1/question.html")) {
                    return true;
                }
            }
            return false;
        }, 10000);
    }

    @Test
    public void aListeningBooksWholeRecordingPlaysWhileItsLengthIsStillBeingRead() throws Exception {
        Activity chapters = openBook(openCourse(), "英语听力训练", "bk00000000000031");
        AppWait.until("the chapters", () -> shows(chapters.getWindow().getDecorView(), "Unit 1 Listen"), 10000);
        download(chapters, "bk00000000000031", "Unit 1 Listen", "ch31unit0001");
        // a slow decoder: the screen is still reading its recordings' lengths in the background
        CountDownLatch read = new CountDownLatch(1);
        // Calls off the main thread block until the latch opens, while calls on the main looper
        // return at once, so the lengths read in the background stay pending.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The loop also re-checks the count after an interrupt, so a background reader cannot
            // pass before countDown.
            while (Looper.myLooper() != Looper.getMainLooper() && read.getCount() > 0) {
                try {
                    read.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        Activity exercise = open(chapters, "Unit 1 Listen");
        exercise.findViewById(R.id.exercise_big_audio).performClick();
        // Lets the big-audio view finish its posted set-up before the play button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        exercise.findViewById(R.id.chapter_play_content_begin_btn).performClick();
        // Read before the latch opens, so it records whether playback began while the lengths were
        // still unread.
        boolean playing = ContextMgr.getService(IBigAudioMgr.class).isPlaying();
        read.countDown();
        TextView total = exercise.findViewById(R.id.chapter_play_content_total_time);
        // The total leaves 00:00 only after the released background reads have finished.
        AppWait.until("the unit's length", () -> !"00:00".equals(total.getText().toString()), 10000);
        assertTrue(playing);
    }

    @Test
    public void aTouchReadingBookOpensItsUnitsPage() throws Exception {
        Activity chapters = openBook(openCourse(), "英语点读飞书", "FB4001");
        AppWait.until("the chapters", () -> shows(chapters.getWindow().getDecorView(), "Unit 1 Colours"), 10000);
        download(chapters, "FB4001", "Unit 1 Colours", "FB4001U1");
        Activity pages = open(chapters, "Unit 1 Colours");
        assertEquals(LDXActivity.class, pages.getClass());
        AppWait.until("the page", () -> {
            for (WebView page : webViews(pages.getWindow().getDecorView())) {
                if (String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/FB4001/FB4001U1/1.html")) {
                    return true;
                }
            }
            return false;
        }, 10000);
    }

    /**
     * A course's goods book not bought (course 521's, goods 7007): its page asks its price and
     * refuses its paid unit; bought with an activation code from its buying page, the unit opens.
     */
    @Test
    public void aCourseGoodsBookOpensItsPaidUnitOnceActivated() throws Exception {
        Activity chapters = openBook(openCourse("三年级英语听说"), "英语口语 三年级", "bk00000000000002");
        View page = chapters.getWindow().getDecorView();
        AppWait.until("the chapters", () -> shows(page, "Unit 2 Nice to meet you"), 10000);
        // The price shows on the chapter screen while the book is not bought.
        assertTrue(shows(page, "￥25.00"));
        clickText(page, "Unit 2 Nice to meet you");
        // The paid unit is refused with this toast, so nothing is downloaded yet.
        assertEquals(chapters.getString(R.string.not_book_down_no_free_chapter), ShadowToast.getTextOfLatestToast());

        clickText(page, "购买");
        // The buy button starts the buying page; AppWait.start builds it from the recorded Intent.
        BuyActivity buy = AppWait.start(BuyActivity.class, shadowOf(chapters).getNextStartedActivity());
        assertTrue(shows(buy.getWindow().getDecorView(), "25.00"));
        buy.findViewById(R.id.cba_active_btn).performClick();
        ActiveBookActivity active = AppWait.start(ActiveBookActivity.class, shadowOf(buy).getNextStartedActivity());
        ((TextView) active.findViewById(R.id.aba_code_editText)).setText("U366A7007X30");
        // The first press looks the code up; the wait ends when the button reads 激活, and the
        // second press activates the book.
        active.findViewById(R.id.aba_active).performClick();
        AppWait.until("the code's book", () -> "激活".equals(((TextView) active.findViewById(R.id.aba_active)).getText().toString()), 10000);
        active.findViewById(R.id.aba_active).performClick();
        // Activation is confirmed only through this toast.
        AppWait.until("the activation", () -> "激活成功。。。".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // Once activated, the same unit downloads and opens normally.
        download(chapters, "bk00000000000002", "Unit 2 Nice to meet you", "ch02unit0002");
        Activity unit = open(chapters, "Unit 2 Nice to meet you");
        assertEquals(AnswerActivity.class, unit.getClass());
    }

    /** A unit with no rows below it is a reading page of its own, the one its page number leads to. */
    @Test
    public void aUnitWithoutPagesIsItsOwnReadingPage() {
        // Three chapters: unit FB6001U1 at level 0 with row FB6001U1P1 at level 1 below it, and
        // unit FB6001U2 at level 0 with nothing below.
        TreeBookChapter book = new TreeBookChapter(new BookInfo(), Arrays.asList(chapter("FB6001U1", null, 0, 1, 1),
                chapter("FB6001U1P1", "FB6001U1", 1, 2, 1), chapter("FB6001U2", null, 0, 1, 2)));
        // Index 1 of the chapter list is the second top-level unit, the one with no rows.
        CatalogChapter unit2 = book.getChapters().get(1);
        assertEquals("FB6001U2", unit2.obj.getId());
        // assertSame checks that the page list holds this very unit object at the unit's page
        // number.
        assertSame(unit2, book.getPages().get(unit2.getPageNo()));
    }

    private static ChapterInfo chapter(String id, String pid, int level, int type, int order) {
        ChapterInfo info = new ChapterInfo();
        info.setId(id);
        info.setPid(pid);
        // Every chapter here belongs to book FB6001.
        info.setBookId("FB6001");
        info.setLevel(level);
        info.setType(type);
        info.setOrderNo(order);
        return info;
    }

    /** Taps a unit that is not downloaded yet: its content downloads. */
    private static void download(Activity chapters, String bookId, String name, String chapterId) {
        clickText(chapters.getWindow().getDecorView(), name);
        // Ends once the chapter's files exist and no download of that chapter id is waiting.
        AppWait.until(name, () -> FlipbookFileHelper.isChapterFileExists(bookId, chapterId) && !DownloadMgr.checkWaitingDownload(chapterId), 10000);
        // Half a second lets the screen refresh the unit's state before it is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps a downloaded unit: the screen it opens, or null. */
    @SuppressWarnings("unchecked")
    private static Activity open(Activity chapters, String name) throws Exception {
        clickText(chapters.getWindow().getDecorView(), name);
        Intent intent = shadowOf(chapters).getNextStartedActivity();
        // No started Intent means the tap opened nothing, as for a locked unit.
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        // One and a half seconds of main looper time for the opened screen's posted loading before
        // the caller inspects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return opened;
    }

    private static List<WebView> webViews(View v) {
        // Depth first: a view comes before its descendants and children keep their order, so two
        // results can be compared with assertEquals.
        List<WebView> out = new ArrayList<>();
        if (v instanceof WebView) {
            out.add((WebView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(webViews(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
