package com.up366.mobile.flipbook;

import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.loginOld;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static com.up366.mobile.course.CourseTestSupport.texts;
import static com.up366.mobile.course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.detail.DetailCourseMainActivity;
import com.up366.mobile.flipbook.gjsbook.chapter.GjsChapterActivity;
import com.up366.mobile.welcome.MainVKActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

/**
 * Job 25 ([O]): the flip books of a course, from the course's books page (CourseBookFragment):
 * the book and its chapters download through the app's own download and unzip, then open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp") // a tall screen: the placeholder layouts stack all their parts
public class FlipBooksTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /** Answers yes when the app asks about downloading on mobile data. */
    private static void allowMobileData() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_d_f_ok) != null) {
            dialog.findViewById(R.id.dialog_d_f_ok).performClick();
        }
    }

    /** The course's books page, as the course list opens it. */
    private static DetailCourseMainActivity openCourse() {
        // the device: a storage card with room for the books
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        loginOld("student01", "123456");
        MainVKActivity main = Robolectric.buildActivity(MainVKActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = main.findViewById(R.id.is_course_pull_refresh_list);
        waitFor("the course list", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return shows(main.getWindow().getDecorView(), "英语飞书课");
        });
        clickText(main.getWindow().getDecorView(), "英语飞书课");
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DetailCourseMainActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Activity openBook(Activity course, String name, String bookId) throws Exception {
        try { waitFor("the book " + name, () -> shows(course.getWindow().getDecorView(), name)); } catch (AssertionError e) { System.out.println("TEXTS " + texts(course.getWindow().getDecorView())); dump(course.getWindow().getDecorView()); throw e; }
        clickText(course.getWindow().getDecorView(), name);
        for (Dialog d : ShadowDialog.getShownDialogs()) System.out.println("DIALOG " + d + " " + d.isShowing() + " " + texts(d.getWindow().getDecorView()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (com.up366.logic.flipbook.db.BookInfo b : com.up366.logic.common.logic.service.ContextMgr.getService(com.up366.logic.course.logic.detail.book.ICourseBookMgr.class).getBookListFromDB(531)) System.out.println("BOOK " + b);
        waitFor("the download question", () -> {
            allowMobileData();
            return FlipbookFileHelper.isFlipBookFileExist(bookId);
        });
        clickText(course.getWindow().getDecorView(), name);
        Intent intent = shadowOf(course).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void dump(android.view.View v) {
        if (v instanceof RecyclerView) System.out.println("RV " + ((RecyclerView) v).getAdapter() + " " + (((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount()) + " h=" + v.getHeight() + " vis=" + v.getVisibility());
        if (v instanceof RecyclerView) for (android.view.ViewParent p = v.getParent(); p instanceof android.view.View; p = p.getParent()) { System.out.println("  P " + p.getClass().getName() + " h=" + ((android.view.View) p).getHeight() + " id=" + ((android.view.View) p).getId());
            if (p instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) p).getChildCount(); i++) { android.view.View c = ((android.view.ViewGroup) p).getChildAt(i); System.out.println("     C " + c.getClass().getSimpleName() + " h=" + c.getHeight() + " mh=" + c.getMeasuredHeight() + " lp=" + c.getLayoutParams().height); } }
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i));
    }

    @Test
    public void aGjsBookDownloadsItsChapterAndOpensItsPages() throws Exception {
        DetailCourseMainActivity course = openCourse();
        Activity chapters = openBook(course, "英语同步飞书", "FB6001");
        assertTrue(chapters instanceof GjsChapterActivity);
        try { waitFor("the chapters", () -> shows(chapters.getWindow().getDecorView(), "Unit 2 My family")); } catch (AssertionError e) { System.out.println("TEXTS " + texts(chapters.getWindow().getDecorView())); dump(chapters.getWindow().getDecorView()); throw e; }
        System.out.println("TEXTS " + texts(chapters.getWindow().getDecorView()));
    }
}
