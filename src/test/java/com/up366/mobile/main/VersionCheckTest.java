/*
 * Tests the version checks MainActivity runs shortly after start. UpdateModule may show the app
 * update dialog, and ExerciseUpdate checks the exercise engine, both answered from the test
 * server's appversions data. Before each test the static UpdateModule instance is set to null by
 * reflection, so every test gets a new module. startMain opens the screen, accepts the consent
 * dialog and advances the main looper past the delay. updateDialog finds the update dialog among
 * all shown dialogs. The second test edits the shared server table and puts its rows back in
 * finally.
 */
package com.up366.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.download.DownloadInfo;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.UpdateModule;
import com.up366.mobile.exercise.ExerciseUpdate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.store.Table;

/**
 * Current version: two seconds after the start MainActivity asks the stand-in for the
 * newest app version (UpdateModule) and the newest exercise engine (ExerciseUpdate).
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** A new process: the version module has shown no dialog yet. */
    @Before
    public void freshProcess() throws Exception {
        Field instance = UpdateModule.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Advancing the main looper by 2100 ms runs the work posted with the start-up delay, with
        // 100 ms to spare beyond two seconds.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        return main;
    }

    /**
     * Searches every shown dialog rather than only the latest, since others may have opened after
     * it. A dialog counts only while showing and holding the version name view; otherwise the
     * result is null.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.update_dialog_version_name_txt) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndTheEngineUpdate() {
        startMain();
        AppWait.until("update dialog", () -> updateDialog() != null, 10000);
        Dialog dialog = updateDialog();
        assertEquals("2.5.0", ((TextView) dialog.findViewById(R.id.update_dialog_version_name_txt)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.update_dialog_version_desc_txt)).getText().toString().contains("课程列表加载更快"));
        assertEquals("立即更新", ((Button) dialog.findViewById(R.id.update_dialog_install_btn)).getText().toString());

        // the engine in the app is version 1, the stand-in has 3
        AppWait.until("engine update", () -> ExerciseUpdate.getInstance().hasNewVersion(), 10000);
        // Read only after hasNewVersion is true, so it holds the newer engine's address and
        // version.
        DownloadInfo engine = ExerciseUpdate.getInstance().getDownloadInfo();
        assertEquals("http://fs.eduapp.example/download/exercise-3", engine.getDownloadUrl());
        assertEquals("3", engine.getFileVersion());
    }

    @Test
    public void noNewerVersionShowsNothingAndDropsTheOldDownload() throws Exception {
        // Rows taken out here are restored in finally, so the other test still finds them whatever
        // order JUnit runs the tests in.
        Table versions = TestServer.start().getStore().table("appversions");
        // Keeps every original ISMART row, including those about to be removed, as the list to
        // restore from.
        List<JSONObject> app = versions.findAll("modelName", "ISMART");
        for (JSONObject row : app) {
            if (row.getIntValue("versionNo") > 41) {
                versions.remove(row);
            }
        }
        // A leftover download sits in the update folder; the test expects the app to delete it
        // when there is nothing newer to offer.
        File oldApk = new File(AppFileUtils.getUpdateApkRootDir(), "2.4.0.apk");
        try {
            oldApk.getParentFile().mkdirs();
            // createNewFile returns false if the file is already there, so either result means it
            // exists.
            assertTrue(oldApk.createNewFile() || oldApk.exists());
            startMain();
            // The deletion comes after the delayed check, so the test polls for it before
            // asserting that no update dialog appeared.
            AppWait.until("old download dropped", () -> !oldApk.exists(), 10000);
            assertNull(updateDialog());
        } finally {
            for (JSONObject row : app) {
                // A row is added back only if the table lacks it, so no duplicates appear even
                // when the removal loop stopped part way.
                if (versions.findAll("modelName", "ISMART").indexOf(row) < 0) {
                    versions.add(row);
                }
            }
        }
        assertFalse(oldApk.exists());
    }
}
