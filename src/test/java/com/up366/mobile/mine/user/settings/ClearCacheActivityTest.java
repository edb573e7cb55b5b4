/*
 * Robolectric test that goes from the settings screen into the cache screen with a test server
 * running, and checks that only the ticked kind of cache is deleted. It writes one homework file
 * and one flip-book file under their cache roots. It then confirms once with nothing ticked, which
 * only brings a prompt toast. It then ticks the homework box and confirms, and waits for the
 * success toast. The book file is the control: it must survive, while the homework file goes and
 * the box is unticked again.
 */
package com.up366.mobile.mine.user.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.logic.common.utils.file.FilePathRootHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Previous version: settings open the cache screen, which deletes the kinds of cache the
 * user ticks and keeps the others.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test, because the login in the test talks to this server.
        TestServer.start();
    }

    /**
     * Writes a small file so that its existence can be checked after clearing; parent folders are
     * made first, so a nested name such as "hw1/paper.xml" works.
     */
    private static File file(String dir, String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "cached".getBytes("UTF-8"));
        return f;
    }

    @Test
    public void tickedCachesAreDeleted() throws Exception {
        AppWait.loginOld("student01", "123456");
        File homework = file(FilePathRootHelper.getHomeworkRootDir(), "hw1/paper.xml");
        File book = file(FilePathRootHelper.getFlipBookRootDir(), "b100/config.json");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Robolectric records the started activity instead of launching it, so the test reads the
        // recorded intent and builds the cache screen from it itself.
        settings.findViewById(R.id.menus_clear_zip_ll).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ClearCacheActivity.class.getName(), next.getComponent().getClassName());
        ClearCacheActivity activity = Robolectric.buildActivity(ClearCacheActivity.class, next).setup().get();

        // With no box ticked, confirming only shows the toast asking the user to choose content.
        activity.findViewById(R.id.clear_cache_confirm_btn).performClick();
        assertEquals("请选择清理内容", ShadowToast.getTextOfLatestToast());

        CheckBox homeworkBox = activity.findViewById(R.id.clear_cache_checkbox_homework);
        assertEquals("作业", homeworkBox.getText().toString());
        // performClick toggles the box, so one click leaves it ticked.
        homeworkBox.performClick();
        assertTrue(homeworkBox.isChecked());
        activity.findViewById(R.id.clear_cache_confirm_btn).performClick();
        // the files are deleted behind the progress dialog; success is shown once they are gone
        AppWait.until("cleared", () -> "清除成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(homework.exists());
        assertTrue(book.exists());
        // After a successful clear the homework box is expected to be unticked again.
        assertFalse(homeworkBox.isChecked());
    }
}
