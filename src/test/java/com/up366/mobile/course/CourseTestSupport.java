package com.up366.mobile.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.up366.common.global.GB;
import com.up366.mobile.AppWait;
import com.up366.logic.course.db.CourseInfo;
import com.up366.mobile.R;
import com.up366.mobile.course.detail.DetailCourseMainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reading a screen's views in the tests: the texts it shows, a view by its text or type, a click on a text;
 * the device's camera app, which answers the app's capture request; a file at its address.
 */
public final class CourseTestSupport {

    /**
     * The intent a course row's module button builds (CourseModuleSelectorView): page 1 homework,
     * 2 books, 3 statistics, 4 Q&A, 5 activities.
     */
    public static Intent courseTab(String name, int courseId, int stageId, int page) {
        return new Intent(RuntimeEnvironment.getApplication(), CourseMainActivity.class).putExtra("name", name)
                .putExtra("id", courseId).putExtra("stageId", stageId).putExtra("page", page);
    }
    /**
     * The intent a previous-version course row's module button builds (CourseListAdapter): page is the
     * clicked button's id (R.id.d_c_btn_count, d_c_btn_active, d_c_btn_question ...).
     */
    public static Intent courseDetail(int courseId, String name, int page) {
        CourseInfo info = new CourseInfo();
        info.setCourseId(courseId);
        info.setCourseName(name);
        return new Intent(RuntimeEnvironment.getApplication(), DetailCourseMainActivity.class)
                .putExtra("page", page).putExtra("course", info);
    }

    private CourseTestSupport() {
    }

    /** The texts shown in a view tree (visible views only). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Clicks the (nearest clickable ancestor of the) first visible text view showing text. */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The first view of that type in the tree (visible or not). */
    public static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The first visible text view under the view whose text is text. */
    public static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Whether a shown text contains text. */
    public static boolean shows(View root, String text) {
        for (String t : texts(root)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a ranking lists the given number of rows, their wrong counts largest first. */
    public static boolean mostFirst(RecyclerView ranking, int rows) {
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < ranking.getChildCount(); i++) {
            TextView count = ranking.getChildAt(i).findViewById(R.id.rank_wrongCount);
            if (count != null) {
                counts.add(Integer.valueOf(count.getText().toString()));
            }
        }
        List<Integer> sorted = new ArrayList<>(counts);
        sorted.sort(Collections.reverseOrder());
        return counts.size() == rows && counts.equals(sorted);
    }

    /** The device has a camera app (and no crop app), and the app may use the camera. */
    public static void cameraApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
    }

    /**
     * Picks 拍照 in the app's open picture sheet; the camera app writes its picture where the app asked
     * (a file of its picture folder) and answers the activity's capture request.
     */
    public static void takePhoto(Activity activity) throws Exception {
        ListView sheet = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(sheet).populateItems();
        shadowOf(sheet).performItemClick(0); // 拍照
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Paths.get("stubs/server/data/files/vcourse/vc1001_cover.png"),
                Paths.get(GB.getCallBack().getImgCacheDir(), output.getLastPathSegment()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * The app's crop request writes its crop to a content URI of the app's provider, granted to the
     * crop app for writing (a file URI given to another app is refused on current Android).
     */
    public static void cropsIntoAFileItMayWrite(Intent crop) {
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(out.toString(), "content", out.getScheme());
        assertEquals(out, crop.getClipData().getItemAt(0).getUri()); // the URI the grant covers
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    /** The bytes at an address, read as the app reads it (its placeholder hosts reach the server stand-in); null when not answered with 200. */
    public static byte[] served(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(GB.get().getServerUrl(url)).openConnection();
        if (c.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Lets a second pass with the main looper running, so the loads a screen started are all in before the next tap. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        AppWait.until("a second", () -> System.currentTimeMillis() > end, 10000);
    }
}
