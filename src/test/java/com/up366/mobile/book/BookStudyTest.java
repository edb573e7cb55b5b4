package com.up366.mobile.book;

import com.up366.common.digest.MD5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.book.fragment.ChapterFragment;
import com.up366.mobile.book.fragment.ChapterHtmlFragment;
import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.book.jsinterface.ChapterJSInterface;
import com.up366.mobile.book.fragment.StudyV4Fragment;
import com.up366.mobile.book.model.BookInfoStudy;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Books of a course, book study and content download ([N] jobs 12, 23, 24). The consent to download
 * on mobile data holds for the process once given, so the test that asks it runs first.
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
        Auth.mgr().doLogin("student01", MD5.md5Password("123456"), true);
        waitFor("log-in", Auth::isAuth);
        // what the course tab fetches (CourseFragment): the courses with their books, the bought books
        Auth.cur().course().fetchCourseList();
        Auth.cur().book().fetchMyProducts();
        waitFor("course list", () -> Auth.cur().course().getCourseInfo(521) != null
                && Auth.cur().course().getCourseInfo(521).getBooks().size() == 2);
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            com.up366.mobile.AppWait.resumeEventPosters();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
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
                    && showsText(dialog.getWindow().getDecorView(), title)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static boolean showsText(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (view.getVisibility() == View.VISIBLE && view.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The books tab of the course, as CourseModuleSelectorView opens it. */
    private CourseMainActivity openCourseBooks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseMainActivity.class);
        intent.putExtra("name", "三年级英语");
        intent.putExtra("id", 521);
        intent.putExtra("stageId", 2);
        intent.putExtra("page", 2);
        CourseMainActivity course = Robolectric.buildActivity(CourseMainActivity.class, intent).setup().get();
        waitFor("the course's books", () -> find(course.getWindow().getDecorView(), CourseBookItemView.class).size() == 2);
        return course;
    }

    private CourseBookItemView bookView(Activity activity, String name) {
        for (CourseBookItemView view : find(activity.getWindow().getDecorView(), CourseBookItemView.class)) {
            if (showsText(view, name)) {
                return view;
            }
        }
        throw new AssertionError("no book " + name);
    }

    @Test
    public void courseBooksOpenWhenBoughtAndTheProductPageWhenNot() {
        CourseMainActivity course = openCourseBooks();
        // the course's own book (no goods) is the student's: it opens for study, for ever
        CourseBookItemView listen = bookView(course, "英语听读");
        assertTrue(showsText(listen, "永久有效"));
        listen.performClick();
        Intent study = shadowOf(course).getNextStartedActivity();
        assertEquals(BookStudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(LISTEN_BOOK, ((BookInfoStudy) study.getSerializableExtra("book")).getBookId());

        // the goods book was bought, but its time ran out: it shows its price and opens the product page
        CourseBookItemView speak = bookView(course, "英语口语");
        assertTrue(showsText(speak, "25.00"));
        speak.performClick();
        Intent product = shadowOf(course).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
    }

    @Test
    public void aStudyDownloadsTheCatalogAndAChapterAndOpensItsPages() throws Exception {
        CourseMainActivity course = openCourseBooks();
        bookView(course, "英语听读").performClick();
        Intent intent = shadowOf(course).getNextStartedActivity();
        ActivityController<BookStudyActivity> controller = Robolectric.buildActivity(BookStudyActivity.class, intent).setup();
        BookStudyActivity study = controller.get();

        // on mobile data the download asks first
        waitFor("the Wi-Fi question", () -> alert("非Wi-Fi网络提示") != null);
        alert("非Wi-Fi网络提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File catalog = new File(AppFileUtils.getFilpbookDir(), LISTEN_BOOK);
        waitFor("the catalog", () -> study.getFragment(ChapterFragment.class) != null
                && showsText(study.getFragment(ChapterFragment.class).getView(), "Unit 1 Hello"));
        assertEquals("910001", FileUtilsUp.getFileContent(new File(catalog, "checkFile").getPath()).trim());

        // unit 2 is locked by the course plan
        EventBusPost.open(study, "ch01unit0002");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂未开放教学计划"));
        ShadowDialog.getLatestDialog().dismiss();

        // unit 1 is downloaded and its first page opens
        EventBusPost.open(study, "ch01unit0001");
        File unit1 = new File(catalog, "ch01unit0001");
        waitFor("unit 1", () -> new File(unit1, "checkFile").isFile() && study.getFragment(StudyV4Fragment.class) != null);
        assertTrue(new File(unit1, "1.html").isFile());
        assertFalse(study.inChapter);

        // a changed file fails the folder check: the unit is downloaded again
        Files.write(new File(unit1, "2.html").toPath(), "changed".getBytes());
        study.onBackPressed();
        EventBusPost.open(study, "ch01unit0001");
        waitFor("unit 1 again", () -> {
            try {
                return new String(Files.readAllBytes(new File(unit1, "2.html").toPath())).contains("Practice");
            } catch (Exception e) {
                return false;
            }
        });
        controller.pause().stop().destroy();
    }
}
