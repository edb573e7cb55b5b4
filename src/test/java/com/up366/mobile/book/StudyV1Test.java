/*
 * Checks the V1 study page of a listening book, and two of its parts on their own. The first test
 * logs in, opens course 531's books tab and the book's row, answers the mobile-data question,
 * registers decoder info for the chapter's two recordings, opens the chapter, waits for the first
 * question's page and presses play. The other two need no server data: one drives V1BigAudioHelper
 * through a short clip and a later tick, the other checks that StudyPageWebView's queue accepts a
 * page again after the view went elsewhere. The server starts once for the class.
 */
package com.up366.mobile.book;

import com.up366.mobile.course.CourseTestSupport;
import static com.up366.mobile.book.BookStudyTest.alert;
import static com.up366.mobile.book.BookStudyTest.bookView;
import static com.up366.mobile.course.CourseTestSupport.find;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.book.fragment.ChapterFragment;
import com.up366.mobile.book.fragment.StudyV1Fragment;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.helper.V1BigAudioHelper;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.course.CourseMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Current version: a listening book (pack type 1) opens its chapter in the V1 study page. */
@RunWith(RobolectricTestRunner.class)
public class StudyV1Test {
    /**
     * Id of the listening book, used only to find its download folder under the app's book
     * directory.
     */
    private static final String BOOK = "bk00000000000031";

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void aListeningChapterShowsItsQuestionsAndPlaysTheirAudio() {
        // This class has no shared setup, so the first test grants the permissions and logs in
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        AppWait.login("student01", "123456");
        Auth.cur().course().fetchCourseList();
        // Waits only until course 531 is known; unlike BookStudyTest, the number of books is not
        // checked.
        AppWait.until("course list", () -> Auth.cur().course().getCourseInfo(531) != null, 20000);

        // the course's books tab (CourseModuleSelectorView), then the book's row
        Intent intent = CourseTestSupport.courseTab("英语飞书课", 531, 2, 2);
        CourseMainActivity course = Robolectric.buildActivity(CourseMainActivity.class, intent).setup().get();
        AppWait.until("the course's books", () -> shows(course.getWindow().getDecorView(), "英语听力训练"), 20000);
        bookView(course, "英语听力训练").performClick();
        // The Intent the row click started builds the study activity, as the course screen would
        // launch it.
        BookStudyActivity study = Robolectric.buildActivity(BookStudyActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().get();
        AppWait.until("the Wi-Fi question", () -> alert("非Wi-Fi网络提示") != null, 20000);
        alert("非Wi-Fi网络提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppWait.until("the catalog", () -> study.getFragment(ChapterFragment.class) != null
                && shows(study.getFragment(ChapterFragment.class).getView(), "Unit 1 Listen"), 20000);

        // the device's decoder: the chapter's two recordings last 500 ms each
        File unit = new File(new File(AppFileUtils.getFilpbookDir(), BOOK), "ch31unit0001");
        // ShadowMediaPlayer needs MediaInfo for a data source before that source is used, and the
        // paths must match exactly what the player will be given; registering before the chapter
        // opens keeps it in place when playback starts.
        for (String q : new String[]{"q1", "q2"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(unit, "media/" + q + ".mp3").getPath()),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        BookStudyTest.openChapter(study, "ch31unit0001");
        // The V1 fragment is ready once its view shows the chapter title and holds a
        // StudyPageWebView.
        AppWait.until("the V1 page", () -> study.getFragment(StudyV1Fragment.class) != null
                && study.getFragment(StudyV1Fragment.class).getView() != null
                && shows(study.getFragment(StudyV1Fragment.class).getView(), "Unit 1 Listen")
                && find(study.getFragment(StudyV1Fragment.class).getView(), StudyPageWebView.class) != null, 20000);
        View page = study.getFragment(StudyV1Fragment.class).getView();
        StudyPageWebView first = (StudyPageWebView) find(page, StudyPageWebView.class);
        // The page loads asynchronously, so the wait polls the shadow's last loaded address until
        // it is the first question's page.
        AppWait.until("the first question", () -> shadowOf(first).getLastLoadedUrl() != null
                && shadowOf(first).getLastLoadedUrl().endsWith("questions/q1/question.html"), 20000);
        assertTrue(new File(unit, "paperList.js").isFile());

        // play: the question's recording starts and the button shows pause
        View play = page.findViewById(R.id.exercise_activity_play_button);
        play.performClick();
        // The background's shadow records which resource it came from, so the drawable is checked
        // by resource id rather than by comparing drawables.
        assertEquals(R.drawable.zuoti_play_btn_pause, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    /** A chapter clip with no delay plays to its end while the page's ticker keeps running. */
    @Test
    public void aClipWithoutDelayFinishesAndTheNextTickIsQuiet() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp3");
        // Any 16 bytes will do: the shadow player takes the clip's length from the registered
        // MediaInfo, 500 ms with no preparation delay.
        Files.write(clip.toPath(), new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        // A one-slot array lets the anonymous callback set the flag, since a captured local must
        // be effectively final.
        boolean[] finished = {false};
        V1BigAudioHelper helper = new V1BigAudioHelper();
        helper.setAudioCallback(new V1AudioHelper.IAudioCallback() {
            public void setCurrentPosition(int pos) { }
            public void setDuration(int duration) { }
            public void onPlayFinished() { finished[0] = true; }
        });
        helper.setAudioFile(clip.getPath(), 0);
        helper.resumePlaying();
        // Runs the main looper 600 ms ahead, 100 ms past the 500 ms clip, so the shadow player
        // reaches the end and completes.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // One more tick after completion, as the page's ticker would send; the test passes only if
        // this does not throw and onPlayFinished has run.
        helper.onTimeOut();
        // Runs whatever the tick posted to the main looper before the flag is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(finished[0]);
    }

    /** A page queued again after the view went elsewhere is loaded again. */
    @Test
    public void aPageQueuedAgainAfterLeavingItLoads() {
        // A plain Activity is enough to host the web view; setContentView attaches it to a window.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        StudyPageWebView web = new StudyPageWebView(activity);
        activity.setContentView(web);
        assertTrue(web.loadUrlInQueue("file:///a/index.html", 0));
        // Advances the main looper 50 ms so the work the queue posted runs before the view is
        // moved.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // A direct loadUrl moves the view to another address, outside the queue.
        web.loadUrl("file:///b/index.html");
        // Queuing the first address again must be accepted, because the view has since shown
        // another page.
        assertTrue(web.loadUrlInQueue("file:///a/index.html", 0));
    }
}
