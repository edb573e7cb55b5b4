package com.up366.mobile.book;

import com.up366.mobile.course.CourseTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.up366.mobile.course.CourseTestSupport.find;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.book.fragment.ChapterFragment;
import com.up366.mobile.book.fragment.ChapterHtmlFragment;
import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.book.jsinterface.ChapterJSInterface;
import com.up366.mobile.book.fragment.StudyV4Fragment;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.model.CourseBookPlan;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.common.event.BookOpenStudy;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.views.CourseBookItemView;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.market.ProductDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import server.StubServer;

/**
 * The current version's books of a course, book study and content download. The consent to
 * download on mobile data holds for the process once given, so the test that asks it runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BookStudyTest {
    private static final String LISTEN_BOOK = "bk00000000000001";
    private static final String SPEAK_BOOK = "bk00000000000002";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void logIn() throws Exception {
        // the app keeps its file root for the process; each test here has a data folder of its own
        java.lang.reflect.Field root = AppFileUtils.class.getDeclaredField("appRootPath");
        root.setAccessible(true);
        root.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        AppWait.login("student01", "123456");
        // what the course tab fetches (CourseFragment): the courses with their books, the bought books
        Auth.cur().course().fetchCourseList();
        Auth.cur().book().fetchMyProducts();
        AppWait.until("course list", () -> Auth.cur().course().getCourseInfo(521) != null
                && Auth.cur().course().getCourseInfo(521).getBooks().size() == 2, 20000);
    }

    /** Answers yes when the app asks about downloading on mobile data. */
    static boolean consentToMobileData() {
        AlertDialog question = alert("非Wi-Fi网络提示");
        if (question != null) {
            question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return true;
    }

    /** The alert dialog on screen with that title, or null. */
    static AlertDialog alert(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && shows(dialog.getWindow().getDecorView(), title)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Opens a chapter of the catalog as its row (ChapterItemView) does when tapped. */
    static void openChapter(BookStudyActivity study, String chapterId) {
        CatalogChapter chapter = study.bookChapterInfo.getChapter(chapterId);
        EventBusUtilsUp.post(new BookOpenStudy(chapter, chapter.getPageNo(), null));
        ShadowLooper.idleMainLooper();
    }

    /** The books tab of the course, as CourseModuleSelectorView opens it. */
    private CourseMainActivity openCourseBooks() {
        Intent intent = CourseTestSupport.courseTab("三年级英语", 521, 2, 2);
        CourseMainActivity course = Robolectric.buildActivity(CourseMainActivity.class, intent).setup().get();
        AppWait.until("the course's books", () -> shows(course.getWindow().getDecorView(), "英语听读 三年级")
                && shows(course.getWindow().getDecorView(), "英语口语 三年级"), 20000);
        return course;
    }

    /** The row of the book of that name. */
    static CourseBookItemView bookView(Activity activity, String name) {
        View v = find(activity.getWindow().getDecorView(), name);
        while (!(v instanceof CourseBookItemView)) {
            v = (View) v.getParent();
        }
        return (CourseBookItemView) v;
    }

    @Test
    public void courseBooksOpenWhenBoughtAndTheProductPageWhenNot() {
        CourseMainActivity course = openCourseBooks();
        // the course's own book (no goods) is the student's: it opens for study, for ever
        CourseBookItemView listen = bookView(course, "英语听读 三年级");
        assertTrue(shows(listen, "永久有效"));
        listen.performClick();
        Intent study = shadowOf(course).getNextStartedActivity();
        assertEquals(BookStudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(LISTEN_BOOK, ((BookInfoStudy) study.getSerializableExtra("book")).getBookId());

        // the goods book was bought, but its time ran out: it shows its price and opens the product page
        CourseBookItemView speak = bookView(course, "英语口语 三年级");
        assertTrue(shows(speak, "25.00"));
        speak.performClick();
        Intent product = shadowOf(course).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
    }

    @Test
    public void aStudyDownloadsTheCatalogAndAChapterAndOpensItsPages() throws Exception {
        CourseMainActivity course = openCourseBooks();
        bookView(course, "英语听读 三年级").performClick();
        Intent intent = shadowOf(course).getNextStartedActivity();
        ActivityController<BookStudyActivity> controller = Robolectric.buildActivity(BookStudyActivity.class, intent).setup();
        BookStudyActivity study = controller.get();

        // on mobile data the download asks first
        AppWait.until("the Wi-Fi question", () -> alert("非Wi-Fi网络提示") != null, 20000);
        alert("非Wi-Fi网络提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File catalog = new File(AppFileUtils.getFilpbookDir(), LISTEN_BOOK);
        AppWait.until("the catalog", () -> study.getFragment(ChapterFragment.class) != null
                && shows(study.getFragment(ChapterFragment.class).getView(), "Unit 1 Hello"), 20000);
        assertEquals("910001", FileUtilsUp.getFileContent(new File(catalog, "checkFile").getPath()).trim());
        assertNotNull(((android.widget.ImageView) ((View) find(study.getFragment(ChapterFragment.class).getView(), "Unit 2 My family").getParent()).findViewById(R.id.lock)).getDrawable()); // not free: its lock picture

        // unit 2 is locked by the course plan
        openChapter(study, "ch01unit0002");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂未开放教学计划"));
        ShadowDialog.getLatestDialog().dismiss();

        // unit 1 is downloaded and its first page opens
        openChapter(study, "ch01unit0001");
        File unit1 = new File(catalog, "ch01unit0001");
        AppWait.until("unit 1", () -> new File(unit1, "checkFile").isFile() && study.getFragment(StudyV4Fragment.class) != null, 20000);
        assertTrue(new File(unit1, "1.html").isFile());
        assertFalse(study.inChapter);

        // a changed file fails the folder check: the unit is downloaded again
        Files.write(new File(unit1, "2.html").toPath(), "changed".getBytes());
        study.onBackPressed();
        openChapter(study, "ch01unit0001");
        AppWait.until("unit 1 again", () -> {
            try {
                return new String(Files.readAllBytes(new File(unit1, "2.html").toPath())).contains("Practice");
            } catch (Exception e) {
                return false;
            }
        }, 20000);
        controller.pause().stop().destroy();
    }

    /** A chapter with no rows below it is a reading page of its own, the one its page number leads to. */
    @Test
    public void chapterWithoutPagesIsItsOwnReadingPage() {
        BookInfoStudy book = new BookInfoStudy();
        book.setBookId(LISTEN_BOOK);
        TreeBookChapter tree = new TreeBookChapter(book, Arrays.asList(chapter("ch01unit0001", null, 0, 1, 1),
                chapter("pg01unit0001a", "ch01unit0001", 1, 2, 1), chapter("ch01unit0002", null, 0, 1, 2)));
        CatalogChapter unit2 = tree.getChapter("ch01unit0002");
        assertSame(unit2, tree.getPages().get(unit2.getPageNo()));
    }

    private static ChapterInfo chapter(String id, String parentId, int level, int type, int order) {
        ChapterInfo info = new ChapterInfo();
        info.setId(id);
        info.setParentId(parentId);
        info.setBookId(LISTEN_BOOK);
        info.setLevel(level);
        info.setType(type);
        info.setDisplayOrder(order);
        return info;
    }

    /**
     * The course plan locks unit 2; a plan of the same book in course 1, whose chapter and course
     * ids run together into the same text, is kept as well and takes nothing from it.
     */
    @Test
    public void coursePlanStaysBesideAnotherCoursesPlan() {
        BookInfoStudy book = new BookInfoStudy();
        book.setBookId(LISTEN_BOOK);
        book.setCourseId(521);
        TreeBookChapter fetched = new TreeBookChapter(false);
        fetched.init(book);
        Auth.cur().book().fetchChapterPlanAndFinishedTask(fetched);
        AppWait.until("the plan", () -> fetched.getChapter("ch01unit0002") != null, 20000);

        CourseBookPlan other = new CourseBookPlan();
        other.setCourseId(1);
        other.setBookId(LISTEN_BOOK);
        other.setChapterId("ch01unit000252");
        other.initGuid();
        Auth.cur().db().saveOrUpdate(other);

        TreeBookChapter loaded = new TreeBookChapter(false);
        loaded.init(book);
        Auth.cur().book().loadChapterPlanAndFinishedTask(loaded);
        AppWait.until("the stored plan", () -> loaded.getChapter("ch01unit0002") != null, 20000);
        assertTrue(loaded.getChapter("ch01unit0002").obj.isLock());
    }
}
